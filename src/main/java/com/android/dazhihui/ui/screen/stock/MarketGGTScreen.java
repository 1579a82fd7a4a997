/*
 * Builds a tabbed market screen: init turns the tab names and market types into menu items,
 * creates one header tab per item and checks a starting tab. Each check or uncheck from the header
 * arrives in onTabCheckedChanged, which creates a tab's fragment on first check and afterwards
 * only shows or hides it, finding it by an index-based tag. The same handler toggles the volume
 * bar and the content's bottom margin by the tab's market type. changeLookFace re-themes the
 * header, the current tab's fragment, the background and the volume bar.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.GGTMenuVo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.market.AHParityListFragment;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.GGTVolumeDataView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class MarketGGTScreen extends BaseActivity
  implements DzhMainHeader.TabCheckListener
{
  private DzhMainHeader header;
  private List<GGTMenuVo.MenuItem> menuItems;
  private int currentTab;
  private String[] tabNames = { "沪港通", "深港通", "沪股通", "深股通", "AH股" };
  /**
   * Parallel to tabNames by index; 0 marks the AH tab, which is recognised by name rather than by
   * this number.
   */
  private int[] tabTypes = { 207, 2314, 58, 59, 0 };
  private GGTVolumeDataView volumeView;
  private View contentView;
  View rootView;

  @Override
  public void init(Bundle savedInstanceState)
  {
    setContentView(R.layout.market_ggt_screen);
    this.rootView = findViewById(R.id.root_view);
    this.header = ((DzhMainHeader)findViewById(R.id.dzhMainHeader));
    this.header.setOnCheckedChangeListener(this);
    this.contentView = findViewById(R.id.fragmentContent);
    this.volumeView = ((GGTVolumeDataView)findViewById(R.id.ggt_vol_view_new));
    // This app flag only offers the two Hong Kong connect tabs
    if (AppFeatureConfig.getAppFlag() == 8664) {
      this.tabNames = new String[] { "沪港通", "深港通" };
      this.tabTypes = new int[] { 207, 2314 };
    }
    List tabs = new ArrayList();
    // Menu items are built only once; each urlPath holds the market type as a decimal string, e.g.
    // "2314" for the second tab.
    if (this.menuItems == null) {
      this.menuItems = new ArrayList();
      for (int i = 0; i < this.tabNames.length; i++) {
        GGTMenuVo.MenuItem item = new GGTMenuVo.MenuItem();
        item.fname = this.tabNames[i];
        item.urlPath = String.valueOf(this.tabTypes[i]);
        this.menuItems.add(item);
      }
    }
    for (int i = 0; i < this.menuItems.size(); i++) {
      tabs.add(((GGTMenuVo.MenuItem)this.menuItems.get(i)).fname);
    }
    this.header.createTabs(this, 9, tabs);
    Intent intent = getIntent();
    if (intent != null) {
      int type = intent.getIntExtra("type", 0);
      // An unmatched type leaves currentTab unchanged; a name missing from the tab list makes
      // indexOf return -1, which the check below turns into the first tab.
      switch (type)
      {
      case 207:
        this.currentTab = tabs.indexOf("港股通");
        break;
      case 208:
        this.currentTab = tabs.indexOf("AH股");
      }

      if (this.currentTab < 0)
        this.currentTab = 0;
    }
    // Checking the tab triggers onTabCheckedChanged, which creates and adds the first fragment.
    this.header.checkTab(this.currentTab, -1);
  }

  @Override
  public void onTabCheckedChanged(CompoundButton button, int id, boolean isChecked)
  {
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = null;
    int iType = 0;
    // Fragments are kept after first creation and found again by their tag, so this call both
    // re-shows and hides existing tabs.
    fragment = fm.findFragmentByTag(fragmentTag(id));
    // The user action is recorded only for items with a positive countid, on both check and
    // uncheck.
    if (((GGTMenuVo.MenuItem)this.menuItems.get(id)).countid > 0) {
      Functions.recordUserAction("", ((GGTMenuVo.MenuItem)this.menuItems.get(id)).countid);
    }
    if (fragment != null) {
      if (isChecked) {
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        if ((fragment instanceof BaseFragment)) {
          ((BaseFragment)fragment).show();
        }
        this.currentTab = id;
      } else {
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        if ((fragment instanceof BaseFragment))
          ((BaseFragment)fragment).beforeHidden();
      }
    }
    else
    {
      if (isChecked) {
        // If creation fails nothing is added, but currentTab still moves to this tab.
        fragment = createTabFragment(id);
        if (fragment != null) {
          fm.beginTransaction().add(R.id.fragmentContent, fragment, fragmentTag(id)).commitAllowingStateLoss();
        }
        this.currentTab = id;
      }

    }

    // The AH tab keeps iType 0, and an unparsable urlPath also falls back to 0; either way the
    // volume bar is hidden below.
    if (!((GGTMenuVo.MenuItem)this.menuItems.get(id)).fname.equals("AH股")) {
      try {
        iType = Integer.valueOf(((GGTMenuVo.MenuItem)this.menuItems.get(id)).urlPath).intValue();
      }
      catch (Exception e) {
        iType = 0;
      }
    }

    // The volume bar is shown only for the connect market tabs
    if ((iType == 207) || (iType == 2314) || (iType == 42) || (iType == 58) || (iType == 59))
    {
      // The content margin is set together with the bar and cleared when it is hidden.
      if (this.volumeView.getVisibility() != View.VISIBLE) {
        this.volumeView.setVisibility(View.VISIBLE);
      }
      ((RelativeLayout.LayoutParams)this.contentView.getLayoutParams()).bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dip30);
    }
    else
    {
      ((RelativeLayout.LayoutParams)this.contentView.getLayoutParams()).bottomMargin = 0;
      this.volumeView.setVisibility(View.GONE);
    }
  }

  /**
   * Produces tags like "dzh:TabGGT:2"; because the tag depends only on the index, a tab's fragment
   * is tied to its position in menuItems.
   */
  private String fragmentTag(int idx)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("dzh:").append("TabGGT:").append(idx);
    return builder.toString();
  }

  /**
   * Returns the AH list for the AH tab and otherwise a market list built from the item's name and
   * parsed type; any exception while parsing or building yields null.
   */
  private Fragment createTabFragment(int id)
  {
    Fragment fragment = null;

    if (((GGTMenuVo.MenuItem)this.menuItems.get(id)).fname.equals("AH股")) {
      Bundle args = new Bundle();
      fragment = AHParityListFragment.newInstance(args);
    }
    else {
      try {
        Bundle args = new Bundle();
        MarketVo vo = new MarketVo(((GGTMenuVo.MenuItem)this.menuItems.get(id)).fname, false, false, Integer.valueOf(((GGTMenuVo.MenuItem)this.menuItems.get(id)).urlPath).intValue());
        args.putParcelable("market_vo", vo);
        args.putBoolean("isNotShowMenuPopupWindow", true);
        fragment = MarketListScreenFragment.newInstance(args);
      } catch (Exception e) {
      }
    }
    return fragment;
  }

  @Override
  public void changeLookFace(LookFace face)
  {
    if (this.header != null) {
      this.header.refreshLookFace();
      // Only the current tab's fragment is re-themed here; hidden fragments are not passed the new
      // face by this method.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag(this.currentTab));
      if ((fragment != null) && ((fragment instanceof BaseFragment))) {
        ((BaseFragment)fragment).changeLookFace(face);
      }
    }
    if (face == LookFace.BLACK)
      this.rootView.setBackgroundColor(-15657958);
    else
      this.rootView.setBackgroundColor(Color.WHITE);
    // The bar is themed whether or not it is visible, so it is current when shown.
    if (this.volumeView != null)
      this.volumeView.setTheme(face);
  }
}

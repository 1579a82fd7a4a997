/*
 * Shows the agreed-repurchase menu as a numbered list of six query names and opens
 * AgreedRepurchaseQuirys for the chosen one. A tap reads the row text, strips the number prefix
 * and maps the name to a mark id. The first entry opens through startQuery and the other five
 * through startHistoryQuery, which also sets the history flag to true. The header back button,
 * with tag 0, closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.agreedrepurchase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class AgreedRepurchaseMenu extends DelegateBaseActivity
  implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

  private DzhHeader header;
  private String[] menuItems = {"标的证券查询", "品种信息查询", "待购回合约查询", "购回合约查询", "延期合约查询", "场外结算合约查询"};

  @Override
  public void init(Bundle bundle) {
    super.init(bundle);
    setContentView(R.layout.trade_fundmenu);
    header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
    header.create(this, this);

    ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
    // 为菜单项加上序号
    for (int i = 0; i < menuItems.length; i++) {
      // Each name gains a prefix such as "1.标的证券查询"; the click listener strips it again before
      // matching.
      menuItems[i] = (i + 1) + "." + menuItems[i];
    }
    MenuAdapter listViewAdapter = new MenuAdapter(this, menuItems);
    listView.setAdapter(listViewAdapter);
    listView.setOnItemClickListener(new ProductItemClickListener());
  }


  // 展示查询页
  private void openQueryByName(String strName ) {
    if (strName.equals("标的证券查询")) {
      startQuery(this, 0X3064, strName);
    } else if (strName.equals("品种信息查询")) {
      startHistoryQuery(this, 0X3066, strName,true);
    } else if (strName.equals("待购回合约查询")) {
      startHistoryQuery(this, 0X306A, strName,true);
    } else if (strName.equals("购回合约查询")) {
      startHistoryQuery(this, 0X306C, strName,true);
    } else if (strName.equals("延期合约查询")) {
      startHistoryQuery(this, 0X306E, strName,true);
    } else if (strName.equals("场外结算合约查询")) {
      startHistoryQuery(this, 0X3070, strName,true);
    }
  }

  public void startQuery(DelegateBaseActivity activity, final int markID,String name) {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markID);
    bundle.putString("mark_name",name);
    activity.startActivity(AgreedRepurchaseQuirys.class, bundle);

  }
  // 进入查询列表页面，带历史查询标记
  public void startHistoryQuery(DelegateBaseActivity activity, final int markID, String markName,boolean fromNewsProductInfo) {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", markID);
    bundle.putString("mark_name", markName);
    bundle.putBoolean("mark_history", fromNewsProductInfo);
    activity.startActivity(AgreedRepurchaseQuirys.class, bundle);
  }

  class ProductItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      TextView tv = (TextView) view.findViewById(R.id.child_tv);
      String name = tv.getText().toString();
      // The text is cut after the first dot, so "3.待购回合约查询" becomes "待购回合约查询"; text with no dot
      // gives index -1 + 1 = 0 and stays whole.
      name = name.substring(name.indexOf(".") + 1);
      openQueryByName(name);
    }
  }

  @Override
  public boolean OnChildClick(View view) {
    // The header view's tag must be an Integer, or this cast throws.
    int tag = (Integer) view.getTag();
    if (tag == 0) {
      finish();
    }
    return false;
  }

  @Override
  public void createTitleObj(Context mContext, DzhHeader.TitleConfig tConfig) {
    tConfig.style = 40;
    tConfig.title = "约定购回";
    tConfig.listener = this;
  }

  @Override
  public void getTitle(DzhHeader header) {
    // Keeps the header instance handed back by the header so that changeLookFace refreshes that
    // one.
    this.header = header;
  }

  @Override
  protected void changeLookFace(LookFace face) {
    super.changeLookFace(face);
    // The header is refreshed after the base class applies the new look.
    header.refreshLookFace();

  }
}

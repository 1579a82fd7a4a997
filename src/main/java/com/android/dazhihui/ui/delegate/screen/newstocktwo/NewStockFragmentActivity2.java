/*
 * Shows the new-share query pages inside the trade framework. createFragment builds the page for a
 * tab position, createTitleObj sets up the header, and OnChildClick handles taps on the header
 * buttons. The "filter" flag from the launching intent is copied into the arguments of each page
 * it builds. The query style is stored in SettingManager and mirrored in the inherited queryStyle
 * field. Header taps either flip that style or ask the current fragment to reload, through the
 * QueryStyleListener and RefreshListener interfaces.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.model.screen.listener.QueryStyleListener;
import com.android.dazhihui.ui.delegate.model.screen.listener.RefreshListener;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

public class NewStockFragmentActivity2 extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int position) {
        // Any position other than 0x1101 and 0x1102 returns null, so the caller must cope with a
        // missing page.
        BaseFragment fragment = null;
        // The launching intent may carry no extras, and then filter falls back to false.
        Bundle data = getIntent().getExtras();
        boolean boo = false;
        if (data != null) {
            boo = data.getBoolean("filter", false);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("filter", boo);
        switch (position) {
            case 0x1101://申购配号
                // With app flag 8635, both positions use the shared NewStockQueryFragment and pick
                // its category by TradeSession.accountType: 0 or any other value. With any other
                // flag, the dedicated fragments from this package are used.
                if (AppFeatureConfig.getAppFlag() == 8635) {
                    if (TradeSession.accountType == 0) {
                        fragment = new NewStockQueryFragment();
                        bundle.putInt("category", 11148);
                        fragment.setArguments(bundle);
                    } else {
                        fragment = new NewStockQueryFragment();
                        bundle.putInt("category", 12510);
                        fragment.setArguments(bundle);
                    }

                } else {
                    // NewStockPhcx reads only the filter flag from these arguments and chooses its
                    // own request function by account type.
                    fragment = new NewStockPhcx();
                    fragment.setArguments(bundle);
                }
                break;
            case 0x1102://中签查询
                if (AppFeatureConfig.getAppFlag() == 8635) {
                    if (TradeSession.accountType == 0) {
                        fragment = new NewStockQueryFragment();
                        bundle.putInt("category", 12024);
                        fragment.setArguments(bundle);
                    } else {
                        fragment = new NewStockQueryFragment();
                        bundle.putInt("category", 12522);
                        fragment.setArguments(bundle);
                    }

                } else {
                    fragment = new NewStockZqcx();
                    fragment.setArguments(bundle);
                }
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        if (AppFeatureConfig.isSupportListSwitch()) {
            titleConfig.style = 10280;
        } else {
            titleConfig.style = 8232;
        }
        titleConfig.rightImage = getResources().getDrawable(R.drawable.icon_refresh);
        // The stored style is read here so the more-button icon matches it on first display: card
        // for ORIGINAL, list otherwise. OnChildClick applies the same mapping after a toggle.
        queryStyle = SettingManager.getInstance().getQueryStyle();
        if (queryStyle == QueryStyle.ORIGINAL) {
            titleConfig.moreImage = getResources().getDrawable(R.drawable.card);
        } else {
            titleConfig.moreImage = getResources().getDrawable(R.drawable.list);
        }
        // title comes from the base activity and is compared with a string resource, so it must be
        // non-null by the time the header is built.
        if (title.equals(getResources().getString(R.string.TradeQueryMenu_ZQ)) && AppFeatureConfig.getAppFlag() == 8661) {
            titleConfig.title = "中签及缴款查询";
        } else {
            titleConfig.title = title;
        }
        // Registering this activity as the header listener is what routes button taps to
        // OnChildClick.
        titleConfig.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Each header button carries an Integer tag: 0 closes the screen, 2 switches the query
        // style and 3 reloads the current page. Other tags fall through with no effect.
        int id = (Integer) v.getTag();
        if (id == 0x00) {
            finish();
        } else if (id == 0x02) {
            // 1 - value flips a style value of 0 to 1 and 1 to 0. The style is then read back, so
            // the field and the icon follow what SettingManager actually stored.
            SettingManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
            queryStyle = SettingManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setMoreImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            // A fragment that implements neither interface is left as it is. NewStockPhcx
            // implements both.
            if(currentFragment != null && currentFragment instanceof QueryStyleListener){
                QueryStyleListener listener = (QueryStyleListener) currentFragment;
                listener.onQueryStyleChanged(queryStyle);
            }
        } else if (id == 0x03) {
            if(currentFragment != null && currentFragment instanceof RefreshListener){
                RefreshListener listener = (RefreshListener)currentFragment;
                listener.refresh();
            }
        }
        return false;
    }

}

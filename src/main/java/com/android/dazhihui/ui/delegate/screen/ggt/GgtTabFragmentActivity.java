/*
 * Sets up a trade-query screen with tabs: readArguments keeps the market type from the incoming
 * bundle, initContent picks the tab titles by the screen title, and createFragment gives each tab
 * a GgtQueryFragment whose arguments carry a category code, the title and that market type.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class GgtTabFragmentActivity extends TradeBaseNewFragmentActivity {
    /**
     * Stays 0 unless readArguments gets a non-null bundle, and getInt also gives 0 when the key is
     * absent.
     */
    private int marketType;

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.marketType = bundle.getInt("sh_sz_type");
        }
    }

    @Override
    protected void initContent() {
        // Titles already set are kept; a screen title matching neither string leaves tabNames
        // null, so createFragment then returns null.
        if (this.tabNames == null) {
            if (this.titleName.equals(this.resources.getString(R.string.TradeQueryMenu_DRCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
            } else if (this.titleName.equals(this.resources.getString(R.string.TradeQueryMenu_LSCX))) {
                this.tabNames = this.resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
            }
        }
    }

    @Override
    public BaseFragment createFragment(int position) {
        if (this.tabNames == null || this.tabNames.length == 0) {
            return null;
        }
        GgtQueryFragment queryFragment = new GgtQueryFragment();
        Bundle arguments = new Bundle();
        // Query category code chosen by the selected tab's title
        if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_DRCJ))) {
            arguments.putInt("category", 12660);
        } else if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_DRWT))) {
            arguments.putInt("category", 12658);
        } else if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_LSCJ))) {
            arguments.putInt("category", 12664);
        } else if (this.tabNames[this.checkedIndex].equals(this.resources.getString(R.string.TradeQueryMenu_LSWT))) {
            arguments.putInt("category", 12662);
        }
        // If no tab title matched above, the bundle has no category, only the title and market
        // type.
        arguments.putString("name_Mark", this.titleName);
        arguments.putInt("sh_sz_type", this.marketType);
        queryFragment.setArguments(arguments);
        return queryFragment;
    }
}

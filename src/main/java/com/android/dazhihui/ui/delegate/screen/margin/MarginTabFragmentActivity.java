/*
 * Tabbed margin query screen. initContent picks the tab labels from one of two array resources,
 * chosen by comparing titleName with two string resources. createFragment builds a
 * MarginQueryFragment for the checked tab. It chooses a category code by the tab's label and
 * copies the special_flag and CHOICE_TYPE booleans from the activity's args.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class MarginTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    protected void initContent() {
        // tabNames is chosen only if not already set. A titleName matching neither label leaves it
        // null, and getFragment then returns null.
        if (this.tabNames == null) {
            if (this.titleName.equals(this.resources.getString(R.string.MarginCommonQueryMenu_DRCX))) {
                this.tabNames = this.resources.getStringArray(R.array.MarginQueryMenu_DRCX_Menu);
            } else if (this.titleName.equals(this.resources.getString(R.string.MarginCommonQueryMenu_LSCX))) {
                this.tabNames = this.resources.getStringArray(R.array.MarginQueryMenu_LSCX_Menu);
            }
        }
    }

    @Override
    public BaseFragment createFragment(int index) {
        // No labels means no fragment. A fragment is otherwise chosen by checkedIndex, and the
        // index parameter is not read.
        if (this.tabNames == null || this.tabNames.length == 0) {
            return null;
        }
        BaseFragment content = new MarginQueryFragment();
        Bundle arg = new Bundle();
        // For example, a checked tab labelled DRCJ gives category 12142. DRWT gives 12138, LSCJ
        // gives 12146 and LSWT gives 12144.
        if (this.tabNames[this.checkedIndex].equals(getString(R.string.MarginCommonQueryMenu_DRCJ))) {
            arg.putInt("category", 12142);
            // Flags are copied only when args exist, and a missing key becomes false.
            if (this.args != null) {
                arg.putBoolean("special_flag", this.args.getBoolean("special_flag", false));
                arg.putBoolean("CHOICE_TYPE", this.args.getBoolean("CHOICE_TYPE", false));
            }
        } else if (this.tabNames[this.checkedIndex].equals(getString(R.string.MarginCommonQueryMenu_DRWT))) {
            arg.putInt("category", 12138);
            if (this.args != null) {
                arg.putBoolean("special_flag", this.args.getBoolean("special_flag", false));
                arg.putBoolean("CHOICE_TYPE", this.args.getBoolean("CHOICE_TYPE", false));
            }
        } else if (this.tabNames[this.checkedIndex].equals(getString(R.string.MarginCommonQueryMenu_LSCJ))) {
            arg.putInt("category", 12146);
            if (this.args != null) {
                arg.putBoolean("special_flag", this.args.getBoolean("special_flag", false));
                arg.putBoolean("CHOICE_TYPE", this.args.getBoolean("CHOICE_TYPE", false));
            }
        } else if (this.tabNames[this.checkedIndex].equals(getString(R.string.MarginCommonQueryMenu_LSWT))) {
            arg.putInt("category", 12144);
            if (this.args != null) {
                arg.putBoolean("special_flag", this.args.getBoolean("special_flag", false));
                arg.putBoolean("CHOICE_TYPE", this.args.getBoolean("CHOICE_TYPE", false));
            }
        }
        // A label matching none of the four still returns a fragment, with an empty argument
        // bundle.
        content.setArguments(arg);
        return content;
    }
}

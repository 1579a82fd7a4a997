/* Stand-in for Fragmentation's SupportActivity (the library is not served): the AppCompat activity that the app's screens extend; the back key goes first to the fragments that show. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportFragment && ((SupportFragment) fragment).isSupportVisible()
                    && ((SupportFragment) fragment).onBackPressedSupport()) {
                return;
            }
        }
        super.onBackPressed();
    }
}

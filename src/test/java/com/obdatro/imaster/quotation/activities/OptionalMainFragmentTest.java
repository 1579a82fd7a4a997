/*
 * Hosts OptionalMainFragment in a bare FragmentActivity with nobody logged in and checks two
 * behaviours of its portfolio list: the second title tab sends the user to LoginMasterActivity,
 * and a tap on the list's last item, its footer, starts nothing. openTab sets up the SDK against
 * the DEV environment, gives the host a container with an id, adds the fragment synchronously and
 * idles the main looper so the tab is ready when the tests use it.
 */
package com.obdatro.imaster.quotation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.portfolio.PortfolioListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionalMainFragmentTest {

    /** The self-selection tab in a plain host, as the SDK's pages add it. */
    private static OptionalMainFragment openTab() {
        // The SDK is set up before the fragment is created and attached.
        InvestSdk.init2(RuntimeEnvironment.getApplication(), ServerEnv.DEV);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        // FragmentTransaction.add(int, Fragment) needs a container with an id, so one is
        // generated.
        root.setId(View.generateViewId());
        host.setContentView(root);
        OptionalMainFragment tab = new OptionalMainFragment();
        // commitNow attaches the fragment at once, and idling the looper then runs work it posted,
        // so its view exists when openTab returns.
        host.getSupportFragmentManager().beginTransaction().add(root.getId(), tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @Test
    public void thePortfolioTabAsksALoggedOutUserToLogIn() {
        OptionalMainFragment tab = openTab();
        FragmentActivity host = tab.getActivity();
        // The portfolio list is a child fragment tagged with its class name.
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag(PortfolioListFragment.class.getName()));

        tab.getView().findViewById(R.id.main_title_tab2).performClick();
        assertEquals(LoginMasterActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on the portfolio list's footer (the instruction under the rows) opens no portfolio. */
    @Test
    public void aTapOnThePortfolioListsFooterOpensNothing() {
        OptionalMainFragment tab = openTab();
        FragmentActivity host = tab.getActivity();
        ListView list = tab.getView().findViewById(R.id.portfolio_list_listview);
        // The footer is the last adapter position: the count minus one.
        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, list.getAdapter().getItemId(footer));
        // null means the tap started no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}

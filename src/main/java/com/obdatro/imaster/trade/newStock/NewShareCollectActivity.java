/*
 * Menu of new-share tools, where each row is a clickable layout that onClick routes by its view
 * id. The subscription, query and settings rows go through navigateWithLogin, which opens the fund
 * login screen first when no fund session exists. The two calendar rows open web pages in
 * WebViewActivity2 directly, with no login check.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdatro.app.R;
import com.obdatro.imaster.mine.LoginCapitalActivity;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.common.WebViewActivity2;

/**
 * 打新神器
 */
public class NewShareCollectActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These layouts are kept as fields only so this activity can be attached to each of them as
     * the click listener.
     */
    private RelativeLayout newStockApplyLayout;
    private RelativeLayout techApplyLayout;
    private RelativeLayout creditApplyLayout;
    private RelativeLayout cdrApplyLayout;
    private RelativeLayout allotQueryLayout;
    private RelativeLayout achieveSettingsLayout;
    private RelativeLayout newStockCalendarLayout;
    private RelativeLayout newBondsCalendarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newshare_collection);

        showBackButton();
        setTitleText("打新神器");

        newStockApplyLayout = findViewById(R.id.rl_new_stock_apply);
        newStockApplyLayout.setOnClickListener(this);
        techApplyLayout = findViewById(R.id.rl_tech_apply);
        techApplyLayout.setOnClickListener(this);
        creditApplyLayout = findViewById(R.id.rl_credit_stock_apply);
        creditApplyLayout.setOnClickListener(this);
        cdrApplyLayout = findViewById(R.id.rl_cdr_apply);
        cdrApplyLayout.setOnClickListener(this);
        allotQueryLayout = findViewById(R.id.rl_allot_query);
        allotQueryLayout.setOnClickListener(this);
        achieveSettingsLayout = findViewById(R.id.rl_achieve_settings);
        achieveSettingsLayout.setOnClickListener(this);
        newStockCalendarLayout = findViewById(R.id.rl_new_stock_calendar);
        newStockCalendarLayout.setOnClickListener(this);
        newBondsCalendarLayout = findViewById(R.id.rl_new_bonds_calendar);
        newBondsCalendarLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_new_stock_apply) {
            navigateWithLogin(NewStockHomeActivity.class);
        } else if (id == R.id.rl_tech_apply) {
            navigateWithLogin(NewShareTechActivity.class);
        } else if (id == R.id.rl_credit_stock_apply) {

        } else if (id == R.id.rl_cdr_apply) {
            navigateWithLogin(NewShareCDRActivity.class);
        } else if (id == R.id.rl_allot_query) {
            navigateWithLogin(NewShareQueryActivity.class);
        } else if (id == R.id.rl_achieve_settings) {
            navigateWithLogin(NewStockSettingActivity.class);
        } else if (id == R.id.rl_new_stock_calendar) {
            // Each calendar page URL is the base URL plus a fixed path, and the page opens with a
            // fixed title.
            WebViewActivity2.start(this, NetUtils.getBaseUrl() + "/newshare/newstkmain", "新股日历");
        } else if (id == R.id.rl_new_bonds_calendar) {
            WebViewActivity2.start(this, NetUtils.getBaseUrl() + "/newshare/newdebtmain", "新债日历");
        }
    }

    /**
     * Takes the class of the target activity. Without a fund session, the class's fully qualified
     * name goes into the "page_params" extra of the login intent handed to LoginNavigator, and the
     * target is not started here. With a session, the target starts directly with no extras.
     */
    private void navigateWithLogin(Class targetClass) {
        if (!LoginSessionManager.isFundLoggedIn(this)) {
            Intent intent = new Intent(this, LoginCapitalActivity.class);
            intent.putExtra("page_params", targetClass.getName());
            LoginNavigator.navigate(this, intent, true);
        } else {
            startActivity(new Intent(this, targetClass));
        }
    }
}

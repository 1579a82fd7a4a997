package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.ExpandableChildAdapter;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The suitability (适当性) menu that the "more" list opens: the risk-level query (RiskAbilityQuery)
 * and the risk questionnaire (route 3002). It also keeps the values of the logged-in customer that
 * the suitability flow reads: the customer's risk level ("1" to "5"), and what the risk query
 * (12282) of a trade home last gave: the customer type (1393), the level's name (1336), the extra
 * text (1351) and the test's expiry date (1337, yyyyMMdd).
 */
public class AppropriatenessMenu extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {
    public static String riskLevel;
    public static String riskType;
    public static String riskLevelName;
    public static String riskInfo;
    public static String riskExpireDate;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_margin_debt_menu);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        final String[] items = {getString(R.string.TradeAppropriatenessMenu_FXXXCX), getString(R.string.HZ_JJFXCF)};
        ListView list = (ListView) findViewById(R.id.lv);
        list.setAdapter(new ExpandableChildAdapter(this, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(RiskAbilityQuery.class);
                } else {
                    TradeSession.startRiskEvaluation(AppropriatenessMenu.this, 2);
                }
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = getString(R.string.TradeMenu_Appropriateness);
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}

/*
 * Adapts the generic trade query screen to the bank transfer queries, keyed by requestId: it sets
 * the query type and date window per request, enables sorting for 12098 and adds a 1028 field to
 * the request when it is finished. onResume and show both reread the query style setting, so the
 * empty view matches it whenever the fragment reappears.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.adapter.BehaviorAdapter;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppFeatureConfig;

public class BankQueryFragment extends TradeNormalQueryFragment {
    @Override
    public QueryConfig initConfig(QueryConfig config) {
        // Request ids other than 12092, 12096 and 12098 leave the config as passed in.
        switch (requestId) {
            case 12092:
                config.queryType = 2;
                break;
            case 12096:
                config.queryType = 16;
                config.startDateKey = -6;
                config.endDateKey = 0;
                break;
            case 12098:
                config.queryType = 2;
                break;
        }

        int flag = AppFeatureConfig.getAppFlag();
        // For app flag 8661 only, the preset ranges become three labels paired in order with -6,
        // -15 and -30.
        if (flag == 8661) {
            setDefaultRanges("近一周", "近半月", "近一月", -6, -15, -30);
        }
        return config;
    }

    @Override
    public void setupQueryOptions(BehaviorAdapter behavior) {
        // Sorting on key 1046 is set only for 12098, before delegating to super.
        if (requestId == 12098) {
            behavior.setSortEnabled(true);
            behavior.setSortKey("1046");
        }
        super.setupQueryOptions(behavior);
    }

    @Override
    public void onCustomRowClick(TableLayoutGroup.RowData rowData, int whichTable, String[] toTitle, String[] toContent) {
        showDetailPopup(rowData, whichTable, toTitle, toContent);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryStyle = SettingManager.getInstance().getQueryStyle();
        updateEmptyView(queryStyle);
    }

    @Override
    public void show() {
        super.show();
        queryStyle = SettingManager.getInstance().getQueryStyle();
        updateEmptyView(queryStyle);
    }

    @Override
    public QueryResult finishRequest(QueryResult result) {
        // 12096 gets 1028 as the number 9 and 12098 gets it as an empty string; other requests
        // pass through unchanged.
        switch (requestId) {
            case 12096:
                result.put("1028", 9);
                break;
            case 12098:
                result.put("1028", "");
                break;
        }
        return result;
    }
}

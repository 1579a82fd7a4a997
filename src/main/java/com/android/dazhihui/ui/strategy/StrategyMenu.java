package com.android.dazhihui.ui.strategy;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.InfoScreen;
import com.android.dazhihui.ui.strategy.model.StrategyItem;

/**
 * The strategies to choose from ("list" of {@link StrategyItem}, title "name_Mark"), opened by the trade home when the server defines more than one.
 */
public class StrategyMenu extends InfoScreen {

    @Override
    protected CharSequence screenText(Bundle extras) {
        return describe((java.util.List<StrategyItem>) extras.getSerializable("list"));
    }

    private static String describe(java.util.List<StrategyItem> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list != null && i < list.size(); i++) {
            sb.append(list.get(i).getName()).append('\n').append(list.get(i).getDepict()).append("\n\n");
        }
        return sb.toString().trim();
    }

    @Override
    protected String screenTitle(Bundle extras) {
        return extras.getString("name_Mark", "策略交易");
    }
}

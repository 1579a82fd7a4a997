package com.android.dazhihui.ui.widget.tipsview;

import android.app.Activity;
import android.content.Context;

import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;

/**
 * The tip shown right after a trade login or account switch: which account the trade tab now
 * works on.
 */
public class ShowChangeAccountTipsView extends BaseTipsView {

    public ShowChangeAccountTipsView(Context context) {
        super(context);
    }

    @Override
    public void showTips(Activity activity) {
        contentView.setText("当前交易账号已切换为：" + TradeSession.formatAccount(TradeConstants.accountKey));
        super.showTips(activity);
    }
}

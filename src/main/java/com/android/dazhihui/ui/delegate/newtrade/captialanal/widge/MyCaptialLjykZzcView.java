/*
 * Wraps a MyCaptialTrendView under a line that shows the current trade account, partly masked.
 * Data, period and the enclosing scroll view are passed straight through to the trend view.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.model.CaptialTrendItem;

import java.util.List;

/**
 * 我的资产累积盈亏总资产折线图显示
 */

public class MyCaptialLjykZzcView extends LinearLayout {

    private TextView accountText;
    private MyCaptialTrendView trendView;

    public MyCaptialLjykZzcView(Context context) {
        super(context);
        initView(context);
    }

    public MyCaptialLjykZzcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.captial_analysis_mycaptial_ljyk_zzc, this);
        findViews();
        setAccountText();
    }

    private void findViews() {
        accountText = (TextView) findViewById(R.id.tv_account);
        trendView = (MyCaptialTrendView) findViewById(R.id.myCaptialTrendView);
    }

    /*账号展示*/
    private void setAccountText() {
        // The account is read once, when the view is built, so a later account switch does not
        // update this text.
        AccountInfo2 info = TradeManager.getInstance().getCurrentAccount();
        // An id longer than three characters shows only its last three after an asterisk, so label
        // plus 12345678 becomes label*678. A shorter id is shown whole after a hyphen, as in
        // label-123.
        if (info.getAccountId().length() > 3) {
            accountText.setText(info.getAccountLabel() + "*" + info.getAccountId().substring(info.getAccountId().length() - 3));
        } else {
            accountText.setText(info.getAccountLabel() + "-" + info.getAccountId());
        }
    }

    public void setData(List<CaptialTrendItem> mCaptialTrendList, int periodDate) {
        trendView.setData(mCaptialTrendList,periodDate);
    }

    /**
     * Changes only the trend view's period and leaves its current data list in place.
     */
    public void setDataType(int periodDate) {
         trendView.setPeriodDate(periodDate);
    }

    public void setParentScroll(ScrollView scrollView){
        trendView.setParentScroll(scrollView);
    }
}

package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.util.AppFeatureConfig;

/**
 * The logged-in account above a trade home's asset card. The homes keep it pulled up by its own
 * height; a tap pulls it down or up again and tells the listener, so the card can show or hide
 * its tip. In two-step login mode (the saved account of the home's type is shown) a tap while
 * pulled down opens the login of that type from the trade tab.
 */
public class AccountLayout extends LinearLayout implements View.OnClickListener {

    public interface AccountLayoutListener {
        /** {@code up} true: the account row was pulled down into view. */
        void onToggle(boolean up);
    }

    private final TextView accountView;
    private AccountLayoutListener listener;
    private Fragment tradeTab;
    private int mode;
    private boolean shown;

    public AccountLayout(Context context) {
        this(context, null);
    }

    public AccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        accountView = new TextView(context);
        accountView.setGravity(Gravity.CENTER_VERTICAL);
        accountView.setTextColor(Color.BLACK);
        accountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        accountView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(accountView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setListener(AccountLayoutListener listener) {
        this.listener = listener;
    }

    /** The trade type of the home it sits on: 0 general, 1 margin, 2 options. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The trade tab's fragment that holds the home. */
    public void setDelegateMainFragment(Fragment fragment) {
        this.tradeTab = fragment;
    }

    /** Shows the logged-in account. */
    public void refresh() {
        accountView.setText(label(TradeConstants.accountKey));
    }

    /** Shows the saved account of entrust mode {@code type} (the logged-in one when none is saved). */
    public void setData(int type) {
        String account = TradeConstants.accountKey;
        String[][] rows = AccountCache.accountTable;
        for (int i = 0; rows != null && i < rows.length; i++) {
            if (rows[i].length > 2 && String.valueOf(type).equals(rows[i][0])) {
                account = rows[i][2];
                break;
            }
        }
        accountView.setText(label(account));
    }

    private String label(String account) {
        String[] names = {"普通账号：", "信用账号：", "期权账号："};
        return names[mode >= 0 && mode < names.length ? mode : 0] + TradeSession.formatAccount(account == null ? "" : account);
    }

    @Override
    public void onClick(View v) {
        if (shown && AppFeatureConfig.isSupportTwoStepLogin() && tradeTab != null && tradeTab.getActivity() != null) {
            TradeSession.openLogin(tradeTab.getActivity(), mode);
        }
        shown = !shown;
        setTranslationY(shown ? 0 : -getHeight());
        if (listener != null) {
            listener.onToggle(shown);
        }
    }
}

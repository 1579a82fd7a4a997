/*
 * Vertical list of key/value rows for a broker (commission rate, certificate number, branch), each
 * inflated from a shared row layout. After the rows are added, every key label is widened to match
 * the widest one so the values line up.
 */
package com.torvotra.ui.broker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.utils.PrefsHelper;
import com.torvotra.ui.commission.RateFormatter;

public class BrokerInfoView extends LinearLayout {
    private Broker         broker;
    private LayoutInflater inflater;

    public BrokerInfoView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
    }

    public BrokerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
    }

    public BrokerInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Mutates the given broker: its commission becomes the stored login commission. An empty
     * preference keeps the broker's own value, and a parse error is caught so the rows are still
     * built.
     */
    public void setBroker(Broker broker) {
        this.broker = broker;
        try {
            String commission = PrefsHelper.getString2(getContext(), "login_capital_commission");
            if(!TextUtils.isEmpty(commission))
                this.broker.commission = Double.parseDouble(commission);
        } catch(Exception e) {
            e.printStackTrace();
        }
        refresh();
    }

    /**
     * Rows are appended, not replaced, so each call adds another three rows after any already
     * present.
     */
    public void refresh() {
        if (broker == null)
            return;
        // The commission is narrowed from double to float before RateFormatter formats it.
        addRow("佣金率", RateFormatter.formatRate((float) broker.commission));
        addRow("证书编号", broker.sacid);
        addRow("营业部", broker.roleName);
        alignKeyWidths();
    }

    private void addRow(String key, String value) {
        // Inflated without a parent, so the row's root layout parameters are not applied; addView
        // gives it the LinearLayout defaults.
        View view = inflater.inflate(R.layout.item_act, null);
        ((TextView) view.findViewById(R.id.item_act_add_customer_extend_key_textView)).setText(key);
        ((TextView) view.findViewById(R.id.item_act_add_customer_extend_value_tabEditText)).setText(value);
        addView(view);
    }

    // Gives every key label the width of the widest one
    private void alignKeyWidths() {
        // Each key label is measured with an unspecified spec to get its natural width. For
        // example, widths 60, 90 and 75 make all three labels 90 wide.
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView keyView = (TextView) view.findViewById(R.id.item_act_add_customer_extend_key_textView);
            keyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            maxWidth = Math.max(maxWidth, keyView.getMeasuredWidth());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            TextView keyView = (TextView) view.findViewById(R.id.item_act_add_customer_extend_key_textView);
            keyView.setWidth(maxWidth);
        }
    }
}

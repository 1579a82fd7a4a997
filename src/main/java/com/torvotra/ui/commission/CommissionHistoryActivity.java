/*
 * Shows a one-line history entry for a commission change, built from the ItemData passed as the
 * "data" extra. Cancelled and user-disagreed records are phrased as the manager cancelling.
 * Finished and agreed-pending records are phrased as the user agreeing.
 */
package com.torvotra.ui.commission;

import android.os.Bundle;
import android.widget.TextView;

import com.obdatro.app.R;
import com.torvotra.ui.base.BaseActivity;

/**
 *
 * 佣金调整记录
 */

public class CommissionHistoryActivity extends BaseActivity {

    private TextView timeView;
    private TextView contentView;

    private ItemData item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commission_history);
        setTitleText("佣金调整记录");
        showBackButton();

        timeView = (TextView)findViewById(R.id.act_commission_history_tv_time);
        contentView = (TextView)findViewById(R.id.act_commission_history_tv_content);

        // The extra is required: the status checks below read the record directly.
        item = (ItemData)getIntent().getSerializableExtra("data");

        if (item.status == ItemData.STATUS_BROKER_CANCEL ||
                item.status == ItemData.STATUS_USER_DISAGREE) {
            timeView.setText("客户经理" + item.b_user_name + "于" + item.create_time);
            contentView.setText("取消了将佣金调整为" + item.dsp_commission);
        }
        else if (item.status == ItemData.STATUS_END ||
                item.status == ItemData.STATUS_USER_AGREE_SERVICE_NOT_PROCESS) {
            timeView.setText("您于" + item.create_time);
            contentView.setText("同意了客户经理" + item.b_user_name + "调整佣金为" + item.dsp_commission);
        }
    }

}

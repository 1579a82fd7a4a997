/*
 * Shows the result of an ID document update. It inflates a result layout into itself and keeps
 * references to the text and icon views. setResult then fills those views from a status code: 0
 * gives the waiting icon, a gray second line and the first audit tip, and 1 gives the success
 * icon, a blue second line and the second tip. Any other status leaves every view as it was.
 */
package com.obdatro.imaster.trade.updateIdCard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;

/**
 * 证件更新结果显示页面
 */

public class IDCardResultView extends RelativeLayout {
    private Context context;

    private LinearLayout container;
    private TextView msg1Text;
    private TextView msg2Text;
    private ImageView icon;
    private TextView tipText;


    public IDCardResultView(Context context) {
        super(context);
        initView(context, null);
    }

    public IDCardResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_id_card_result_view, this);
        container = view.findViewById(R.id.ll_views_container);
        msg1Text = view.findViewById(R.id.msg1_tv);
        msg2Text = view.findViewById(R.id.msg2_tv);
        icon = view.findViewById(R.id.icon2_iv);
        tipText = (TextView) view.findViewById(R.id.tip_message_tv);

    }

    public void setResult(int status, String msg){
        // msg is appended after the fixed "提交申请" prefix, so a null msg is turned into an empty
        // string and the prefix shows alone.
        if (msg == null)
            msg = "";
        switch (status){
            case 0://待审核
                msg1Text.setText("提交申请"+msg);
                icon.setImageResource(R.drawable.pledge_submit_wait);
                // Only the color of msg2Text changes here; its text is never set in this class.
                msg2Text.setTextColor(getResources().getColor(R.color.text_color_gray_9));
                tipText.setText(getResources().getText(R.string.information_audit_tip1));
                break;
            case 1://审核成功
                msg1Text.setText("提交申请"+msg);
                icon.setImageResource(R.drawable.pledge_submit_ok);
                msg2Text.setTextColor(getResources().getColor(R.color.color_blue_main));
                tipText.setText(getResources().getText(R.string.information_audit_tip2));
                break;
            default:
                break;
        }
    }

}

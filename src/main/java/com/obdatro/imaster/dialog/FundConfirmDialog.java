/*
 * Shows a full-screen confirmation dialog for a fund order with a title, product name and code, up
 * to two amount lines with tips, and cancel and confirm buttons. The constructor inflates the
 * layout and binds the views at once, so the setters can fill in text before the dialog is shown.
 * Either setBuyContent or setContent fills the views, and every setter returns the dialog for
 * chaining. Pressing a button disables it, cancels the dialog and then calls the matching
 * ConfirmCallback method if one is set.
 */
package com.obdatro.imaster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.DebouncedClickListener;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.torvotra.util.StringUtils;

public class FundConfirmDialog extends Dialog{

    public static FundConfirmDialog show(Context context, String fundName, String fundAmount, ConfirmCallback callback) {
        FundConfirmDialog fundConfirmDialog = new FundConfirmDialog(context);
        // The name gets a product label and the amount gets an amount label and the yuan unit; the
        // dialog is returned, not shown here.
        fundConfirmDialog.setBuyContent("产品:"+fundName , "金额:"+fundAmount+"元").setCallback(callback);
        return fundConfirmDialog;
    }

    private TextView title;
    private TextView name;
    private TextView code;
    private TextView amount1;
    private TextView amount2;
    private TextView tip1;
    private TextView tip2;
    private LinearLayout line1;
    private LinearLayout line2;
    private Button leftButton;
    private Button rightButton;
    private String fundNameValue;
    private String fundCodeValue;
    public FundConfirmDialog(Context context) {
        super(context, R.style.trade_full_screen_dialog);
        // Views are bound here rather than in onCreate, so setters called right after construction
        // find them non-null.
        bindViews();
    }

    /**
     * Buy layout: the price goes in tip1 in dark gray, line1 is shown with a 10dp top margin and
     * line2 is hidden; the code and amount views are not set.
     */
    public FundConfirmDialog setBuyContent(String fundName,String fundPrice){
        title.setText("确认买入");
        name.setText(fundName);
        tip1.setText(fundPrice);
        tip1.setTextColor(Color.parseColor("#3d444d"));
        line1.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,DensityUtil.dpToPx(getContext(),10),0,0);
        line1.setLayoutParams(lp);
        line2.setVisibility(View.GONE);
        return this;
    }

    /**
     * Each view is set only for a non-empty argument, so an empty value keeps the earlier or
     * layout text; an empty tip hides its whole line, and a non-empty tip does not make a hidden
     * line visible again.
     */
    public FundConfirmDialog setContent(String titleStr,String fundName,String fundCode,String amount1Txt,String tip1Txt,String amount2Txt,String tip2Txt){
        fundNameValue=fundName;
        fundCodeValue=fundCode;
        if(!StringUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }
        if(!StringUtils.isEmpty(fundName)){
            name.setText(fundName);
        }
        if(!StringUtils.isEmpty(fundCode)){
            code.setText(fundCode);
        }
        if(!StringUtils.isEmpty(amount1Txt)){
            amount1.setText(amount1Txt);
        }
        if(!StringUtils.isEmpty(tip1Txt)){
            tip1.setText(tip1Txt);
        }else{
            line1.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(amount2Txt)){
            amount2.setText(amount2Txt);
        }
        if(!StringUtils.isEmpty(tip2Txt)){
            tip2.setText(tip2Txt);
        }else{
            line2.setVisibility(View.GONE);
        }
        return this;
    }
    
    private void bindViews(){
        setContentView(R.layout.fund_confirm_dialog_view);
        title=(TextView)findViewById(R.id.fund_title_tv);
        name=(TextView)findViewById(R.id.fund_name_tv);
        code=(TextView)findViewById(R.id.fund_code_tv);
        amount1=(TextView)findViewById(R.id.fund_amount1_tv);
        amount2=(TextView)findViewById(R.id.fund_amount2_tv);
        tip1=(TextView)findViewById(R.id.fund_tip1_tv);
        tip2=(TextView)findViewById(R.id.fund_tip2_tv);
        leftButton=(Button)findViewById(R.id.dialog_left_btn);
        rightButton=(Button)findViewById(R.id.dialog_right_btn);
        line1=(LinearLayout)findViewById(R.id.fund_line1_ll);
        line2=(LinearLayout)findViewById(R.id.fund_line2_ll);
        // Both buttons share one listener, which tells them apart by view id.
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    DebouncedClickListener clickListener=new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            int id=view.getId();
            if(id==R.id.dialog_left_btn){
                // With the button disabled and its listener removed, a repeated tap cannot cancel
                // again or call the callback twice.
                leftButton.setEnabled(false);
                leftButton.setOnClickListener(null);
                FundConfirmDialog.this.cancel();
                // The callback is optional; the dialog is cancelled either way before it runs.
                if(callback!=null){
                    callback.onCancel();
                }

            }else if(id==R.id.dialog_right_btn){
                rightButton.setEnabled(false);
                rightButton.setOnClickListener(null);
                FundConfirmDialog.this.cancel();
                if(callback!=null){
                    callback.onConfirm();
                }
            }
        }
    };
    private ConfirmCallback callback;
    public FundConfirmDialog setCallback(ConfirmCallback callback){
        this.callback=callback;
        return this;
    }

    public interface ConfirmCallback{
        void onConfirm();
        void onCancel();
    }
}

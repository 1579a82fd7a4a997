/*
 * A card showing three account figures (market value, profit and available funds) from one row of
 * a QueryResult, with the field ids chosen by mode. updateData stores the result and row index,
 * fills the views, and then masks them with "****" when the checkbox is unchecked. Toggling the
 * checkbox refills from the stored row or masks again. Market value is shortened by formatAmount
 * into 万 or 亿, while profit and available funds are shown as given, with profit colored by its
 * sign. setMode also picks the card background, and taps on the eye image reach a
 * GgtCapitalClickListener by view id.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class GgtCapitalView extends RelativeLayout implements View.OnClickListener {
    private TextView availableView;
    private LinearLayout capitalLayout;
    private Context context;
    private CheckBox showCheckBox;
    private ImageView eyeImage;
    private TextView firstLabel;
    private TextView marketValueView;
    private TextView profitView;
    private TextView secondLabel;
    private GgtCapitalView.GgtCapitalClickListener clickListener;
    private QueryResult data;
    private int position;
    /**
     * Mode 0 uses fields 6030 and 6031 and the ggt_card background; any other value uses 6194 and
     * 6195 and sgt_card.
     */
    private int mode = 0;

    public GgtCapitalView(Context context) {
        this(context, null);
    }

    public GgtCapitalView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GgtCapitalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.ggt_capital_view, this);
        this.capitalLayout = (LinearLayout)this.findViewById(R.id.layCapital);
        this.eyeImage = (ImageView)this.findViewById(R.id.imgYzzz);
        this.showCheckBox = (CheckBox)this.findViewById(R.id.cbShow);
        // The checkbox caption is replaced only when the app flag equals 8657; otherwise the
        // layout text stays.
        if(AppFeatureConfig.getAppFlag() == 8657) {
            this.showCheckBox.setText("参考市值");
        }

        this.firstLabel = (TextView)this.findViewById(R.id.tv2);
        this.secondLabel = (TextView)this.findViewById(R.id.tv3);
        this.marketValueView = (TextView)this.findViewById(R.id.tvZxsz);
        this.profitView = (TextView)this.findViewById(R.id.tvYk);
        this.availableView = (TextView)this.findViewById(R.id.tvKy);
        // Only the eye image is a click target, so onCapitalClick always receives its id.
        this.eyeImage.setOnClickListener(this);
        this.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    GgtCapitalView.this.refreshValues();
                } else {
                    GgtCapitalView.this.maskValues();
                }

            }
        });
    }

    public void setCapitalViewClickListener(GgtCapitalView.GgtCapitalClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The figures are not refreshed here; the new mode's fields appear on the next updateData or
     * checkbox check.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if(mode == 0) {
            this.capitalLayout.setBackgroundResource(R.drawable.ggt_card);
        } else {
            this.capitalLayout.setBackgroundResource(R.drawable.sgt_card);
        }

    }

    public void showPlaceholder() {
        this.marketValueView.setText("--");
        this.profitView.setText("--");
        this.availableView.setText("--");
    }

    @Override
    public void onClick(View v) {
        if(this.clickListener != null) {
            this.clickListener.onCapitalClick(v.getId());
        }

    }

    private void maskValues() {
        this.marketValueView.setText("****");
        this.profitView.setText("****");
        this.availableView.setText("****");
        // Profit is colored by sign in refreshValues, so masking resets the color to white.
        this.profitView.setTextColor(Color.WHITE);
    }

    public void updateData(QueryResult data, int position) {
        // A null result keeps the earlier data and row, so the figures already shown or masked
        // stay as they are.
        if(data != null) {
            this.data = data;
            this.position = position;
            this.refreshValues();
        }

        // This runs after refreshValues, so an unchecked box always ends with masked text.
        if(!this.showCheckBox.isChecked()) {
            this.maskValues();
        }

    }

    private void refreshValues() {
        if(this.data != null) {
            String profit;
            if(this.mode == 0) {
                // Only market value goes through formatAmount. Profit is shown as given and
                // colored by setTextColor.
                this.marketValueView.setText(this.formatAmount(this.data.getString(this.position, "6030")));
                profit = this.data.getString(this.position, "6031");
                this.profitView.setText(profit);
                this.setTextColor(profit);
                this.availableView.setText(this.data.getString(this.position, "6029"));
            } else {
                this.marketValueView.setText(this.formatAmount(this.data.getString(this.position, "6194")));
                profit = this.data.getString(this.position, "6195");
                this.profitView.setText(profit);
                this.setTextColor(profit);
                // Available funds read field 6029 in both modes.
                this.availableView.setText(this.data.getString(this.position, "6029"));
            }
        }

    }

    private void setTextColor(String value) {
        // The sign of Functions.parseDouble's result picks the color: positive uses capital_red,
        // negative uses capital_green, and zero stays white.
        if(Functions.parseDouble(value) > 0.0D) {
            this.profitView.setTextColor(this.getResources().getColor(R.color.capital_red));
        } else if(Functions.parseDouble(value) < 0.0D) {
            this.profitView.setTextColor(this.getResources().getColor(R.color.capital_green));
        } else {
            this.profitView.setTextColor(Color.WHITE);
        }

    }

    // Shortens large amounts to units of 亿 (1e8) or 万 (1e4); non-numeric text is returned unchanged
    private String formatAmount(String number) {
        // Null or empty input gives an empty string, and text that BigDecimal cannot parse is
        // returned unchanged.
        if(TextUtils.isEmpty(number)) {
            return "";
        } else {
            BigDecimal bigDecimal = null;

            try {
                bigDecimal = new BigDecimal(number);
            } catch (NumberFormatException e) {
                return number;
            }

            BigDecimal decimal = new BigDecimal("1000000000");
            BigDecimal decimal2 = new BigDecimal("1000000");
            // At least 1,000,000,000 in size gives 亿 with up to four decimals, at least 1,000,000
            // gives 万 with up to two decimals, and smaller values are returned as given. For
            // example, 3000000000 gives 30亿, 1500000 gives 150万, and 12345 stays "12345".
            int flag = bigDecimal.abs().compareTo(decimal);
            int flag2 = bigDecimal.abs().compareTo(decimal2);
            if(flag >= 0) {
                // ROUND_DOWN truncates toward zero, so 1234567890 gives 12.3456亿.
                double d = bigDecimal.divide(new BigDecimal("100000000"), 4, BigDecimal.ROUND_DOWN).doubleValue();
                DecimalFormat df = new DecimalFormat();
                df.applyPattern("#.####");
                return df.format(d) + "亿";
            } else if(flag2 >= 0) {
                DecimalFormat df = new DecimalFormat();
                double d = bigDecimal.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN).doubleValue();
                df.applyPattern("#.##");
                return df.format(d) + "万";
            } else {
                return number;
            }
        }
    }

    public void setLookFace(LookFace lookFace) {
        if(this.capitalLayout != null) {
            // Only the eye image changes with the look; the card background is set by setMode.
            if(lookFace == LookFace.BLACK) {
                this.eyeImage.setBackgroundResource(R.drawable.yzzz_bg_black);
            } else {
                this.eyeImage.setBackgroundResource(R.drawable.yzzz_bg);
            }

        }
    }

    public interface GgtCapitalClickListener {
        void onCapitalClick(int viewId);
    }
}

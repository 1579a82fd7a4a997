/*
 * A card that shows five account figures (total assets, market value, profit, available and
 * withdrawable) read from one row of a QueryResult. updateData stores the result and row index,
 * loads the field titles for the current mode, fills the value views, and then masks them with
 * "****" when the checkbox is unchecked. Toggling the checkbox later refills or masks from the
 * stored row. Each figure passes through TradeSession.formatValue and then formatAmount, which
 * shortens large numbers into 万 or 亿. Taps on the eye image and the detail text reach a
 * CapitalClickListener by view id, and setLookFace swaps the backgrounds for dark or light looks.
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
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.LookFace;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CapitalViewLarge extends RelativeLayout implements View.OnClickListener {
    private TextView availableLabel;
    private TextView availableView;
    private TextView[] valueViews;
    private LinearLayout capitalLayout;
    private Context context;
    private TextView detailView;
    private ImageView eyeImage;
    private LinearLayout tipLayout;
    private CheckBox showCheckBox;
    private TextView marketValueLabel;
    private TextView marketValueView;
    private TextView profitLabel;
    private TextView profitView;
    private TextView totalAssetsView;
    private TextView withdrawableLabel;
    private TextView withdrawableView;
    private CapitalClickListener clickListener;
    /**
     * data and position hold the row from the last updateData call that had non-null data;
     * fillValues reads from them, so the checkbox can refill the card without a new query.
     */
    private QueryResult data;
    private int position;
    /**
     * titles and values come from TradeFieldConfig for the mode's function id; a one-element array
     * means the lookup failed, and initTitles tries again on its next call.
     */
    private String[] titles;
    private String[] values;
    /**
     * Starts at 0 and selects the function id that initTitles looks up: 1 and 2 pick their own
     * ids, and every other value uses the default id.
     */
    private int mode = 0;

    public interface CapitalClickListener {
        void onCapitalClick(int viewId);
    }

    public CapitalViewLarge(Context context) {
        this(context, null);
    }

    public CapitalViewLarge(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CapitalViewLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.capital_view_large, this);
        this.tipLayout = (LinearLayout) findViewById(R.id.layTip);
        this.capitalLayout = (LinearLayout) findViewById(R.id.layCapital);
        this.eyeImage = (ImageView) findViewById(R.id.imgYzzz);
        this.detailView = (TextView) findViewById(R.id.tv_Zjxq);
        this.showCheckBox = (CheckBox) findViewById(R.id.cbShow);
        this.totalAssetsView = (TextView) findViewById(R.id.tvZc);
        this.marketValueLabel = (TextView) findViewById(R.id.tv2);
        this.profitLabel = (TextView) findViewById(R.id.tv3);
        this.availableLabel = (TextView) findViewById(R.id.tv4);
        this.withdrawableLabel = (TextView) findViewById(R.id.tv5);
        this.marketValueView = (TextView) findViewById(R.id.tvSz);
        this.profitView = (TextView) findViewById(R.id.tvYk);
        this.availableView = (TextView) findViewById(R.id.tvKy);
        this.withdrawableView = (TextView) findViewById(R.id.tvKq);
        this.valueViews = new TextView[]{this.totalAssetsView, this.marketValueView, this.profitView, this.availableView, this.withdrawableView};
        this.eyeImage.setOnClickListener(this);
        this.detailView.setOnClickListener(this);
        // Checked shows the stored figures and unchecked replaces them with asterisks; neither
        // branch queries anything.
        this.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CapitalViewLarge.this.fillValues();
                } else {
                    CapitalViewLarge.this.maskValues();
                }
            }
        });
    }

    public void setCapitalViewClickListener(CapitalClickListener listener) {
        this.clickListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // initTitles returns at once when titles already hold more than one entry, so a setMode
        // call after a successful load leaves the labels as they are.
        initTitles();
    }

    private void maskValues() {
        this.totalAssetsView.setText("****");
        this.marketValueView.setText("****");
        this.profitView.setText("****");
        this.availableView.setText("****");
        this.withdrawableView.setText("****");
        // fillValues colors profit by its sign, so masking resets the color to white and the
        // asterisks do not keep that color.
        this.profitView.setTextColor(Color.WHITE);
    }

    public void updateData(QueryResult data, int position) {
        initTitles();
        // A null result keeps the earlier data and row, so the card still shows or masks the last
        // figures.
        if (data != null) {
            this.data = data;
            this.position = position;
            fillValues();
        }
        // This runs after fillValues, so an unchecked box always ends with masked text even though
        // real values were just written.
        if (!this.showCheckBox.isChecked()) {
            maskValues();
        }
    }

    private void initTitles() {
        // Any array longer than one means an earlier lookup succeeded, so no further lookup is
        // made.
        if (this.titles != null && this.titles.length > 1) {
            return;
        }
        // Mode 0 and any value other than 1 or 2 use 11105.
        int functionId = 11105;
        if (this.mode == 1) {
            functionId = 12133;
        } else if (this.mode == 2) {
            functionId = 12579;
        }
        // content[0] holds the titles and content[1] the values. If either is null, both fall back
        // to one-element arrays, which fail the length check above, so the next call looks them up
        // again.
        String[][] content = TradeFieldConfig.getFields("" + functionId);
        this.titles = content[0];
        this.values = content[1];
        if (this.titles == null || this.values == null) {
            this.titles = new String[]{""};
            this.values = new String[]{""};
            return;
        }
        // Each caption is set only when the config supplies enough titles. For example, three
        // titles set the total-assets caption, 市值 and 盈亏, and leave 可用 and 可取 at their layout
        // text.
        if (this.titles.length > 0) {
            this.showCheckBox.setText("总资产(元)");
        }
        if (this.titles.length > 1) {
            this.marketValueLabel.setText("市值");
        }
        if (this.titles.length > 2) {
            this.profitLabel.setText("盈亏");
        }
        if (this.titles.length > 3) {
            this.availableLabel.setText("可用");
        }
        if (this.titles.length > 4) {
            this.withdrawableLabel.setText("可取");
        }
    }

    private void fillValues() {
        // Nothing can be shown until updateData has received non-null data.
        if (this.data == null) {
            return;
        }
        // Each field id is read from the stored row, passed through TradeSession.formatValue with
        // the same id, and then shortened by formatAmount.
        String totalAssets = TradeSession.formatValue("1087", this.data.getString(this.position, "1087"));
        this.totalAssetsView.setText(formatAmount(totalAssets));
        String shz = TradeSession.formatValue("1065", this.data.getString(this.position, "1065"));
        this.marketValueView.setText(formatAmount(shz));
        String income = TradeSession.formatValue("1064", this.data.getString(this.position, "1064"));
        // The color follows the sign of the formatted profit: above zero uses capital_red, below
        // zero uses capital_green, and empty text or zero stays white.
        if (!income.equals("") && Double.parseDouble(income) > 0.0d) {
            this.profitView.setTextColor(getResources().getColor(R.color.capital_red));
        } else if (!income.equals("") && Double.parseDouble(income) < 0.0d) {
            this.profitView.setTextColor(getResources().getColor(R.color.capital_green));
        } else {
            this.profitView.setTextColor(Color.WHITE);
        }
        this.profitView.setText(formatAmount(income));
        String available = TradeSession.formatValue("1078", this.data.getString(this.position, "1078"));
        this.availableView.setText(formatAmount(available));
        String kq = TradeSession.formatValue("1079", this.data.getString(this.position, "1079"));
        this.withdrawableView.setText(formatAmount(kq));
    }

    /**
     * Writes "--" into all five values and leaves the profit color and the stored data as they
     * are; a later updateData or checkbox change overwrites it.
     */
    public void showPlaceholder() {
        this.totalAssetsView.setText("--");
        this.marketValueView.setText("--");
        this.profitView.setText("--");
        this.availableView.setText("--");
        this.withdrawableView.setText("--");
    }

    @Override
    public void onClick(View v) {
        // Only the eye image and the detail text register this listener, so viewId is one of those
        // two ids.
        if (this.clickListener != null) {
            this.clickListener.onCapitalClick(v.getId());
        }
    }

    /**
     * INVISIBLE keeps the tip's space in the layout, so the rest of the card does not move.
     */
    public void setTipHidden(boolean hidden) {
        if (hidden) {
            this.tipLayout.setVisibility(View.INVISIBLE);
        } else {
            this.tipLayout.setVisibility(View.VISIBLE);
        }
    }

    // Shortens large amounts to units of 亿 (1e8) or 万 (1e4); non-numeric text is returned unchanged
    private String formatAmount(String number) {
        DecimalFormat df;
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        BigDecimal bigDecimal = null;
        try {
            bigDecimal = new BigDecimal(number);
        } catch (NumberFormatException e) {
            return number;
        }
        BigDecimal decimal = new BigDecimal("1000000000");
        BigDecimal decimal2 = new BigDecimal("1000000");
        // Values of at least 1,000,000,000 in size become 亿 with up to four decimals, values of at
        // least 1,000,000 become 万 with up to two decimals, and smaller values are returned as
        // given. For example, 1234567890 gives 12.3456亿, -2500000 gives -250万, and 999999 stays
        // "999999".
        int flag = bigDecimal.abs().compareTo(decimal);
        int flag2 = bigDecimal.abs().compareTo(decimal2);
        if (flag >= 0) {
            // ROUND_DOWN truncates toward zero, so 1999999999 gives 19.9999亿 rather than 20亿.
            double d = bigDecimal.divide(new BigDecimal("100000000"), 4, BigDecimal.ROUND_DOWN).doubleValue();
            df = new DecimalFormat();
            df.applyPattern("#.####");
            return df.format(d) + "亿";
        } else if (flag2 >= 0) {
            df = new DecimalFormat();
            double d = bigDecimal.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN).doubleValue();
            df.applyPattern("#.##");
            return df.format(d) + "万";
        } else {
            return number;
        }
    }

    public void setLookFace(LookFace lookFace) {
        if (this.capitalLayout == null) {
            return;
        }
        // Only BLACK picks the dark drawables; every other LookFace uses the light ones.
        if (lookFace == LookFace.BLACK) {
            this.eyeImage.setBackgroundResource(R.drawable.yzzz_bg_black);
            this.capitalLayout.setBackgroundResource(R.drawable.capital_bg2);
        } else {
            this.eyeImage.setBackgroundResource(R.drawable.yzzz_bg);
            this.capitalLayout.setBackgroundResource(R.drawable.capital_bg);
        }
    }
}

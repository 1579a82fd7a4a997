/*
 * A market index bar that inflates its own layout and shows the name, prices and change reported
 * by an embedded DpIndexFrameWidget. It switches between a compact row and that frame widget.
 * Tapping the row hides it and calls show on the frame widget. When the frame widget reports it
 * has been hidden, the row returns. Refresh and auto-refresh calls are passed on to the frame
 * widget.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 大盘指数控件
 */
public class DPIndexWidget extends RelativeLayout implements View.OnClickListener,
        DpIndexFrameWidget.DpIndexDataListener,DpIndexFrameWidget.DpIndexHiddenListener{

    /**
     * This is the source of index data and of hide events; it is set in bindView, and the public
     * refresh methods skip the call when it is null.
     */
    private DpIndexFrameWidget dpMinWidget;

    private TextView nameTv;
    private TextView newPrice;
    private TextView price;
    private TextView priceApr;
    private ImageView indexImg;
    private LinearLayout llDpIndex;

    private LookFace colorStyle = LookFace.BLACK;

    public DPIndexWidget(Context context) {
        super(context);
        init(context);
    }

    public DPIndexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DPIndexWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** 初始化,绑定布局 */
    private void init(Context context) {
        // The layout is inflated with no parent and then added with explicit params: full width,
        // with height fitted to its content.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dp_index_widget_layout, null);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bindView(root);
        setClick();
        // The listeners are registered after bindView because dpMinWidget is set only there.
        dpMinWidget.setDpIndexDataReceiverListener(this);
        dpMinWidget.setDpIndexHiddenListener(this);
    }

    private void bindView(View view) {
        dpMinWidget = (DpIndexFrameWidget) view.findViewById(R.id.dp_index_min);
        indexImg = (ImageView) view.findViewById(R.id.index_img);
        llDpIndex = (LinearLayout) view.findViewById(R.id.ll_dp_index);
        nameTv = (TextView) view.findViewById(R.id.name);
        // The ids do not match the field names: R.id.price fills newPrice, R.id.zd fills price and
        // R.id.zdf fills priceApr. onDpIndexDataReceived writes through this mapping.
        newPrice = (TextView) view.findViewById(R.id.price);
        price = (TextView) view.findViewById(R.id.zd);
        priceApr = (TextView) view.findViewById(R.id.zdf);
        indexImg = (ImageView) view.findViewById(R.id.index_img);
    }

    private void setClick() {
        llDpIndex.setOnClickListener(this);
    }

    public void refreshData() {
        if (dpMinWidget != null) {
            dpMinWidget.refresh();
        }
    }

    public void startAutoRefresh() {
        if (dpMinWidget != null) {
            dpMinWidget.startAutoRefresh();
        }
    }

    public void stopAutoRefresh() {
        if (dpMinWidget != null) {
            dpMinWidget.stopAutoRefresh();
        }
    }

    @Override
    public void onDpIndexDataReceived(String name,String mNewPrice,String nPrice,
    		String nChg, int color) {
        // All three values take the color passed in; the name keeps its layout color.
        nameTv.setText(name);
        newPrice.setText(mNewPrice);
        newPrice.setTextColor(color);
        price.setText(nPrice);
        price.setTextColor(color);
        priceApr.setText(nChg);
        priceApr.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_dp_index) {
            // The row and the frame widget are shown one at a time; onDpIndexHidden brings the row
            // back.
            llDpIndex.setVisibility(GONE);
            dpMinWidget.show();
        }
    }

	@Override
	public void onDpIndexHidden() {
		llDpIndex.setVisibility(VISIBLE);
	}
}

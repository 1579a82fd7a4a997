/*
 * Shows one index quote in a compact board: a name, volume, price, change and growth rate, each
 * coloured by the stock's colour, plus a rise or fall arrow. The layout is inflated once in the
 * constructor and its child views are cached in fields. setData stores a SelfStock and then calls
 * refreshViews, which copies the stock's values into those views. setType switches between two
 * display modes by toggling visibility and can be called independently of the data.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfStock;

public class IndexBoard extends LinearLayout {
    private Context context;
    private TextView nameView, turnoverView, currentPriceView, deltaView, percentView, percentView1;
    private ImageView arrowView;
    /**
     * Stays null until setData receives a non-null stock; refreshViews reads it without a check,
     * so it needs setData to have run first.
     */
    private SelfStock selfStock;

    public IndexBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ui_index_board, this);
        nameView = (TextView) findViewById(R.id.tv_name);
        turnoverView = (TextView) findViewById(R.id.tv_turnover);
        currentPriceView = (TextView) findViewById(R.id.tv_current);
        deltaView = (TextView) findViewById(R.id.tv_delta);
        percentView = (TextView) findViewById(R.id.tv_percent);
        percentView1 = (TextView) findViewById(R.id.tv_percent1);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
    }

    public void setData(SelfStock selfStock) {
        // A null stock is ignored, so the board keeps showing the previously stored stock and its
        // values.
        if (selfStock == null) {
            return;
        }
        this.selfStock = selfStock;
        refreshViews();
    }

    public void refreshViews() {
        nameView.setText(selfStock.getName());
        turnoverView.setText(selfStock.getFormatTradeVolumn());
        currentPriceView.setText(selfStock.getIndexLatestPrice());
        // Price, change and both percent views all take the single colour from getColor, so they
        // always match each other.
        currentPriceView.setTextColor(selfStock.getColor());
        deltaView.setText(selfStock.getIndexUpDown());
        deltaView.setTextColor(selfStock.getColor());
        percentView.setText(selfStock.getIndexGrowthRate());
        percentView.setTextColor(selfStock.getColor());
        // Both percent views carry the same growth rate; setType decides which one is visible.
        percentView1.setText(selfStock.getIndexGrowthRate());
        percentView1.setTextColor(selfStock.getColor());
        arrowView.setVisibility(VISIBLE);
        Bitmap mBitmap;
        // A result of zero or more picks the rise image, so an unchanged price shows the rise
        // arrow rather than the fall arrow.
        if (selfStock.compareCloseAndLatestPrice() >= 0) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.main_zhang);
        } else {
            mBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.main_die);
        }

        arrowView.setImageBitmap(mBitmap);
    }

    /**
     * With true, only percentView is shown and turnover is hidden; with false, percentView1 is
     * shown together with turnover.
     */
    public void setType(boolean isPercetn) {
        if (isPercetn) {
            percentView1.setVisibility(GONE);
            percentView.setVisibility(VISIBLE);
            turnoverView.setVisibility(GONE);
        } else {
            percentView1.setVisibility(VISIBLE);
            percentView.setVisibility(GONE);
            turnoverView.setVisibility(VISIBLE);
        }
    }

    public SelfStock getSelfStock() {
        return selfStock;
    }

}

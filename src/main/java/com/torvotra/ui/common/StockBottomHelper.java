/*
 * Dialog listing stocks, with a protocol-agreement checkbox and two buttons, sized against the
 * screen. Callers configure it through setStocks, setButtonTexts and setProtocolVisible, each
 * returning this for chaining, and register a StockCheckListener. The left button reports cancel
 * and closes the dialog. The right button reports confirm only while agreed is true and leaves the
 * dialog open. Tapping the protocol title starts NewStockProtocolActivity from the stored context.
 */
package com.torvotra.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.newStock.NewStockProtocolActivity;
import com.obdatro.imaster.trade.newStock.beans.NewStockBean;
import com.torvotra.util.StringUtils;

import java.util.List;

public class StockBottomHelper extends Dialog implements View.OnClickListener {
    private TextView leftButton, rightButton;
    private BaseListAdapter<NewStockBean> stockAdapter;
    private ListView stockListView;
    private StockCheckListener callback;
    private ImageView checkBox;
    private TextView protocolTitle;
    private LinearLayout protocolLayout;
    /**
     * Starts true and is flipped by the checkbox; it decides whether onConfirm is called.
     */
    private boolean agreed = true;
    /**
     * Used to inflate rows and start the protocol activity. adjustDialogSize casts it to Activity
     * to read the display size, so it must be an Activity.
     */
    private Context context;

    public StockBottomHelper(Context context) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.stock_dialog_check_view);
        stockListView = (ListView) findViewById(R.id.list_stock_listview);
        checkBox = (ImageView) findViewById(R.id.iv_check_protocol);
        checkBox.setOnClickListener(this);
        protocolTitle = (TextView) findViewById(R.id.tv_protocol_title);
        protocolTitle.setOnClickListener(this);
        protocolLayout = (LinearLayout) findViewById(R.id.ll_protocol_layout);
        leftButton = (TextView) findViewById(R.id.dialog_left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.dialog_right_btn);
        rightButton.setOnClickListener(this);


        // Each row is inflated from its own layout and wrapped in a StockItemHolder tied to this
        // adapter.
        stockAdapter = new BaseListAdapter<NewStockBean>() {
            @Override
            protected ViewHolder<NewStockBean> createViewHolder(ViewGroup parent) {
                View view =
                        LayoutInflater.from(context).inflate(R.layout.item_stock_dialog_subview, parent, false);
                return new StockItemHolder(view, this);
            }
        };
        stockListView.setAdapter(stockAdapter);
        agreed = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * All four clickable views share this handler and are told apart by id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_left_btn) {
            if (callback != null) {
                callback.onCancel();
            }
            cancel();
        } else if (view.getId() == R.id.dialog_right_btn) {
            // With the box unchecked the tap is ignored. This code does not close the dialog after
            // confirm either.
            if (callback != null && agreed) {
                callback.onConfirm();
            }
        } else if (view.getId() == R.id.iv_check_protocol) {
            // Toggles the flag and swaps the checkbox image to match, so the image and agreed stay
            // in step.
            if (agreed) {
                agreed = false;
                checkBox.setImageResource(R.drawable.ic_blue_checkbox_normal);
            } else {
                agreed = true;
                checkBox.setImageResource(R.drawable.ic_blue_checkbox_checked);
            }
        } else if (view.getId() == R.id.tv_protocol_title) {
            Intent protocolIntent = new Intent(context, NewStockProtocolActivity.class);
            context.startActivity(protocolIntent);
        }
    }

    public void setListener(StockCheckListener listener) {
        this.callback = listener;
    }


    /**
     * Holds the three text views of one row, looked up once when the row is created.
     */
    private class StockItemHolder extends BaseListAdapter.ViewHolder<NewStockBean> {
        TextView nameText, codeText, priceText;

        public StockItemHolder(View view, BaseListAdapter<NewStockBean> adapter) {
            super(view, adapter);
            nameText = (TextView) findView(R.id.tv_stock_dialog_name);
            codeText = (TextView) findView(R.id.tv_stock_dialog_code);
            priceText = (TextView) findView(R.id.tv_stock_dialog_price);
        }

        @Override
        protected void bind(NewStockBean data, int position) {
            // An empty name or code shows as blank text. Price and confirmed count are joined as
            // price, the 元 sign, an asterisk and the count, for example "10.5元*1000".
            String name = data.getStockName();
            String code = data.getApplyCode();
            nameText.setText(StringUtils.defaultIfEmpty(name, ""));
            codeText.setText(StringUtils.defaultIfEmpty(code, ""));

            String price = data.getPublishPrice();
            long count = data.getStockConfirmNum();
            priceText.setText(price + "元" + "*" + count);
        }
    }

    public interface StockCheckListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A null or empty list leaves the current rows unchanged, but the size is recalculated either
     * way.
     */
    public StockBottomHelper setStocks(List<NewStockBean> stocks) {
        if (stocks != null && stocks.size() > 0) {
            stockAdapter.setItems(stocks);
            stockAdapter.notifyDataSetChanged();
        }
        adjustDialogSize(this, stockListView);
        return this;
    }

    /**
     * Null or empty texts keep the button labels from the layout.
     */
    public StockBottomHelper setButtonTexts(String left, String right) {
        if (!StringUtils.isEmpty(left)) {
            leftButton.setText(left);
        }
        if (!StringUtils.isEmpty(right)) {
            rightButton.setText(right);
        }
        return this;
    }

    public StockBottomHelper setProtocolVisible(boolean visible) {
        if (visible) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Sets the dialog width to 80% of the display width. The rows' total height is compared with
     * 60% of the display height, and only above that is the list capped at 50%. On a display 1920
     * pixels tall, rows summing to 1200 exceed 1152, so the list gets 960. Shorter lists keep
     * their layout height.
     */
    public void adjustDialogSize(Dialog dialog, ListView alv) {
        if (dialog != null) {
            Window wd = dialog.getWindow();
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = wd.getAttributes();
            lp.width = (int) (display.getWidth() * 0.8);
            int totalHeight = measureListHeight(alv);
            if (totalHeight > display.getHeight() * 0.6) {
                ViewGroup.LayoutParams aLp = alv.getLayoutParams();
                aLp.height = (int) (display.getHeight() * 0.5);
                alv.setLayoutParams(aLp);
            }
            wd.setAttributes(lp);
        }
    }

    /**
     * Gets a fresh view for every row from the adapter, measures it with unspecified width and
     * height, and sums the heights. Returns 0 when the list has no adapter. Row dividers are not
     * counted.
     */
    public int measureListHeight(ListView aListView) {
        ListAdapter adapter = aListView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, aListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }
}

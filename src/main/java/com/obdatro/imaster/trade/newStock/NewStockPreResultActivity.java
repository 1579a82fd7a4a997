/*
 * Shows the reservation outcomes passed in by the caller, and closes when the confirm button is
 * tapped. Callers launch it through start, which puts the PreApplyBean list into the intent under
 * "resultList". onCreate reads the list back under the same key and gives it to a BaseListAdapter
 * whose view holder draws one row per bean. Each row shows the stock name with its apply code and
 * a success or failure badge chosen from the bean's preStatus.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.newStock.beans.PreApplyBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.InScrollListView;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewStockPreResultActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button confirmButton;
    private InScrollListView resultListView;
    private BaseListAdapter<PreApplyBean> adapter;
    private List<PreApplyBean> resultList;

    /**
     * Does nothing for a null context. The list travels as parcelables, so onCreate must read it
     * with the same "resultList" key.
     */
    public static void start(Context context, ArrayList<PreApplyBean> list) {
        if (context == null) return;
        Intent intent = new Intent(context, NewStockPreResultActivity.class);
        intent.putParcelableArrayListExtra("resultList", list);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock_pre_result);
        showBackButton();
        setTitleText("预约结果");
        resultListView = (InScrollListView) findViewById(R.id.list_new_stock_result);
        confirmButton = (Button) findViewById(R.id.btn_confirm_record);
        confirmButton.setOnClickListener(this);
        // The adapter only has to supply a view holder. Inflating with the parent and false sizes
        // the row by the list's layout params without attaching it to the parent here.
        adapter = new BaseListAdapter<PreApplyBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View convertView = LayoutInflater.from(NewStockPreResultActivity.this)
                        .inflate(R.layout.item_stock_result, parent, false);
                return new PreResultViewHolder(convertView, this);
            }
        };
        resultListView.setAdapter(adapter);
        Intent intent = getIntent();
        // With a null intent or a missing extra, resultList stays null and the list shows no rows.
        if (intent != null) {
            resultList = intent.getParcelableArrayListExtra("resultList");
        }
        // Items are handed over only for a non-empty list; an empty list leaves the adapter with
        // no rows.
        if (resultList != null && resultList.size() > 0) {
            adapter.setItems(resultList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button only closes this screen and returns to whatever started it.
        if (id == R.id.btn_confirm_record) {
            finish();
        }
    }

    /**
     * A non-static inner class, so bind can reach the activity's resources for the text colors.
     */
    private class PreResultViewHolder extends BaseListAdapter.ViewHolder<PreApplyBean> {

        /**
         * These lookups run once, when each holder is created, and the views are then reused on
         * every bind.
         */
        TextView nameView = (TextView) findView(R.id.tv_stock_result_name);
        TextView infoView = (TextView) findView(R.id.tv_stock_result_info);
        ImageView statusView = (ImageView) findView(R.id.iv_stock_status);

        public PreResultViewHolder(View itemView, BaseListAdapter<PreApplyBean> adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void bind(PreApplyBean data, int position) {
            String stockName = data.getStockName();
            String applyCode = data.getApplyCode();
            // The apply code is added only when a name is present: name "ABC" and code "123" give
            // "ABC(123)". With no name, the row's title is blank.
            if (StringUtils.isNotEmpty(stockName)) {
                nameView.setText(stockName + "(" + applyCode + ")");
            } else {
                nameView.setText("");
            }
            int preStatus = data.getPreStatus();
            // Only preStatus 1 counts as success and gets the green text and success badge. Every
            // other value shows the failure badge and the bean's fail reason in red.
            if (preStatus == 1) {
                statusView.setImageResource(R.drawable.img_stock_success_sign);
                infoView.setText("预约成功");
                infoView.setTextColor(NewStockPreResultActivity.this.getResources().getColor(R.color.text_color_green));
            } else {
                statusView.setImageResource(R.drawable.img_stock_fail_sign);
                String preFailReason = data.getPreFailReason();
                infoView.setText("预约失败，失败原因：" + preFailReason);
                infoView.setTextColor(NewStockPreResultActivity.this.getResources().getColor(R.color.text_color_red));
            }
        }
    }
}

/*
 * Shows the outcome of each new-share subscription in a batch and reports how the user leaves the
 * screen. start puts the result list and a CDR flag into the intent, and onCreate reads them back
 * to fill the list. Each row shows the name with its apply code, a success or failure icon, and
 * either the contract number or the failure reason, worded in the unit chosen by the flag. The
 * query button and back both close the screen, and each posts its own EventBus event.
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
import com.obdatro.imaster.event.NewStockResultBackEvent;
import com.obdatro.imaster.event.NewShareQueryOpenedEvent;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.InScrollListView;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewShareCDRResultActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 是否为CDR申购结果（数量单位为“份”，否则为“股”）
     */
    private boolean isCdrResult;

    private InScrollListView resultListView;
    private BaseListAdapter<NewStockSubBean> adapter;
    /**
     * Results read from the launching intent. This is null when the intent has no "resultList"
     * extra.
     */
    private List<NewStockSubBean> stockResults;
    private Button queryRecordButton;

    /**
     * Launches the screen and does nothing when the context is null. The "cdrResult" and
     * "resultList" keys must match the ones onCreate reads back.
     */
    public static void start(Context context, ArrayList<NewStockSubBean> resultList, boolean cdrResult) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewShareCDRResultActivity.class);
        intent.putExtra("cdrResult", cdrResult);
        intent.putParcelableArrayListExtra("resultList", resultList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cdr_result);

        // Title back clicks come to onClick and then go through onBackPressed. This way both the
        // title back and the system back post NewStockResultBackEvent.
        setBackListener(this);
        setTitleText("申购结果");
        resultListView = findViewById(R.id.list_new_stock_result);
        queryRecordButton = findViewById(R.id.btn_query_record);
        queryRecordButton.setOnClickListener(this);
        adapter = new BaseListAdapter<NewStockSubBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(NewShareCDRResultActivity.this)
                        .inflate(R.layout.item_stock_result, parent, false);
                return new ResultViewHolder(view, this);
            }
        };
        resultListView.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent is missing, both values keep their defaults: there are no rows, and
            // isCdrResult stays false, so share-unit wording would be used.
            stockResults = intent.getParcelableArrayListExtra("resultList");
            isCdrResult = intent.getBooleanExtra("cdrResult", false);
        }
        // A missing or empty list leaves the adapter with no items, so the screen shows no rows.
        if (stockResults != null && stockResults.size() > 0) {
            adapter.setItems(stockResults);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_query_record) {
            // The query button posts NewShareQueryOpenedEvent, while leaving by back posts
            // NewStockResultBackEvent. Receivers can tell the two exits apart by the event type.
            // This screen finishes before the query screen is started.
            finish();
            EventBus.getDefault().post(new NewShareQueryOpenedEvent());
            startActivity(new Intent(this, NewShareQueryActivity.class));
        } else if (id == R.id.title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is posted before the default back handling finishes the activity.
        EventBus.getDefault().post(new NewStockResultBackEvent());
        super.onBackPressed();
    }

    /**
     * Binds one NewStockSubBean per row. It reads isCdrResult from the enclosing activity, so
     * every row in one screen uses the same unit word.
     */
    private class ResultViewHolder extends BaseListAdapter.ViewHolder<NewStockSubBean> {

        TextView resultNameView;
        TextView resultInfoView;
        ImageView statusImage;


        public ResultViewHolder(View itemView, BaseListAdapter<NewStockSubBean> adapter) {
            super(itemView, adapter);
            resultNameView = (TextView) findView(R.id.tv_stock_result_name);
            resultInfoView = (TextView) findView(R.id.tv_stock_result_info);
            statusImage = (ImageView) findView(R.id.iv_stock_status);
        }

        @Override
        protected void bind(NewStockSubBean data, int position) {
            String stockName = data.getStockName();
            String stockCode = data.getApplyCode();
            // The apply code is appended only when a name exists. A name "A" with code "123" reads
            // "A(123)", while an empty name blanks the line even if a code is present.
            if (StringUtils.isNotEmpty(stockName)) {
                resultNameView.setText(stockName + "(" + stockCode + ")");
            } else {
                resultNameView.setText("");
            }

            // Success shows the success icon and green text with the contract number. Failure
            // shows the fail icon and red text with the bean's failure message. For example, 500
            // units in a CDR result produce text built from "申购", "500" and "份".
            boolean success = data.isApplySuccess();
            long stockApplyNum = data.getStockApplyNum();
            if (success) {
                statusImage.setImageResource(R.drawable.img_stock_success_sign);
                String contractNo = data.getContractNo();
                if (isCdrResult) {
                    resultInfoView.setText("申购" + stockApplyNum + "份委托完成，合同号：" + contractNo);
                } else {
                    resultInfoView.setText("申购" + stockApplyNum + "股委托完成，合同号：" + contractNo);
                }
                resultInfoView.setTextColor(getResources().getColor(R.color.text_color_green));
            } else {
                statusImage.setImageResource(R.drawable.img_stock_fail_sign);
                String msg = data.getApplyFailMsg();
                if (isCdrResult) {
                    resultInfoView.setText("申购" + stockApplyNum + "份委托失败，原因：" + msg);
                } else {
                    resultInfoView.setText("申购" + stockApplyNum + "股委托失败，原因：" + msg);
                }
                resultInfoView.setTextColor(getResources().getColor(R.color.text_color_red));
            }
        }
    }
}

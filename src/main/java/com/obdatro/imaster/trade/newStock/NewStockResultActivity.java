/*
 * Shows the outcome of a batch of new-share subscriptions, plus a limit line built from the
 * caller's shen and hu strings. The list arrives in the intent as parcelable NewStockSubBeans.
 * Each row shows the stock name, apply code and share count, and then either the contract number
 * or the failure message. The query button opens NewShareQueryActivity, and leaving by either back
 * path posts a NewStockResultBackEvent on the default EventBus.
 */
package com.obdatro.imaster.trade.newStock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.event.NewStockResultBackEvent;
import com.obdatro.imaster.trade.newStock.beans.NewStockSubBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.ui.common.InScrollListView;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewStockResultActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView limitTextView;
    private InScrollListView resultListView;
    private Button queryButton;
    private BaseListAdapter<NewStockSubBean> adapter;
    private List<NewStockSubBean> resultList;

    /**
     * The intent keys "resultList", "shen" and "hu" must match the keys onCreate reads.
     */
    public static void start(Context context, ArrayList<NewStockSubBean> list, String shen, String hu) {
        if (context == null) return;
        Intent intent = new Intent(context, NewStockResultActivity.class);
        intent.putParcelableArrayListExtra("resultList", list);
        intent.putExtra("shen", shen);
        intent.putExtra("hu", hu);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock_result);
        // This activity becomes the back button's listener. onClick routes title_back taps into
        // onBackPressed, so the event is posted on that path too.
        setBackListener(this);
        setTitleText("申购结果");
        limitTextView = (TextView) findViewById(R.id.tv_today_limit);
        resultListView = (InScrollListView) findViewById(R.id.list_new_stock_result);
        queryButton = (Button) findViewById(R.id.btn_query_record);
        queryButton.setOnClickListener(this);
        adapter = new BaseListAdapter<NewStockSubBean>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View convertView = LayoutInflater.from(NewStockResultActivity.this)
                        .inflate(R.layout.item_stock_result, parent, false);
                return new NewStockResultViewHolder(convertView, this);
            }
        };
        resultListView.setAdapter(adapter);
        Intent intent = getIntent();
        if (intent != null) {
            resultList = intent.getParcelableArrayListExtra("resultList");
            String shen = intent.getStringExtra("shen");
            String hu = intent.getStringExtra("hu");
            // Missing extras become empty strings, so the format call and the span offsets below
            // run with a length of 0.
            if (shen == null) shen = "";
            if (hu == null) hu = "";
            // The limit text comes from a format resource, with shen and hu substituted in that
            // order.
            String limitText = getString(R.string.new_stock_limit_content, shen, hu);
            highlightLimitText(limitText, shen, hu);
        }
        // A missing or empty list leaves the adapter with no rows.
        if (resultList != null && resultList.size() > 0) {
            adapter.setItems(resultList);
            adapter.notifyDataSetChanged();
        }
    }

    // Colors the two limit values red and the text around them gray.
    private void highlightLimitText(String limitText, String shen, String hu) {
        SpannableString spannableString = new SpannableString(limitText);
        // The offsets assume 7 characters before shen, 4 between shen and hu, and 1 after hu; each
        // end index is exclusive. For example, shen "100" and hu "50" give red over 7–10 and
        // 14–16, and gray over 0–7, 10–14 and 16–17.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 7, 7 + shen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 7 + shen.length(), 11 + shen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_red)), 11 + shen.length(), 11 + shen.length() + hu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_9)), 11 + shen.length() + hu.length(), 12 + shen.length() + hu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        limitTextView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_query_record) {
            // Opens the subscription record query screen; this screen stays below it in the back
            // stack.
            startActivity(new Intent(this, NewShareQueryActivity.class));
        } else if (id == R.id.title_back) {
            onBackPressed();
        }
    }

    /**
     * Every way back from this screen, hardware key or title button, posts a
     * NewStockResultBackEvent before the activity closes.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new NewStockResultBackEvent());
        super.onBackPressed();
    }

    private class NewStockResultViewHolder extends BaseListAdapter.ViewHolder<NewStockSubBean> {

        TextView nameView = (TextView) findView(R.id.tv_stock_result_name);
        TextView infoView = (TextView) findView(R.id.tv_stock_result_info);
        ImageView statusView = (ImageView) findView(R.id.iv_stock_status);

        public NewStockResultViewHolder(View itemView, BaseListAdapter<NewStockSubBean> adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void bind(NewStockSubBean data, int position) {
            String stockName = data.getStockName();
            String applyCode = data.getApplyCode();
            // Same title rule as the reservation result rows: "name(code)" when a name exists,
            // otherwise blank.
            if (StringUtils.isNotEmpty(stockName)) {
                nameView.setText(stockName + "(" + applyCode + ")");
            } else {
                nameView.setText("");
            }
            // A success shows the share count and contract number in green. A failure shows the
            // count and the server's fail message in red. For example, 1000 shares with contract
            // "A1" puts both 1000 and A1 into the line.
            boolean applySuccess = data.isApplySuccess();
            long buyNum = data.getStockApplyNum();
            if (applySuccess) {
                statusView.setImageResource(R.drawable.img_stock_success_sign);
                String contractNo = data.getContractNo();
                infoView.setText("申购" + buyNum + "股委托完成，合同号：" + contractNo);
                infoView.setTextColor(NewStockResultActivity.this.getResources().getColor(R.color.text_color_green));
            } else {
                statusView.setImageResource(R.drawable.img_stock_fail_sign);
                String applyFailMsg = data.getApplyFailMsg();
                infoView.setText("申购" + buyNum + "股委托失败，原因：" + applyFailMsg);
                infoView.setTextColor(NewStockResultActivity.this.getResources().getColor(R.color.text_color_red));
            }
        }
    }
}

/*
 * Fetches the broker's commission adjustment records from trade/getbrokerage and parses each
 * element with Gson into ItemData. Records marked deleted are dropped, and the rest are listed
 * with a status text coloured by status. The request callback feeds showItems or showEmpty, which
 * switch between the list with its divider and a no-data tip. Tapping a row opens
 * ChangeCommissionActivity with that record, and an OK result from it triggers loadHistory again.
 */
package com.torvotra.ui.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.torvotra.ui.commission.ChangeCommissionActivity;
import com.torvotra.ui.commission.ItemData;
import com.torvotra.ui.common.BaseListAdapter;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调佣历史记录
 *
 */
public class CommissionHistoryActivity extends BaseFragmentActivity {
    /**
     * Request code for the detail screen; onActivityResult reaches it through this. because its
     * own parameter has the same name.
     */
    private final int requestCode = 1;
    private ListView listView;
    private View dividerView;
    private TextView noDataTip;
    /**
     * Rebuilt from scratch on each non-empty response and handed to the adapter; an empty or
     * failed response leaves the previous list in place.
     */
    public ArrayList<ItemData> itemDataList;
    private BaseListAdapter<ItemData> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_commission_history);

        setTitleText("调佣记录");
        showBackButton();

        listView = (ListView) findViewById(R.id.fragment_commission_history_list);

        dividerView = (View) findViewById(R.id.listview_divider);
        noDataTip = (TextView) findViewById(R.id.fragment_commission_history_no_data_tip);

        setupList();//最近调佣记录列表
        loadHistory();//请求服务器获取最近调佣记录
    }

    private void setupList() {
        adapter = new BaseListAdapter<ItemData>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                // Inflated against the list as parent but not attached, so the row gets its layout
                // parameters and the list attaches it.
                View view = LayoutInflater.from(CommissionHistoryActivity.this).inflate(
                        R.layout.fragment_commission_history_list_item, parent, false);
                return new ItemViewHolder(view);
            }
        };

        listView.setAdapter(adapter);
        /** 列表项点击事件：进入调佣详情页面 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by the id argument cast to int, and ItemData travels as a
                // Serializable or Parcelable extra.
                ItemData data = adapter.getItem((int) id);
                Intent intent = new Intent(CommissionHistoryActivity.this, ChangeCommissionActivity.class);

                intent.putExtra("data", data);
                startActivityForResult(intent, requestCode);
            }
        });
    }


    /**
     * 请求服务器获取最近调佣记录
     */
    public void loadHistory() {
        JSONObject jsonObject = new JSONObject();
        RequestParamUtils.putBrokerParams(jsonObject);

        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "trade/getbrokerage", jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errorNo, String errMsg, JSONObject result) {
                // Only the body's code field decides success; errorNo is not consulted.
                int code = result.optInt("code");
                if (code == 0) {
                    JSONArray listJson = result.optJSONArray("data");
                    if (listJson != null && listJson.length() > 0) {
                        itemDataList = new ArrayList<ItemData>();
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject itemJsonObject = listJson.optJSONObject(i);
                            if (itemJsonObject != null) {
                                // Each element is turned back into JSON text and parsed by Gson,
                                // so ItemData's fields are filled by matching key names.
                                Gson gson = new Gson();
                                //解析构建ItemData对象
                                ItemData itemData = gson.fromJson(itemJsonObject.toString(), ItemData.class);
                                // If every record is deleted, the list ends up empty and showItems
                                // falls back to the no-data tip.
                                if (itemData.status != ItemData.STATUS_DEL) {     //过滤掉已删除的
                                    itemDataList.add(itemData);
                                }

                            }
                        }
                        showItems(itemDataList);//显示拿到的解析过的数据
                    } else {
                        // A missing or empty data array, a non-zero code and a failed request all
                        // show the no-data tip.
                        showEmpty(true);
                    }
                } else {
                    showEmpty(true);
                }
            }

            @Override
            public void onRequestFail(String errMsg) {
                showEmpty(true);
            }
        });
    }


    private void showItems(List<ItemData> itemList) {
        if (itemList != null && itemList.size() > 0) {
            showEmpty(false);
            // The list and divider were made visible just before the adapter receives the new
            // records.
            adapter.setItems(itemList);
        } else {
            showEmpty(true);
        }
    }

    /**
     * 如果数据为空，显示提示符
     */
    private void showEmpty(boolean empty) {
        if (empty) {
            dividerView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the detail screen reloads; a cancelled visit keeps the current
        // list.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            loadHistory();//重新获取数据，显示
        }
    }


    /**
     * 历史调佣记录列表项控制器
     */
    private class ItemViewHolder extends BaseListAdapter.ViewHolder<ItemData> {
        private TextView timeText;   //请求时间
        private TextView commissionText;//调佣比例
        private TextView statusText;  //返佣状态

        //初始化各标签
        public ItemViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) findView(R.id.fragment_commission_history_list_item_time);
            commissionText = (TextView) findView(R.id.fragment_commission_history_list_item_commission);
            statusText = (TextView) findView(R.id.fragment_commission_history_list_item_status);
        }

        @Override
        public void bindItem(ItemData data) {
            // A null item leaves the row's views as they were.
            if (null != data) {
                commissionText.setText(data.dsp_commission);
                timeText.setText(data.request_time);
                statusText.setText(data.dsp_status);
                // Every non-null item sets a colour, so a reused row does not keep its previous
                // record's colour. Blue is used for new, agreed but not processed and any other
                // status, gray for broker-cancelled and failed, and green for ended.
                if (data.status == ItemData.STATUS_NEW) {
                    statusText.setTextColor(getResources().getColor(R.color.text_color_blue));
                }
                //状态标签值的颜色——经纪人取消
                else if (data.status == ItemData.STATUS_BROKER_CANCEL) {
                    statusText.setTextColor(getResources().getColor(R.color.text_color_gray_9));
                }
                else if (data.status == ItemData.STATUS_USER_AGREE_SERVICE_NOT_PROCESS) {
                    statusText.setTextColor(getResources().getColor(R.color.text_color_blue));
                }
                else if (data.status == ItemData.STATUS_END) {
                    statusText.setTextColor(getResources().getColor(R.color.text_color_green));
                }
                //状态标签值的颜色——未成功
                else if (data.status == ItemData.STATUS_BROKER_FAIL) {
                    statusText.setTextColor(getResources().getColor(R.color.text_color_gray_9));
                }
                //状态标签值的颜色——其它情况
                else {
                    statusText.setTextColor(getResources().getColor(R.color.text_color_blue));
                }
            }
        }
    }
}

/*
 * Shows the details of one new share issue as a two-column list. The launching intent's
 * "DETAIL_JSON" extra is used as a URL, which is fetched over HTTP. Each top-level key of the
 * returned JSON object becomes a key/value row, and the list shows the row's value beside a label
 * looked up from the key in IpoField. The list's adapter reads detailRows, and the response
 * handler fills detailRows, so the adapter must be attached before the request goes out.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsXgfxDetailScreen extends BaseActivity {
    private HttpRequest request;
    /**
     * Holds the request URL, not JSON text. It stays empty without an intent and becomes null if
     * the extra is missing; loadDetail sends nothing in either case.
     */
    private String detailJson = "";
    /**
     * Each entry is a {key, value} pair. handleResponse appends entries and the adapter reads them
     * by position.
     */
    private List<String[]> detailRows = new ArrayList<>();

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.xgfx_detail_screen);
        Intent intent = this.getIntent();
        if (null != intent) {
            detailJson = intent.getStringExtra("DETAIL_JSON");
        }
        // setupViews runs first so the adapter is already on the list when loadDetail's reply
        // triggers notifyDataSetChanged.
        setupViews();
        loadDetail();
    }

    protected void setupViews() {
        ListView detailList = (ListView) findViewById(R.id.mList);
        detailList.setAdapter(this.adapter);

        DzhHeader mHeader = (DzhHeader) findViewById(R.id.customHeader);
        mHeader.create(
                this,
                new DzhHeader.TitleListener() {

                    @Override
                    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
                        config.style = 40;
                        config.title = "新股发行";

                        // Click Events
                        config.listener = new DzhHeader.ChildClickListener() {
                            @Override
                            public boolean OnChildClick(View v) {
                                // The header tags each clickable child with its position. Position
                                // 0, the left button, closes the screen. Any other position does
                                // nothing but is still reported as handled by returning true.
                                int position = (Integer) v.getTag();

                                switch (position) {
                                    case 0: { // left
                                        finish();
                                    }
                                    break;
                                }
                                return true;
                            }
                        };
                    }

                    @Override
                    public void getTitle(DzhHeader header) {
                    }
                });
    }

    protected void loadDetail(){
        if(!TextUtils.isEmpty(detailJson)) {
            // The request is kept in a field so handleResponse can tell its reply apart from
            // others by identity.
            request = new HttpRequest();
            request.setUrl(detailJson);
            // Registering routes this request's reply, timeout and errors to this activity's
            // callbacks.
            registRequestListener(request);
            sendRequest(request);
        }
    }

    @Override
    public void handleResponse(NetRequest aRequest, NetResponse aResponse) {
        if (request == aRequest) {
            final byte[] bs = ((HttpResponse2)aResponse).getData();
            String content;
            try {
                content = new String(bs, "UTF-8");
                Functions.log("content: " + content);

                try {
                    // Rows are appended in the order the key iterator yields them, and earlier
                    // rows are kept. getString turns non-string values into text. For example,
                    // {"gpmc":"A","sprice":12.5} adds ["gpmc","A"] and then ["sprice","12.5"].
                    JSONObject jsonObject = new JSONObject(content);
                    Iterator<String> it = jsonObject.keys();
                    while(it.hasNext()){
                        String jsonKey = it.next();
                        String result = jsonObject.getString(jsonKey);
                        String[] onerow = {jsonKey, result};
                        detailRows.add(onerow);

                        Functions.log("result: " + result);
                    }

                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Functions.log("===d: Error Response.");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest aRequest) {

    }

    @Override
    public void netException(NetRequest aRequest, Exception e) {

    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The row count drives how many times getView is called.
            return detailRows == null ? 0 : detailRows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;

            View v = null;
            // A recycled row view already carries its holder in its tag, so only new views are
            // inflated and searched for their two text views.
            if (convertView == null) {
                holder = new ItemViewHolder();
                v = getLayoutInflater().inflate(R.layout.xgfx_detail_item, parent, false);
                holder.nameView = (TextView) v.findViewById(R.id.keyName);
                holder.valueView = (TextView) v.findViewById(R.id.value);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemViewHolder) v.getTag();
            }

            String[] item = detailRows.get(position);
            if (item == null || item.length < 2) {
                return null;
            }

            // Keys not present in IpoField get an empty label, so the value shows with a blank
            // name.
            holder.nameView.setText(IpoField.getLabelByKey(item[0]));
            holder.valueView.setText(item[1]);
            return v;
        }

        class ItemViewHolder {
            private TextView nameView;
            private TextView valueView;
        }
    };

    /**
     * Maps JSON field keys to display labels. In every constant the key string equals the
     * constant's name. fxfy and ipocost carry the same label.
     */
    public enum IpoField {
        pcode("pcode", "申购代码"),
        sprice("sprice", "发行价"),
        sxzj("sxzj", "上限资金"),
        sxje("sxje", "所需金额"),
        sxzh("sxzh", "所需账户"),
        gpdm("gpdm", "股票代码"),
        gpdmqc("gpdmqc", "股票代码全称"),
        gpmc("gpmc", "股票名称"),
        ldate("ldate", "上市日"),
        snum("snum", "发行量总额(万股)"),
        olnum("olnum", "网上发行量(万股)"),
        id("id", "新股编号"),
        djzjhj("djzjhj", "合计冻结资金(亿元)"),
        pnummax("pnummax", "拟发行数量上限"),
        pnummin("pnummin", "拟发行数量下限"),
        exchang2("exchang2", "市场信息"),
        fxfy("fxfy", "发行费用"),
        aipe("aipe", "发行前市盈率"),
        bipe("bipe", "发行后市盈率"),
        offtfund("offtfund", "网下冻结资金(亿元)"),
        ofnum("ofnum", "网下发行量(万股)"),
        ofpnummax("ofpnummax", "网下拟配售数量上限"),
        ofpnummin("ofpnummin", "网下拟配售数量下限"),
        olaccpmax("olaccpmax", "上限"),
        olftfund("olftfund", "网上冻结资金(亿元)"),
        oliratio("oliratio", "中签率(%)"),
        olpimax("olpimax", "网上拟发行数量上限"),
        olpimin("olpimin", "网上拟发行数量下限"),
        olratioanndate("olratioanndate", "中签率公布日"),
        olranndate("olranndate", "中签号公布日"),
        olthawdate("olthawdate", "网上申购款解冻日"),
        refundofpdate("refundofpdate", "网下配售申购资金退款日"),
        ipocost("ipocost", "发行费用"),
        ipofund("ipofund", "募资(亿元)"),
        oipsdate("oipsdate", "网上申购日"),
        srzd("srzd", "首日涨跌");

        private String key;
        private String label;

        private IpoField(String key, String label) {
            this.key = key;
            this.label = label;
        }

        /**
         * Scans all constants in declaration order and returns the first match's label, or "" when
         * nothing matches. A null key never equals a stored key, so it also gives "". For example,
         * "sprice" returns the label of sprice, and "xyz" returns "".
         */
        public static String getLabelByKey(String key) {
            String label = "";
            for (IpoField n : IpoField.values()) {
                if (n.getKey().equals(key)) {
                    label = n.getLabel();
                    break;
                }
            }
            return label;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }
}

/*
 * Shows the option T-quote for one underlying. init builds one sortable column header per
 * configured option field and sends a single 3202 request with the underlying's code.
 * handleResponse decodes the rows, groups them by expiry in arrival order and hands each group to
 * OptionListView. Header taps re-run showRows, which re-sorts copies of the stored groups by the
 * chosen column. Row taps go to openContract, which reads the rows back from the view, so the
 * indexes match what is on screen. onResume re-applies column visibility when the screen comes
 * back, for example after the settings screen closes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppConfig2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.OptionListView;
import com.android.dazhihui.ui.widget.OptionSetting;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 期权列表界面（指数页“期权”组或多股同列里的 SH510050 打开，带标的 stock_vo 与标题 BUNDLE_OPTION_TITLE）：
 * 向行情服务器要标的的期权 T 型报价（3202：标的代码），按到期日分组，每行一个行权价，左侧认购、右侧认沽。
 * 点表头按该列排序（左侧的列按认购、右侧按认沽），点一行打开该侧合约的个股界面，“设置”打开 OptionSetting 选列。
 * 3202 应答：标的代码、标的小数位、标的最新价、期权小数位、行数，再逐行见 Stock3202Vo.decode。
 */
public class OptionListNewActivity extends BaseActivity implements View.OnClickListener {

    /** 点一行：left 为左侧（认购）。 */
    public interface OnChildClickListener {
        /**
         * groupIndex indexes the view's groups, and childIndex indexes the rows of that group in
         * their displayed, possibly sorted, order, which is how openContract reads them back from
         * getChList.
         */
        void onChildClick(int groupIndex, int childIndex, boolean left);
    }

    /** 点表头，header 的 sortOrder 已改好。 */
    public interface OnHeaderClickListener {
        void onHeaderClick(OptionListView.HeaderItem header);
    }

    private StockVo stock;
    private OptionListView optionListView;
    /**
     * The same HeaderItem objects are handed to the view in init. showRows reads their sortOrder
     * and onResume writes their visible flag, so both sides work on one set of headers.
     */
    private final List<OptionListView.HeaderItem> headers = new ArrayList<OptionListView.HeaderItem>();
    /** 各到期日的行，按应答的顺序（行权价从低到高）。 */
    private final Map<Integer, List<Stock3202Vo>> chains = new LinkedHashMap<Integer, List<Stock3202Vo>>();
    /**
     * Kept so handleResponse can drop, by identity, the responses to any other request.
     */
    private StockRequest request;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.option_list_activity);
        Bundle extras = getIntent().getExtras();
        // Without a stock_vo extra, stock stays null, no request is sent and the list stays empty.
        stock = extras != null ? (StockVo) extras.getParcelable("stock_vo") : null;
        String title = extras != null ? extras.getString("BUNDLE_OPTION_TITLE", "") : "";
        // A missing or empty title falls back to the underlying's name followed by 期权.
        if ((title == null || title.length() == 0) && stock != null) {
            title = stock.getName() + "期权";
        }
        ((TextView) findViewById(R.id.option_title)).setText(title);
        findViewById(R.id.head_menu_left).setOnClickListener(this);
        findViewById(R.id.option_setting).setOnClickListener(this);

        optionListView = (OptionListView) findViewById(R.id.option_list_view);
        for (String field : AppConfig2.getInstance().getAllOptions()) {
            OptionListView.HeaderItem header = new OptionListView.HeaderItem();
            header.title = field;
            header.sortable = true;
            headers.add(header);
        }
        optionListView.setmHeader(headers);
        optionListView.setOnChrildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(int groupIndex, int childIndex, boolean left) {
                openContract(groupIndex, childIndex, left);
            }
        });
        optionListView.setmOnHeaderChrildClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(OptionListView.HeaderItem header) {
                showRows();
            }
        });
        changeLookFace(mLookFace);

        if (stock != null) {
            // The request body holds only the underlying's code.
            RequestPacket packet = new RequestPacket(3202);
            packet.writeString(stock.getCode());
            packet.setDescription("期权-T型报价");
            request = new StockRequest(packet);
            registRequestListener(request);
            sendRequest(request);
        }
    }

    /** 回到本界面时按设置重显各列。 */
    @Override
    protected void onResume() {
        super.onResume();
        List<String> shown = AppConfig2.getInstance().getShownOptions();
        for (OptionListView.HeaderItem header : headers) {
            // A column is shown only if its title is in the saved list, so choices made in
            // OptionSetting take effect when this screen resumes.
            header.visible = shown.contains(header.title);
        }
        optionListView.refreshColumnWidths();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_menu_left) {
            finish();
        } else if (v.getId() == R.id.option_setting) {
            startActivity(OptionSetting.class);
        }
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        if (req != request || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 3202 || body.data == null) {
            return;
        }
        // Reads the header fields in wire order. The underlying code is read only to step past it.
        // The underlying's decimal length and latest price and the options' decimal length are
        // then passed to every Stock3202Vo.decode call.
        PacketReader reader = new PacketReader(body.data);
        reader.readString();
        int stockDecLen = reader.readByte();
        int stockPrice = reader.readInt();
        int decLen = reader.readByte();
        int count = reader.readShort();
        // Cleared only after the header is read, so each reply rebuilds every group. The
        // LinkedHashMap keeps expiries in first-seen order: rows with expiries A, A, B, A give
        // group A with three rows, then group B.
        chains.clear();
        for (int i = 0; i < count; i++) {
            Stock3202Vo vo = new Stock3202Vo();
            vo.decode(reader, decLen, stockDecLen, stockPrice);
            List<Stock3202Vo> rows = chains.get(vo.expiry);
            if (rows == null) {
                rows = new ArrayList<Stock3202Vo>();
                chains.put(vo.expiry, rows);
            }
            rows.add(vo);
        }
        reader.close();
        // An empty reply leaves the view showing whatever it showed before.
        if (chains.isEmpty()) {
            return;
        }
        // Group ids are reset only when the ordered expiry list differs from the view's getFaList,
        // so a reply with the same expiries just updates the rows.
        if (!optionListView.getFaList().equals(new ArrayList<Integer>(chains.keySet()))) {
            optionListView.setGroupIds(new ArrayList<Integer>(chains.keySet()));
        }
        showRows();
    }

    /** 各组的行，按排序的列（sortOrder 1、2 认购降序、升序，3、4 认沽降序、升序）。 */
    private void showRows() {
        // If several headers have a nonzero sortOrder, the last one in column order wins.
        OptionListView.HeaderItem sorted = null;
        for (OptionListView.HeaderItem header : headers) {
            if (header.sortOrder != 0) {
                sorted = header;
            }
        }
        for (Map.Entry<Integer, List<Stock3202Vo>> e : chains.entrySet()) {
            // Sorting works on a copy, so chains keeps the reply's order, and with no sorted
            // header the rows go out in that order.
            List<Stock3202Vo> rows = new ArrayList<Stock3202Vo>(e.getValue());
            if (sorted != null) {
                final String column = sorted.title;
                // Example: sortOrder 3 gives call=false and sign=-1, so rows are ordered by the
                // put side's value for that column, highest first. sortOrder 2 sorts by the call
                // side, lowest first.
                final boolean call = sorted.sortOrder <= 2;
                final int sign = sorted.sortOrder == 1 || sorted.sortOrder == 3 ? -1 : 1;
                Collections.sort(rows, new Comparator<Stock3202Vo>() {
                    @Override
                    public int compare(Stock3202Vo a, Stock3202Vo b) {
                        return sign * Long.compare(a.getValue(column, call), b.getValue(column, call));
                    }
                });
            }
            optionListView.updateGroupData(e.getKey(), rows);
        }
    }

    /** 打开一行左侧（认购）或右侧（认沽）合约的个股界面，同组同侧的合约一起交给它。 */
    private void openContract(int groupIndex, int childIndex, boolean left) {
        // Rows come from the view, not from chains, so childIndex points into the same sorted
        // order the user tapped.
        List<Stock3202Vo> rows = optionListView.getChList().get(groupIndex);
        Vector<StockVo> contracts = new Vector<StockVo>();
        for (Stock3202Vo vo : rows) {
            // Every row of the group becomes a contract on the tapped side. The whole list and the
            // tapped index go to StockNavigator.openStock.
            contracts.add(left ? new StockVo(vo.name_buy, vo.code_buy, 1, false) : new StockVo(vo.name_sell, vo.code_sell, 1, false));
        }
        Bundle bundle = new Bundle();
        // The tapped contract is also passed under stock_vo for the opened screen.
        bundle.putParcelable("stock_vo", contracts.get(childIndex));
        StockNavigator.openStock(this, contracts, childIndex, bundle);
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Forwards the theme only once init has found the list view.
        if (optionListView != null) {
            optionListView.applyLookFace(lookFace);
        }
    }
}

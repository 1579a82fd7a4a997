/*
 * Shows the self-selected stock list. The codes come from the current group when grouping is on,
 * or from the self-stock manager otherwise. show sends a 2955 subtype 107 request for those codes.
 * handleResponse decodes the rows into Stock2990Vo and gives them to HomeViewAdapter on the UI
 * thread. The sort menu reads and sets the adapter's SortMode through getSortMode and setSortMode.
 * The group dialog, and each onResume while the page is visible, call show again.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter;
import com.android.dazhihui.ui.model.stock.adapter.HomeViewAdapter.SortMode;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.entity.SelfGroupItem;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupDialog;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.ui.widget.SelfStockSortMenuLayout;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 自选股页（主界面的“自选”分页）：标题为“自选股”，分组时为当前分组名（点它打开分组框 SelfGroupDialog），“更多”打开自选股更多列表（SelfStockMoreListScreen）；
 * 表头（SelfStockSortMenuLayout）点列排序、“编辑”打开 SelfStockEditScreen、“多股同列”打开
 * SelfStockMoreMinuteActivity；列表按自选股代码请求 2955 子类型 107（带各列的字段），按排序方式（SortMode）排列，点一行打开个股。
 * 每次显示（show、onResume）重新请求。
 */
public class HomeViewFragment extends BaseFragment {
    /**
     * Created in onCreateView; show returns early while it is null, so a show before the view
     * exists sends nothing.
     */
    private HomeViewAdapter adapter;
    private TextView groupName;
    private StockRequest selfRequest;
    private View root;
    private SelfStockSortMenuLayout sortMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.home_view_fragment, container, false);
        groupName = (TextView) root.findViewById(R.id.home_view_group);
        groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupDialog();
            }
        });
        root.findViewById(R.id.home_view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelfStockMoreListScreen.class));
            }
        });
        adapter = new HomeViewAdapter(getActivity());
        sortMenu = (SelfStockSortMenuLayout) root.findViewById(R.id.home_view_sort);
        sortMenu.setHomeViewFragment(this);
        // Called after sortMenu is assigned because changeLookFace does nothing while sortMenu is
        // null.
        changeLookFace(mLookFace);
        ListView list = (ListView) root.findViewById(R.id.home_view_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row goes to the navigator, not just the tapped one, so the stock screen
                // can move through the list starting at position.
                Vector<StockVo> stocks = new Vector<StockVo>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    Stock2990Vo s = adapter.getItem(i);
                    stocks.add(new StockVo(s.name, s.code, s.type, false));
                }
                StockNavigator.openStock(getActivity(), stocks, position, null);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page does not request; it reloads the next time show is called.
        if (!isHidden()) {
            show();
        }
    }

    /** 表头随皮肤换字色，页面底色随之换（黑色皮肤下白字不落在浅底上）。 */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Both sortMenu and root are set in onCreateView, so root is non-null whenever this
        // passes.
        if (sortMenu != null && lookFace != null) {
            sortMenu.applyTheme(lookFace);
            root.setBackgroundColor(getResources().getColor(lookFace == LookFace.BLACK
                    ? R.color.theme_black_market_list_bg : R.color.theme_white_market_list_bg));
        }
    }

    /** 分组时（AppFeatureConfig.isSelfGrouping）点标题：分组框挂在标题下，选了别的分组就换成它的股票。 */
    private void showGroupDialog() {
        if (!AppFeatureConfig.isSelfGrouping()) {
            return;
        }
        SelfGroupDialog dialog = new SelfGroupDialog(getActivity());
        SelfGroupItem current = SelfGroupManager.getInstance().getCurrentGroup();
        // An empty id is passed when there is no current group.
        dialog.setSelectedGroupId(current == null ? "" : String.valueOf(current.getId()));
        dialog.setAnchorView(groupName);
        dialog.setSelectListener(new SelfGroupDialog.OnGroupSelectListener() {
            @Override
            public void onGroupSelected() {
                // Choosing a group only reloads; codes() then reads the newly current group.
                show();
            }
        });
        dialog.show();
    }

    /** 自选股页列出的代码：分组时为当前分组的，否则为自选股。 */
    public static List<String> codes() {
        if (AppFeatureConfig.isSelfGrouping()) {
            SelfGroupItem current = SelfGroupManager.getInstance().getCurrentGroup();
            // No current group, or a group without a stock list, yields a new empty list, so an
            // empty request is still sent.
            return current == null || current.getStocks() == null ? new ArrayList<String>() : current.getStocks();
        }
        return SelfSelectedStockManager.getInstance().getSelfStockCodeVector();
    }

    public SortMode getSortMode() {
        return adapter.getSortMode();
    }

    public void setSortMode(SortMode mode) {
        adapter.setSortMode(mode);
    }

    /** 重新显示：分组名与自选股行情。 */
    @Override
    public void show() {
        super.show();
        if (adapter == null) {
            return;
        }
        groupName.setText(AppFeatureConfig.isSelfGrouping() ? SelfGroupManager.getInstance().getCurrentGroupName() : "自选股");
        RequestPacket packet = new RequestPacket(2955);
        packet.writeShort(107);
        packet.writeShort(0xFF); // the fields of the columns: 成交量, 换手, 量比, 委比, 市盈, 市净, 总市值, 流通市值 (Stock2990Vo)
        // codes() is read at send time, so group changes take effect on the next show.
        packet.writeStringVector(codes());
        // Each show replaces selfRequest; handleResponse ignores replies to earlier requests.
        selfRequest = new StockRequest(packet);
        registRequestListener(selfRequest);
        sendRequest(selfRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != selfRequest || !(response instanceof PacketResponse)) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.type != 2955 || body.data == null) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // The header is a skipped short, a field flag, another skipped short and a row count; the
        // flag and subtype 107 tell decode which fields each row holds.
        reader.readShort();
        int flag = reader.readShort();
        reader.readShort();
        int count = reader.readShort();
        final List<Stock2990Vo> list = new ArrayList<Stock2990Vo>();
        for (int i = 0; i < count; i++) {
            Stock2990Vo vo = new Stock2990Vo();
            // Rows that decode reports as failed are left out, so the list can be shorter than
            // count.
            if (vo.decode(reader, 107, flag)) {
                list.add(vo);
            }
        }
        reader.close();
        if (getActivity() != null) {
            // The adapter is changed only on the UI thread; a reply that arrives after detach is
            // dropped.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(list);
                }
            });
        }
    }
}

/*
 * Shows the user's stock alerts in a list drawn from the shared AppConfig warning list, and keeps
 * that list in step with the server. Creating, resuming or showing the fragment sends a list
 * request wrapped in a 3001 outer packet. handleResponse parses the JSON reply, rebuilds the
 * shared list, and sends a delete request for entries that fail WarningItem.isWarningValid; a
 * successful delete reply triggers another list request. The edit button toggles the adapter's
 * edit mode, which reveals row delete icons that stage a code in pendingDeleteCodes and ask for
 * confirmation before deleting.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.JsonWarnVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageWarnListFragment extends AdvertBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    View rootView;

    private Button editButton;
    private ListView listView;
    private WarnListAdapter adapter;
    /**
     * Label prefixes for the alert rows, read from the message_warning_set string array; getView
     * indexes entries 0 through 6, so the array needs at least seven entries.
     */
    private String[] warnTitles = null;
    private View addWarnView;
    /**
     * Singleton holding the warning list, request token, owner id and current item; the adapter
     * reads its rows straight from it, so any change to that list must be followed by refreshList
     * to be seen.
     */
    private AppConfig warnManager;

    /**
     * Both requests are registered with this fragment and answered through handleResponse, which
     * tells the replies apart by the sub-packet id inside them, not by these references.
     */
    private StockRequest setWarnRequest = null, warnListRequest = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_warn_fragment, null);
        initViews(rootView, inflater);
        return rootView;
    }

    /**
     * Binds the views, makes sure the shared list exists and sends the first list request; the
     * empty list is created first because onItemClick and getView call getWarningList().size()
     * without a null check.
     */
    public void initViews(View view, LayoutInflater inflater) {
        editButton = (Button) view.findViewById(R.id.edit);
        listView = (ListView) view.findViewById(R.id.message_warn_listview);
        addWarnView = view.findViewById(R.id.add_warn_set);

        warnManager = AppConfig.getInstance();

        warnTitles = this.getResources().getStringArray(R.array.message_warning_set);
        //列表未初始化时创建空列表
        if (AppConfig.getInstance().getWarningList() == null)
            AppConfig.getInstance().setWarningList(new ArrayList<WarningItem>());
        editButton.setOnClickListener(this);
        addWarnView.setOnClickListener(this);
        // The add-alert row is made visible only when the host is MessageWarnScreenActivity; in
        // any other host it keeps the visibility set in the layout.
        if (getActivity() != null && getActivity() instanceof MessageWarnScreenActivity) {
            addWarnView.setVisibility(View.VISIBLE);
        }
        adapter = new WarnListAdapter();
        sendWarnListRequest();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        changeLookFace(mLookFace);
    }

    /**
     * Builds an outer 3001 packet whose first byte is 2, nests a 347 sub-packet with user name,
     * device id, platform type and app version, and attaches the shared request token;
     * handleResponse expects the same leading byte 2 in the reply.
     */
    public void sendWarnListRequest() {
        RequestPacket requestPacket = new RequestPacket(3001);
        requestPacket.writeByte(2);
        RequestPacket request = new RequestPacket(347);
        request.writeString(UserManager.getInstance().getUserName());
        request.writeString(SettingManager.getInstance().getDeviceId());
        request.writeByte(SettingManager.getInstance().getPlatformType());
        request.writeString(SettingManager.getInstance().getVersion());

        requestPacket.addSubPacket(request, 1, warnManager.getRequestToken());

        warnListRequest = new StockRequest(requestPacket);
        registRequestListener(warnListRequest);
        sendRequest(warnListRequest);
    }

    /**
     * Same envelope as the list request, but the 341 sub-packet also carries the codes to delete;
     * a null or empty array sends nothing. On success the 341 branch of handleResponse requests a
     * fresh list, which is how the rows update after a delete.
     */
    public void sendDeleteRequest(String[] codes) {
        if (codes == null || codes.length == 0)
            return;

        RequestPacket requestPacket = new RequestPacket(3001);
        requestPacket.writeByte(2);
        RequestPacket request = new RequestPacket(341);
        request.writeString(UserManager.getInstance().getUserName());
        request.writeString(SettingManager.getInstance().getDeviceId());
        request.writeByte(SettingManager.getInstance().getPlatformType());
        request.writeString(SettingManager.getInstance().getVersion());

        request.writeStringArray(codes);

        requestPacket.addSubPacket(request, 1, AppConfig.getInstance().getRequestToken());

        setWarnRequest = new StockRequest(requestPacket);
        registRequestListener(setWarnRequest);
        sendRequest(setWarnRequest);
    }

    /**
     * 显示删除确认框
     *
     * @param flag
     */
    protected void showDeleteConfirm(int flag) {
        // The two dialogs differ only in title: confirm sends whatever is staged in
        // pendingDeleteCodes and clears it, cancel just clears it, so a staged code never carries
        // over to a later dialog. Any other flag shows nothing and leaves the staged codes as they
        // are.
        if (flag == 101) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.delete_all_warnsets)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (pendingDeleteCodes != null) {
                                sendDeleteRequest(pendingDeleteCodes);
                                pendingDeleteCodes = null;
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    pendingDeleteCodes = null;
                }
            }).create().show();
        } else if (flag == 102) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.delete_this_warnset)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (pendingDeleteCodes != null) {
                                sendDeleteRequest(pendingDeleteCodes);
                                pendingDeleteCodes = null;
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    pendingDeleteCodes = null;
                }
            }).create().show();
        }
    }

    /**
     * Codes waiting for confirmation; set by a row's delete button and consumed or cleared by the
     * dialog buttons. Tapping another delete button before answering replaces the earlier codes.
     */
    private String[] pendingDeleteCodes = null;

    /**
     * Flips the adapter's edit flag and relabels the button (编辑 to enter, 保存 to leave); the redraw
     * is needed because getView decides delete-icon visibility from this flag. Leaving edit mode
     * sends nothing to the server, since each delete is sent on its own confirmation.
     */
    public void toggleEditMode() {
        if (adapter.editMode) {
            adapter.editMode = false;
            editButton.setText("编辑");
        } else {
            adapter.editMode = true;
            editButton.setText("保存");
        }
        refreshList();
    }

    /**
     * Wraps the list request so an exception while building or sending it is printed instead of
     * escaping from onResume or show.
     */
    public void requestWarnList() {
        try {
            sendWarnListRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshList() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that coming back from AddWarningActivity or SearchStockScreen shows
        // the server's current list.
        requestWarnList();
    }

    @Override
    public void show() {
        super.show();
        // show is called by MessageWarnScreen.switchTab when this tab is checked, so each switch
        // to the tab also refetches.
        requestWarnList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_warn_set) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchStockScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.edit) {
            toggleEditMode();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps on positions beyond the current list, which can shrink when a reply clears
        // and rebuilds it.
        if (position >= warnManager.getWarningList().size())
            return;
        // In the standalone activity the tap opens AddWarningActivity with the item's name, code
        // and position; in the tabbed screen the same extras go onto the host activity's own
        // intent and tab 0 is selected instead. Either way the tapped item is stored as the
        // current warning item first.
        if (getActivity() instanceof MessageWarnScreenActivity) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddWarningActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 8002);
            bundle.putString("name", warnManager.getWarningList().get(position).getmWarningName());
            bundle.putString("code", warnManager.getWarningList().get(position).getmWarningCode());
            bundle.putInt("index", position);
            warnManager.setCurrentWarningItem(warnManager.getWarningList().get(position));
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        } else if (getActivity() instanceof MessageWarnScreen) {
            Intent intent = getActivity().getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 8002);
            bundle.putString("name", warnManager.getWarningList().get(position).getmWarningName());
            bundle.putString("code", warnManager.getWarningList().get(position).getmWarningCode());
            bundle.putInt("index", position);
            warnManager.setCurrentWarningItem(warnManager.getWarningList().get(position));
            intent.putExtras(bundle);
            ((MessageWarnScreen) getActivity()).selectTab(0);
        }

    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Only replies with outer type 3001 and a leading byte of 2 are parsed. Sub-packets are
        // then read in a loop: each starts with an id, two shorts that are skipped and an owner id
        // saved to warnManager, followed by a body that depends on the id. Any exception while
        // reading or parsing is printed, and the list keeps whatever state it had reached.
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseBody responseBody = ((PacketResponse) response).getResponseBody();
            if (responseBody == null || responseBody.data == null)
                return;
            if (responseBody.type == 3001) {
                try {
                    PacketReader reader = new PacketReader(responseBody.data);
                    int ret = reader.readByte();
                    Functions.debugLog("=======COMM_WARNING  flag=window" + ret);
                    if (ret == 2) {
                        while (true) {
                            int id = reader.readShort(); //组包Id
                            reader.readShort();
                            reader.readShort();
                            warnManager.setOwnerId(reader.readString());

                            if (id == 341) {
                                int errorCode = reader.readByte();
                                if (errorCode == 0) {
                                    sendWarnListRequest(); //刷新预警列表
                                } else if (errorCode == 1) {
                                    reader.readString();
                                    String errorMsg = reader.readLongString();
                                    showShortToast(errorMsg);
                                }
                            } else if (id == 347) {
                                int errorCode = reader.readByte();
                                if (errorCode == 0) {//成功
                                    String jsonWarns = reader.readLongString();
                                    JSONObject jsonObject = new JSONObject(jsonWarns);
                                    JsonWarnVo.CurrentWarnResponse responseVo = new Gson()
                                            .fromJson(jsonObject.toString(), JsonWarnVo.CurrentWarnResponse.class);

                                    if (responseVo == null || (responseVo.StkLists == null || responseVo.StkLists.size() < 0))
                                        return;

                                    int cnt = responseVo.StkLists.size();
                                    // The server reply replaces the cache completely, so the list
                                    // is cleared and redrawn empty before the new items are added
                                    // one by one.
                                    warnManager.clearWarningList();//从服务端获取预警数据 需要清除缓存里的数据
                                    refreshList();

                                    List<String> needDeleteStocks = new ArrayList<String>();

                                    for (int i = 0; i < cnt; i++) {
                                        WarningItem warningItem = new WarningItem();

                                        JsonWarnVo.CurrentWarnVo warnSet = responseVo.StkLists.get(i);

                                        // VA is copied into the day-increase, day-fall and
                                        // hand-over count fields as well as into VA itself, and
                                        // the land-mine value is set to 0 for every item.
                                        warningItem.setmWarningCode(warnSet.SC);
                                        warningItem.setmWarningName(warnSet.SN);
                                        warningItem.setmOverPrice(warnSet.PG);
                                        warningItem.setmBelowPrice(warnSet.PS);
                                        warningItem.setmDayIncrease(warnSet.Inc);
                                        warningItem.setmDayIncreaseNum(warnSet.VA);
                                        warningItem.setmDayFall(warnSet.Dec);
                                        warningItem.setmDayFallNum(warnSet.VA);
                                        warningItem.setmDayHandOver(warnSet.Exc);
                                        warningItem.setmDayHandOverNum(warnSet.VA);

                                        warningItem.setmDayLandMine(0);
                                        warningItem.setmDecimalNum(warnSet.Pre);
                                        warningItem.setMfiveMinIncrease(warnSet.HS);
                                        warningItem.setMfiveMinFall(warnSet.FS);
                                        warningItem.setVA(warnSet.VA);

                                        // Invalid entries are never shown; their codes are
                                        // gathered and removed on the server in one delete request
                                        // after the loop, and that request's success reply
                                        // triggers another list request.
                                        if (warningItem.isWarningValid()) {
                                            warnManager.getWarningList().add(warningItem);
                                            refreshList();
                                        } else {
                                            needDeleteStocks.add(warningItem.getmWarningCode());
                                        }
                                    }

                                    if (needDeleteStocks.size() > 0) {
                                        String[] codes = new String[needDeleteStocks.size()];
                                        for (int j = 0; j < needDeleteStocks.size(); j++) {
                                            codes[j] = needDeleteStocks.get(j);
                                        }
                                        sendDeleteRequest(codes);
                                    }
                                } else if (errorCode == 1) {
                                    reader.readString();
                                    String errorMsg = reader.readLongString();
                                    showShortToast(errorMsg);
                                }
                            }
                            // Only ids 341 and 347 keep the loop going; the first other id ends
                            // parsing after its header has been read.
                            if (id != 341 && id != 347)
                                break;//遇到其他组包Id时结束
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds no data of its own: every call reads the shared list in warnManager, so the rows
     * reflect whatever that list holds at the moment of drawing, and editMode only changes how
     * rows look.
     */
    class WarnListAdapter extends BaseAdapter {
        private boolean editMode = false;

        @Override
        public int getCount() {
            // A null or empty shared list yields zero rows, so getView is not called with
            // positions into a missing list.
            if (warnManager.getWarningList() == null || warnManager
                    .getWarningList().isEmpty())
                return 0;

            return warnManager.getWarningList().size();
        }

        @Override
        public Object getItem(int position) {
            if (warnManager.getWarningList() == null || warnManager
                    .getWarningList().isEmpty())
                return null;
            return warnManager.getWarningList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On first inflate the eight condition views are looked up by resource ids named
            // message_warn_listitem_tv0 to message_warn_listitem_tv7 through getIdentifier and
            // kept in a ViewHolder on the row's tag; recycled rows reuse them.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.message_warn_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.codeView = (TextView) convertView.findViewById(R.id.code);

                for (int i = 0; i < viewHolder.priceViews.length; i++) {
                    int id = getResources().getIdentifier("message_warn_listitem_tv" + i, "id", getActivity().getPackageName());
                    viewHolder.priceViews[i] = ((TextView) convertView.findViewById(id));
                }
                viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.message_warnlist_btn);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position < warnManager.getWarningList().size()) {
                WarningItem item = warnManager.getWarningList().get(position);
                viewHolder.nameView.setText(item.getmWarningName());
                viewHolder.codeView.setText(Functions.getDisplayCode(item.getmWarningCode()));

                // Each condition whose value is 0 or more fills the next free view in order, so
                // rows have no gaps, and negative values are skipped. Prices use the item's
                // decimal count, percentages always two places. Example: with only the over price
                // and the day fall set, view 0 gets the price text, view 1 the day-fall text, and
                // the loop below hides views 2 to 7.
                int precisionBit = item.getmDecimalNum();
                int index = 0;
                if (item.getmOverPrice() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[0] + "<font color='#e30000'>"
                            + Functions.formatFloat(item.getmOverPrice(), precisionBit) + "</font>元"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                if (item.getmBelowPrice() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[1] + "<font color='#4caa28'>"
                            + Functions.formatFloat(item.getmBelowPrice(), precisionBit) + "</font>元"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                if (item.getmDayIncrease() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[2] + "<font color='#e30000'>"
                            + Functions.formatFloat(item.getmDayIncrease(), 2) + "%</font>"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                if (item.getmDayFall() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[3] + "<font color='#4caa28'>"
                            + Functions.formatFloat(item.getmDayFall(), 2) + "%</font>"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                if (item.getMfiveMinIncrease() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[4] + "<font color='#e30000'>"
                            + Functions.formatFloat(item.getMfiveMinIncrease(), 2) + "%</font>"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                if (item.getMfiveMinFall() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[5] + "<font color='#4caa28'>"
                            + Functions.formatFloat(item.getMfiveMinFall(), 2) + "%</font>"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                if (item.getmDayHandOver() >= 0) {
                    viewHolder.priceViews[index].setText(Html.fromHtml(warnTitles[6] + "<font color='#e30000'>"
                            + Functions.formatFloat(item.getmDayHandOver(), 2) + "%</font>"));
                    viewHolder.priceViews[index].setVisibility(View.VISIBLE);
                    index++;
                }

                // Hiding the rest matters because a recycled row can still show conditions from
                // the item it displayed before; at most seven conditions are filled, so view 7 is
                // always hidden.
                for (int i = index; i < viewHolder.priceViews.length; i++) {
                    viewHolder.priceViews[i].setVisibility(View.GONE);
                }

                if (editMode) {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteButton.setVisibility(View.GONE);
                }

                // The code is captured at each bind, so a recycled row's delete button targets the
                // item it currently shows and not an earlier one.
                final String code = item.getmWarningCode();
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pendingDeleteCodes = new String[]{code};
                        showDeleteConfirm(102);
                    }
                });

            }

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView codeView;
            /**
             * Eight slots, one more than the seven conditions getView can fill.
             */
            TextView[] priceViews = new TextView[8];
            ImageView deleteButton;
        }

    }
}

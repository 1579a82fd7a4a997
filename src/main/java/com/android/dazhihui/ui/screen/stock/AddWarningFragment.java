/*
 * Lets the user set alert conditions for one stock. onCreateView reads the code, name and any
 * existing conditions from the host activity's intent and the AppConfig warning list, then
 * requests a quote. handleResponse fills in the name, the decimals and the latest price from the
 * 2939 and 2940 replies. save packs the four fields into a JSON alert inside a 3001 packet. When
 * the 340 reply reports success, onSaved stores the alert in AppConfig's list. The alert type is
 * kept in AppConfig3, and both onResume and save read it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.JsonWarnVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 新建（screenId 8001）或修改（8002，条件取自 AppConfig 预警列表的第 index 条，或当前预警）一只股票的预警：显示最新价，
 * 填写股价上涨到、下跌到、日涨幅、日跌幅，保存时发 3001 子包 340（与 341/347 同样的用户头，
 * 后接这条预警的 JSON）。成功后预警放进 AppConfig 的预警列表并关闭界面。
 */
public class AddWarningFragment extends AdvertBaseFragment implements View.OnClickListener, ResponseListener {
    public static final int SUB_ADD_WARNING = 340;

    private String code;
    private String name;
    /**
     * Starts at 2, is replaced by an edited alert's value and then by any 2939 reply, and is sent
     * as the alert's Pre.
     */
    private int decimals = 2;
    /**
     * Raw integer from the 2940 reply; it is only displayed, through PriceFormat with the current
     * decimals.
     */
    private int latestPrice;
    private TextView stockView;
    private TextView priceView;
    private TextView rateView;
    private EditText overPriceEdit;
    private EditText belowPriceEdit;
    private EditText dayIncreaseEdit;
    private EditText dayFallEdit;
    /**
     * Both requests are kept so that handleTimeout and netException can tell a failed save from a
     * failed quote; only save failures are reported.
     */
    private StockRequest quoteRequest;
    private StockRequest saveRequest;
    /**
     * The alert from the latest save; onSaved builds the list entry from it, so a second save
     * before the reply replaces what a success stores.
     */
    private JsonWarnVo.CurrentWarnVo pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_warning_fragment, container, false);
        stockView = (TextView) root.findViewById(R.id.add_warn_stock);
        priceView = (TextView) root.findViewById(R.id.add_warn_price);
        rateView = (TextView) root.findViewById(R.id.add_warn_rate);
        overPriceEdit = (EditText) root.findViewById(R.id.add_warn_over_price);
        belowPriceEdit = (EditText) root.findViewById(R.id.add_warn_below_price);
        dayIncreaseEdit = (EditText) root.findViewById(R.id.add_warn_day_increase);
        dayFallEdit = (EditText) root.findViewById(R.id.add_warn_day_fall);
        root.findViewById(R.id.add_warn_rate_row).setOnClickListener(this);
        root.findViewById(R.id.add_warn_save).setOnClickListener(this);

        // Extras come from the activity's intent, not from getArguments, so the fragment depends
        // on how its host was started.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            code = extras.getString("code");
            name = extras.getString("name");
            // The current warning is the default; a valid index into the list overrides it, and an
            // out-of-range index such as 5 in a 3-item list is ignored.
            WarningItem item = AppConfig.getInstance().getCurrentWarningItem();
            // the warning at "index" of the list (the stock bar's 预警 and the list hand it over)
            int index = extras.getInt("index", -1);
            if (index >= 0 && AppConfig.getInstance().getWarningList() != null && index < AppConfig.getInstance().getWarningList().size()) {
                item = AppConfig.getInstance().getWarningList().get(index);
            }
            // Fields are prefilled only for screenId 8002, and only when the item's code matches
            // the intent code, so an item left over from another stock leaves them blank.
            if (extras.getInt("screenId") == 8002 && item != null && TextUtils.equals(item.getmWarningCode(), code)) {
                decimals = item.getmDecimalNum();
                fill(overPriceEdit, item.getmOverPrice());
                fill(belowPriceEdit, item.getmBelowPrice());
                fill(dayIncreaseEdit, item.getmDayIncrease());
                fill(dayFallEdit, item.getmDayFall());
            }
        }
        // A missing name or code shows as empty text instead of the word null.
        stockView.setText((name == null ? "" : name) + " " + (code == null ? "" : code));
        requestQuote();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 shows the every-trading-day mode; any other value shows the first-time-only
        // mode.
        int type = AppConfig3.getInstance().getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name");
        rateView.setText(type == 1 ? "每个交易日第一次" : "第一次");
    }

    /**
     * Negative values are the unset marker that valueOf produces, so those fields stay blank; 0 is
     * shown.
     */
    private static void fill(EditText edit, float value) {
        if (value >= 0) {
            edit.setText(String.valueOf(value));
        }
    }

    /** 最新价：2939 静态与 2940 成交。 */
    private void requestQuote() {
        // Without a code no quote is asked for, and the price row keeps its layout text.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        RequestPacket info = new RequestPacket(2939);
        info.writeString(code);
        RequestPacket deals = new RequestPacket(2940);
        deals.writeString(code);
        // Both packets travel in one request; their replies are told apart by body type in
        // handleResponse.
        quoteRequest = new StockRequest(new RequestPacket[]{info, deals});
        quoteRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(quoteRequest);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_warn_rate_row) {
            startActivity(new Intent(getActivity(), AddWarningSetRateActivity.class));
        } else if (v.getId() == R.id.add_warn_save) {
            save();
        }
    }

    /**
     * Blank or unparsable text gives -1, the same marker fill treats as unset; for example "10.5"
     * gives 10.5 and "abc" gives -1. A typed negative such as "-3" also counts as unset in save's
     * check.
     */
    private static float valueOf(EditText edit) {
        String s = edit.getText().toString().trim();
        if (s.length() == 0) {
            return -1;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void save() {
        JsonWarnVo.CurrentWarnVo vo = new JsonWarnVo.CurrentWarnVo();
        vo.SC = code;
        vo.SN = name;
        vo.PG = valueOf(overPriceEdit);
        vo.PS = valueOf(belowPriceEdit);
        vo.Inc = valueOf(dayIncreaseEdit);
        vo.Dec = valueOf(dayFallEdit);
        vo.Pre = decimals;
        vo.VA = AppConfig3.getInstance().getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name");
        // For example, only 日涨幅 "5" filled gives Inc=5 with the others at -1, which passes; all
        // blank is refused.
        if (TextUtils.isEmpty(code) || (vo.PG < 0 && vo.PS < 0 && vo.Inc < 0 && vo.Dec < 0)) {
            Toast.makeText(getActivity(), "请至少设置一项提醒条件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before sending because the reply carries only a status, and onSaved rebuilds the
        // entry from these values.
        pending = vo;
        RequestPacket packet = new RequestPacket(3001);
        // The same byte 2 is checked at the start of the 3001 reply in handleResponse.
        packet.writeByte(2);
        RequestPacket request = new RequestPacket(SUB_ADD_WARNING);
        // The header is written in this order: user name, device id, platform byte, version, then
        // the JSON. The reply parser does not depend on it.
        request.writeString(UserManager.getInstance().getUserName());
        request.writeString(SettingManager.getInstance().getDeviceId());
        request.writeByte(SettingManager.getInstance().getPlatformType());
        request.writeString(SettingManager.getInstance().getVersion());
        request.writeString(new Gson().toJson(vo));
        packet.addSubPacket(request, 1, AppConfig.getInstance().getRequestToken());
        saveRequest = new StockRequest(packet);
        saveRequest.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(saveRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Replies that arrive after the fragment has left its activity, or that are not packet
        // responses, are dropped.
        if (!(response instanceof PacketResponse) || getActivity() == null) {
            return;
        }
        PacketResponse.ResponseBody body = ((PacketResponse) response).getResponseBody();
        if (body == null || body.data == null || body.data.length == 0) {
            return;
        }
        PacketReader reader = new PacketReader(body.data);
        // 2939: the first string is skipped, the name is read, one byte is skipped and the
        // decimals are read; the name replaces only an empty intent name.
        if (body.type == 2939) {
            reader.readString();
            String n = reader.readString();
            reader.readByte();
            decimals = reader.readByte();
            if (TextUtils.isEmpty(name)) {
                name = n;
                stockView.setText(name + " " + code);
            }
        } else if (body.type == 2940) {
            reader.readByte();
            latestPrice = reader.readInt();
            priceView.setText("最新价 " + PriceFormat.formatPrice(latestPrice, decimals));
        } else if (body.type == 3001 && reader.readByte() == 2) {
            int id = reader.readShort();
            reader.readShort();
            reader.readShort();
            AppConfig.getInstance().setOwnerId(reader.readString());
            if (id == SUB_ADD_WARNING) {
                if (reader.readByte() == 0) {
                    onSaved();
                } else {
                    reader.readString();
                    Toast.makeText(getActivity(), reader.readLongString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        reader.close();
    }

    /** 保存成功：替换列表里同一代码的预警，关闭新建界面。 */
    private void onSaved() {
        // Built from pending, not from the edit fields, so typing after pressing save does not
        // change what is stored.
        WarningItem item = new WarningItem();
        item.setmWarningCode(pending.SC);
        item.setmWarningName(pending.SN);
        item.setmOverPrice(pending.PG);
        item.setmBelowPrice(pending.PS);
        item.setmDayIncrease(pending.Inc);
        item.setmDayFall(pending.Dec);
        item.setmDecimalNum(pending.Pre);
        item.setVA(pending.VA);
        if (AppConfig.getInstance().getWarningList() == null) {
            AppConfig.getInstance().setWarningList(new ArrayList<WarningItem>());
        }
        // The loop runs backwards so removals do not shift unvisited indices; every entry with
        // this code goes, leaving only the new one after the add.
        for (int i = AppConfig.getInstance().getWarningList().size() - 1; i >= 0; i--) {
            if (TextUtils.equals(AppConfig.getInstance().getWarningList().get(i).getmWarningCode(), item.getmWarningCode())) {
                AppConfig.getInstance().getWarningList().remove(i);
            }
        }
        AppConfig.getInstance().getWarningList().add(item);
        Toast.makeText(getActivity(), "预警设置成功", Toast.LENGTH_SHORT).show();
        // Outside AddWarningActivity the screen stays open after success.
        if (getActivity() instanceof AddWarningActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        // Quote failures are silent; only a failed save is reported.
        if (getActivity() != null && request == saveRequest) {
            Toast.makeText(getActivity(), "网络请求超时", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        if (getActivity() != null && request == saveRequest) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /** 触摸输入框以外时收起软键盘。 */
    public void onTouchDispatched() {
        // Whatever view holds focus loses the keyboard; with no activity or no focus nothing
        // happens.
        Activity activity = getActivity();
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The event itself is not inspected; any touch hides the keyboard.
     */
    public void handleTouchEvent(MotionEvent event) {
        onTouchDispatched();
    }
}

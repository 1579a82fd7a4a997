package com.android.my;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.contract.AccountContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.AccountPresenterImpl;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import android.content.Context;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.util.DateUtil;
import com.obdatro.imaster.ServerEnv;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 九州后台（cuser/...、credit/...）的地址、投顾 SDK 的环境和统计的 key，以及请求的公共参数与签名。
 */
public class JiuzhouHelper {
    /** 九州后台（本机的替身服务） */
    public static final String BASEURL = "http://127.0.0.1:18880/jz/";
    /** 九州状态后台 */
    public static final String STATEBASEURL = "http://127.0.0.1:18880/jzstate/";
    /** 友盟统计的 key */
    public static final String UMENG = "dzh-umeng-key";
    /** 投顾 SDK 的服务环境 */
    public static final ServerEnv env = ServerEnv.TEST;

    private static JiuzhouHelper instance;

    public static synchronized JiuzhouHelper getInstance() {
        if (instance == null) {
            instance = new JiuzhouHelper();
        }
        return instance;
    }

    /**
     * 请求的公共参数：手机号、设备号、版本和平台。
     */
    public JSONObject getBasicObject(Context context) {
        return getBasicObject(new JSONObject(), context);
    }

    /**
     * 在 object 里加上公共参数。
     */
    public JSONObject getBasicObject(JSONObject object, Context context) {
        try {
            String mobile = AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0
                    ? AccountCache.mobileNumbers[0] : "";
            object.put("mobile", mobile == null ? "" : mobile);
            object.put("deviceid", SettingManager.getInstance().getDeviceId());
            object.put("version", SettingManager.getInstance().getVersion());
            object.put("platform", "android");
        } catch (JSONException e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
        return object;
    }

    /**
     * 请求的最终形式：参数加上时间戳，再按参数名排序签名（sign）。
     */
    public JSONObject getCombinEnd(JSONObject object) {
        JSONObject result = new JSONObject();
        TreeMap<String, String> sorted = new TreeMap<>();
        try {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                result.put(k, object.get(k));
                sorted.put(k, String.valueOf(object.get(k)));
            }
            String timestamp = String.valueOf(System.currentTimeMillis());
            result.put("timestamp", timestamp);
            sorted.put("timestamp", timestamp);
            result.put("sign", DateUtil.sign(new java.util.ArrayList<Map.Entry<String, String>>(sorted.entrySet())));
        } catch (JSONException e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
        return result;
    }

    /**
     * The host's answers to the investment SDK (HelperBridge, by reflection). 21012 (资金查询):
     * the usable money of the trade account's main capital row (field 1415 "1", else row 0),
     * answered as {"data":{"enable_balance":...}}; without a trade login the answer has no data.
     */
    public void getDzhInfo(int id, String request, final getResponse response) {
        if (id != 21012) {
            return;
        }
        if (!TradeSession.isLoggedIn()) {
            response.handResponse("{}");
            return;
        }
        AccountPresenterImpl presenter = new AccountPresenterImpl();
        presenter.attachView(new AccountContract.AccountView() {
            @Override
            public void showCapital(Bean11104_12132 bean, boolean toShow) {
                int index = 0;
                for (int i = 0; i < bean.getCapitalList().size(); i++) {
                    if ("1".equals(bean.getCapitalList().get(i).getStr1415())) {
                        index = i;
                        break;
                    }
                }
                JSONObject data = new JSONObject();
                try {
                    if (bean.getCapitalList().size() > 0) {
                        data.put("enable_balance", bean.getDataHolder().getString(index, "1078"));
                    }
                    response.handResponse(new JSONObject().put("data", data).toString());
                } catch (JSONException e) {
                    com.android.dazhihui.util.Functions.logException(e);
                }
            }

            @Override
            public void showXWRPermission(Bean12764 bean) {
            }
        });
        presenter.requestCapital(false);
    }
}

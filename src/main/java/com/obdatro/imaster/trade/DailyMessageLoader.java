/*
 * Requests the daily message list and hands a non-empty result to the caller's listener. The
 * isFirstLoad field is "1" when the call comes from full screen or when the stored
 * login_master_mark preference is true, and "0" otherwise. Either "1" case clears that preference,
 * so the next normal call sends "0" unless the mark is set again. A failed request, a null
 * response or an empty list never reaches the listener.
 */
package com.obdatro.imaster.trade;

import android.app.Activity;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.ResponseListener;
import com.obdatro.imaster.utils.PrefsHelper;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class DailyMessageLoader {

    public static void load(Activity activity, boolean isFromFullScreen, final MessageListener listener){
        JSONObject jsonObject = new JSONObject();
        // The customer parameters go into the JSON object before the isFirstLoad field is added.
        RequestParamUtils.putCustomerParams(jsonObject);
        try {
            // From full screen the mark is cleared without being read. On the other path it is
            // read first, so a true mark is used once and then reset.
            if (isFromFullScreen) {
                jsonObject.put("isFirstLoad", "1");
                PrefsHelper.putBoolean(activity, "login_master_mark", false);
            } else {
                boolean hasLoginMaster = PrefsHelper.getBooleanOrDefault(activity, "login_master_mark", false);
                if (hasLoginMaster) {
                    jsonObject.put("isFirstLoad", "1");
                    PrefsHelper.putBoolean(activity, "login_master_mark", false);
                } else {
                    jsonObject.put("isFirstLoad", "0");
                }
            }
        } catch (Exception e) {
        }

        // The request is sent even if adding a field threw above, because that exception is
        // swallowed. In that case the body lacks the isFirstLoad field.
        NetUtils.sendJsonRequest(NetUtils.getBaseUrl() + "message/getdailymessage", jsonObject,
            new ResponseListener<HomeDialogResponse>() {

                @Override
                public void onSuccess(HomeDialogResponse r) {
                    if(r != null) {
                        ArrayList<StockPushMsgBean> data = r.getMsgList();
                        // listener.onLoaded is called only with a list that has at least one
                        // entry. Callers get no signal for an empty list or a failure.
                        if(data != null && data.size() > 0) {
                            listener.onLoaded(data);
                        }
                    }
                }

                @Override
                public void onFailure(HomeDialogResponse r) {
                    //do nothing
                }
            }
            ,new HomeDialogResponse());
    }

    public interface MessageListener {

        void onLoaded(ArrayList<StockPushMsgBean> data);

    }
}

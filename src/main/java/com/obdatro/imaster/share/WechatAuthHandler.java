/*
 * Handles the WeChat callback intent sent to an activity. login passes that activity's intent to
 * the SDK with this object as the handler, and then onReq or onResp closes the activity. Only a
 * successful SendAuth response reaches handleAuthResp, which shows a toast and passes the auth
 * code to the callback if one is set. Every response also clears the share info in InvestSdk.
 */
package com.obdatro.imaster.share;

import android.app.Activity;
import android.widget.Toast;

import com.obdatro.imaster.InvestSdk;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信接口封装
 */
public class WechatAuthHandler implements IWXAPIEventHandler {
    private IWXAPI api;
    private Activity activity;
    private AuthCallback callback;

    public void login(Activity activity) {
        this.activity = activity;
        // The API object is created once per handler and reused by later login calls, while the
        // activity is replaced on each call.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        }
        api.handleIntent(activity.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        activity.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means success; any other response goes straight to cleanup.
        if (resp.errCode == 0) {
            if (resp instanceof SendAuth.Resp) {
                handleAuthResp((SendAuth.Resp) resp);
            }
        }

        InvestSdk.getInstance().setShareInfo(null);
        activity.finish();
    }

    public void handleAuthResp(SendAuth.Resp resp) {
        String code = resp.code;
        int errCode = resp.errCode;
        if (errCode != 0) {
            Toast.makeText(activity, "微信授权失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "微信授权成功", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onAuthResult(errCode, code);
            }
        }
    }

    public interface AuthCallback {
        void onAuthResult(int error, String authCode);
    }
}

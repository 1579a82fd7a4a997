/*
 * Application subclass that installs a route listener on IntentFactory before the base class
 * starts. The listener handles custom route codes by opening screens or by passing commands on to
 * InvestSdk. Code 5027 carries a numeric command type and a string payload, which dispatchCommand
 * maps to SDK login, logout, binding and screen calls. Codes 3 and 6 also start a request that
 * stores the account status in TradeSession. Analytics and SDK setup are split into a pre-init run
 * before privacy consent and a full init run only after consent is granted.
 */
package com.android.dzh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.businessoutlets.ui.businessoutlets.a.OutletsLauncher;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.HttpUtil;
import com.android.my.JiuzhouHelper;
import com.android.my.JzMyFragment;
import com.android.dzh.redirect.RedirectHandler;
import com.obdatro.imaster.TestActivity;
import com.obdatro.imaster.InvestSdk;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

/**
 * 自己定义一个Application
 * 注册路由监听, 并分发扩展的命令
 */
public class TradeApplication extends DzhApplication {


    /**
     * 路由监听类
     * handleAction 处理跳转动作并返回一个Intent
     * createFragment 返回需要显示的Fragment, 同时调用complete
     */
    IntentFactory.RouteListener routeListener = new IntentFactory.RouteListener() {
        @Override
        public Intent handleAction(ActionRequest request) {
            // Codes it handles return the request's own Intent after acting, and any other code
            // returns null.
            if (request == null)
                return null;
            int code = request.getCode();
            switch (code) {
                case 5000:
                    // Without a login the user is sent to the mobile login screen; with a login
                    // the SDK's prepare screen opens on the current foreground activity.
                    if (!TradeSession.isLoggedIn()) {
                        Intent intent = new Intent(request.getContext(), MobileLoginJz.class);
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(request.getContext() instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        request.getContext().startActivity(intent);
                    } else {
                        InvestSdk.getInstance().openPrepare(PushManager.getInstance().getCurrentActivity());
                    }
                    return request.getIntent();
                case 5001:
                    Intent intent = new Intent(request.getContext(), TestActivity.class);
                    if (!(request.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    request.getContext().startActivity(intent);
                    return request.getIntent();
                case 5002:
                    OutletsLauncher.launch(request.getContext());
                    return request.getIntent();

                case 5027:
                    Bundle dispatchBundle = request.getBundle();
                    // A missing bundle does nothing. A missing "type" reads as 0, which matches no
                    // case in dispatchCommand, so that also does nothing.
                    if (dispatchBundle != null) {
                        int command = dispatchBundle.getInt("type");
                        String paramStr = dispatchBundle.getString("data");
                        dispatchCommand(command, paramStr);
                    }
                    return request.getIntent();

                case 5028:
                    // 重定向
                    Context redirectContext = request.getContext();
                    // RedirectHandler needs a BaseActivity, so the current foreground activity is
                    // used as a fallback. If neither is one, the redirect is dropped.
                    if (!(redirectContext instanceof BaseActivity)) {
                        redirectContext = PushManager.getInstance().getCurrentActivity();
                    }
                    if (redirectContext instanceof BaseActivity) {
                        RedirectHandler.handleRedirect((BaseActivity) redirectContext, request.getBundle());
                    }
                    return request.getIntent();
            }
            return null;
        }


        /**
         * 如果是自己做显示当前的fragment 比如JzMyFragment, 返回该fragment
         */
        @Override
        public Fragment createFragment(ActionRequest target) {
            // Every non-null target is completed, including codes that get no fragment; only 10006
            // yields one, and every other code returns null.
            Fragment targetFragment = null;
            if (target != null) {
                if (target.getCode() == 10006) {
                    targetFragment = new JzMyFragment();
                }
                target.complete();
            }
            return targetFragment;
        }
    };

    @Override
    public void onCreate() {
        // Registered before super.onCreate() so the listener is already in place while the base
        // class initializes.
        IntentFactory.setRouteListener(routeListener);
        super.onCreate();
    }

    @Override
    public void initBeforePrivacy() {
        // Only pre-initialization runs before consent; the full UMConfigure.init and the SDK
        // utilities wait for onPrivacyAgreed.
        UMConfigure.preInit(this, JiuzhouHelper.UMENG, "Umeng");
        InvestSdk.getInstance();
        InvestSdk.init2(this, JiuzhouHelper.env);
        super.initBeforePrivacy();
    }

    @Override
    public void onPrivacyAgreed(boolean hasAgree) {
        // A refusal leaves the post-consent initialization, including initAfterPrivacy, not run.
        if (hasAgree) {
            UMConfigure.init(this, JiuzhouHelper.UMENG, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
            InvestSdk.getInstance();
            InvestSdk.initUtilities(this, JiuzhouHelper.env);
            initAfterPrivacy();
        }
    }

    private void fetchPersonInfo() {
        JSONObject jsonObject = JiuzhouHelper.getInstance().getBasicObject(PushManager.getInstance().getCurrentActivity());
        JSONObject params = JiuzhouHelper.getInstance().getCombinEnd(jsonObject);
        // The request is built from the helper's basic parameters for the current activity and
        // posted to the cuser/getpersoninfo path under BASEURL.
        HttpUtil.post(JiuzhouHelper.BASEURL + "cuser/getpersoninfo", params, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(final String response) {
                // The response is handled on the current activity's UI thread before session state
                // is changed.
                PushManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(response);
                            // Only a "code" of "0" is accepted; its "data" field is itself a JSON
                            // string and is parsed a second time. Any parse failure is printed and
                            // the status is left unchanged.
                            if (data.getString("code").equals("0")) {
                                JSONObject content = new JSONObject(data.getString("data"));
                                int status = Functions.toInt(content.getString("status"));
                                TradeSession.setAccountStatus(status);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    private void dispatchCommand(int type, String paramStr) {
        // Types 1, 3 and 6 hand login data to the SDK, and 2, 4 and 7 clear the matching login.
        // Types 5 and 8 bind a code, types 9 to 12 open SDK web calls or screens on the current
        // activity, and other types do nothing.
        switch (type) {
            case 1:
                // Malformed JSON in paramStr is caught and printed, and the SDK login is skipped.
                try {
                    InvestSdk.getInstance().onPhoneLogin(new JSONObject(paramStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                InvestSdk.getInstance().clearPhoneLogin();
                break;
            case 3:
                // The account-status request starts asynchronously before the login data is built.
                // The payload JSON gets a "trdpwd" field from the decoded stored trade password
                // and is then wrapped under a "data" key.
                fetchPersonInfo();
                JSONObject params = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject(paramStr);
                    String trdpwd = InvestSdk.getInstance().decodeString(TradeConstants.tradePwd);
                    jsonObject.put("trdpwd", trdpwd);
                    params.put("data", jsonObject);
                    InvestSdk.getInstance().onCustLogin(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                InvestSdk.getInstance().clearCustLogin();
                break;
            case 5:
                InvestSdk.getInstance().bindCustCode(PushManager.getInstance().getCurrentActivity(), paramStr);
                break;
            case 6:
                fetchPersonInfo();
                try {
                    // Unlike type 3, the margin payload is passed unwrapped and without a trade
                    // password added.
                    InvestSdk.getInstance().onMarginLogin(new JSONObject(paramStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                InvestSdk.getInstance().clearMarginLogin();
                break;
            case 8:
                InvestSdk.getInstance().bindCreditCode(PushManager.getInstance().getCurrentActivity(), paramStr);
                break;
            case 9:
                InvestSdk.getInstance().handleWebCall(PushManager.getInstance().getCurrentActivity(), null, paramStr);
                break;
            case 10:
                InvestSdk.getInstance().openIdCardUpdate(PushManager.getInstance().getCurrentActivity());
                break;
            case 11:
                InvestSdk.getInstance().openPortfolio((Context) PushManager.getInstance().getCurrentActivity());
                break;
            case 12:
                InvestSdk.getInstance().openJuecePlatform(PushManager.getInstance().getCurrentActivity());
                break;
        }
    }
}

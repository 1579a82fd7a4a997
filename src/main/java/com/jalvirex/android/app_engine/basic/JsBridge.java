/*
 * Entry point for H5 pages: the page calls callMessage with a JSON string, which is validated,
 * split into funcNo, moduleName and childModuleName, and routed by the numeric funcNo. Fixed IDs
 * post EventBus events or call a native function. IDs in 50000–50099 and 60000–60099 run a native
 * JsFunction through callFunction. Other IDs are converted first: framework IDs here, the rest by
 * the subclass's transferMsgId. They are then classified by MsgTypeResolver and handed to
 * callFunction or the ItemHandler. callFunction loads a class named Function plus the funcNo by
 * reflection and returns its result or a JSON error_no string.
 */
package com.jalvirex.android.app_engine.basic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.obdatro.imaster.AppNavigator;
import com.torvotra.util.StringUtils;
import com.obdatro.imaster.event.AccountFlagBean;
import com.obdatro.imaster.event.BrokerAreaOpenEvent;
import com.obdatro.imaster.event.ContractStub;
import com.obdatro.imaster.event.CountHolder;
import com.obdatro.imaster.event.DialogHolder;
import com.obdatro.imaster.event.HideMaskEvent;
import com.obdatro.imaster.event.OpenPrepareCloseEvent;
import com.obdatro.imaster.event.OpenWebCloseEvent;
import com.obdatro.imaster.event.StringHolder;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.ui.callback.ItemHandler;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.jalvirex.android.app_engine.engine.MsgTypeResolver;
import com.jalvirex.android.app_engine.function.JsFunction;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个Bridge是对H5交互的Bridge 在实际的Activity中，需要扩展此类，实现自己的transferMsgId逻辑
 */
public abstract class JsBridge {

    /**
     * These keys are read from the H5 JSON, and TKWebActivity writes the same keys when it calls
     * back into the page.
     */
    public static final String MODULE_NAME = "moduleName";
    public static final String CHILD_MODULE_NAME = "childModuleName";
    public static final String FUNC_NO = "funcNo";

    private Activity mContext;
    private ItemHandler mAppControl;

    public JsBridge(Activity context, ItemHandler appControl) {
        mContext = context;
        mAppControl = appControl;
    }

    /**
     * Always returns a string to the page; an empty string means there is no result.
     */
    @JavascriptInterface
    public final String callMessage(String params) {
        // formatJsonParam guarantees parseable JSON, so a bad or missing payload becomes {} and
        // then stops at the funcNo check below.
        String json = formatJsonParam(params);
        Log.d("jdoe", "h5 params = " + params);
        JSONObject ext = null;
        String moduleName = "";
        String childModuleName = "";
        String funcNo = "";
        try {
            ext = new JSONObject(json);
            if (ext == null) {
                return "";
            }
            if (!ext.isNull(FUNC_NO)) {
                funcNo = ext.optString(FUNC_NO);
            }
            // A missing or null moduleName defaults to common.
            moduleName = !ext.isNull(MODULE_NAME) ? ext.optString(MODULE_NAME) : "common";
            if (!ext.isNull(CHILD_MODULE_NAME)) {
                childModuleName = ext.optString(CHILD_MODULE_NAME);
            }
        } catch (JSONException e) {
            String error = e.getMessage();
            Logger.log(JsBridge.class, "消息内容解析异常：" + error);
        }
        int msg_id;
        try {
            // A missing funcNo stays empty and fails to parse here, so the call returns an empty
            // string without dispatching anything.
            msg_id = Integer.parseInt(funcNo);
        } catch (NumberFormatException e) {
            Logger.log(JsBridge.class, "funcNo格式异常：" + funcNo);
            return "";
        }
        Log.e("open_test", "msg_id=" + msg_id);
        // Cases that return stop here. Cases that break (2000, 50212, 10003, 10009, 10010, 50210,
        // 60019) post their event and then continue into the generic routing below; for example,
        // 60019 also reaches callFunction through the range check.
        switch (msg_id) {
            case 2000:
                EventBus.getDefault().post(new DialogHolder(new JsonItem("open", "", funcNo, null)));
                break;
            case 50212:
                EventBus.getDefault().post(new DialogHolder(new JsonItem("open", "", funcNo, null)));
                break;
            case 10003:
                // 10003 opens a dialog for 59100 instead of its own ID.
                JsonItem item = new JsonItem("open", "", "59100", null);
                EventBus.getDefault().post(new DialogHolder(item));
                break;
            case 10009:
                EventBus.getDefault().post(new CountHolder(1));
                break;
            case 10010:
                EventBus.getDefault().post(new CountHolder(2));
                break;
            case 50210:
                EventBus.getDefault().post(new CountHolder(0));
                break;
            case 50101:
                EventBus.getDefault().post(new OpenWebCloseEvent());
                return "";
            case 60016:
                EventBus.getDefault().post(new OpenWebCloseEvent());
                EventBus.getDefault().post(new AccountFlagBean("", false));
                return "";
            case 60017:
                EventBus.getDefault().post(new OpenWebCloseEvent());
                EventBus.getDefault().post(new ContractStub());
                return "";
            case 60014:
            case 91000:
                Log.d("test", "========call 60014");
                EventBus.getDefault().post(new BrokerAreaOpenEvent());
                return "";
            case 60019:
                EventBus.getDefault().post(new HideMaskEvent());
                break;
            case 60020: //打开h5页面
                // Opens the page given by the url key; an empty url posts nothing.
                String url = ext.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    EventBus.getDefault().post(new StringHolder(url));
                }
                return "";
            case 60021:
                AppNavigator.openHome(mContext);
                return "";
            case 60202:
                EventBus.getDefault().post(new OpenWebCloseEvent());
                EventBus.getDefault().post(new AccountFlagBean("", true));
                return "";
            case 99000:
                EventBus.getDefault().post(new OpenWebCloseEvent());
                EventBus.getDefault().post(new OpenPrepareCloseEvent());
                return "";
            case 50250:
                // 50250, 90000 and 90002 forward the whole payload to native functions 60016,
                // 60090 and 60092 and return the function's result to the page.
                JsonItem item1 = new JsonItem("open", "", "60016", ext);
                String res = callFunction(mContext, item1);
                Log.e("open_test", "res=" + res);
                return res;
            case 90000:
                JsonItem item2 = new JsonItem("open", "", "60090", ext);
                String res2 = callFunction(mContext, item2);
                Log.e("open_test", "res=" + res2);
                return res2;
            case 90001:
                EventBus.getDefault().post(new OpenWebCloseEvent());
                return "";
            case 90002:
                JsonItem item3 = new JsonItem("open", "", "60092", ext);
                String res3 = callFunction(mContext, item3);
                Log.e("open_test", "res=" + res3);
                return res3;
        }
        // The switch above takes priority, so IDs such as 60014 or 60016 never get here. Native
        // function ranges skip ID conversion and keep the page's moduleName and childModuleName.
        if ((msg_id >= 50000 && msg_id <= 50099) || (msg_id >= 60000 && msg_id <= 60099)) {
            JsonItem item = new JsonItem(moduleName, childModuleName, funcNo, ext);
            String res = callFunction(mContext, item);
            Log.e("open_test", "res=" + res);
            return res;
        }
        short type;
        // Example: 59000 has type 7, becomes 1006 with type 2, and is sent without waiting for a
        // result. 59500 stays 59500 with type 7 and falls through to sendMessageForResult.
        if (MsgTypeResolver.getMsgType(funcNo) == 7) {
            //框架功能处理,默认处理方式是直接转为框架消息
            funcNo = transferFrameworkMsg(funcNo);
            type = MsgTypeResolver.getMsgType(funcNo);
        } else {
            //通过具体的Activity来实现消息转换
            funcNo = transferMsgId(funcNo);
            type = MsgTypeResolver.getMsgType(funcNo);
        }
        JsonItem item = new JsonItem(moduleName, childModuleName, funcNo, ext);
        //按消息类型分发
        switch (type) {
            case 6:
            case 8:
                return callFunction(mContext, item);
            case 2:
            case 5:
                mAppControl.sendMessage(item);
                break;
            default:
                return mAppControl.sendMessageForResult(item);
        }
        return "";
    }


    private String formatJsonParam(String param) {
        // An empty string, null, the JavaScript undefined literal, or text that is not a JSON
        // object all become {}.
        if ("".equals(param) || param == null || "undefined".equals(param)) {
            param = "{}";
        }
        try {
            //校验是否为合法的JSON
            new JSONObject(param);
        } catch (JSONException e) {
            param = "{}";
        }
        return param;
    }

    //消息ID映射，由子类转换非框架消息的funcNo
    protected abstract String transferMsgId(String oldMsgId);


    //框架消息转换：59000 -> 1006，59001 -> 1005
    private String transferFrameworkMsg(String old) {
        if (old.equals("59000")) {
            return "1006";
        }
        if (old.equals("59001")) {
            return "1005";
        }
        return old;
    }

    /**
     * Runs a native function for a funcNo of type 6 or 8 and returns its string result. Errors
     * come back as JSON with error_no: -101 for a null activity or item, a blank funcNo or any
     * other type; -100 when no class is found; -102 or -103 when the class cannot be instantiated.
     */
    public String callFunction(Activity activity, JsonItem jsonItem) {
        JSONObject resultObject = new JSONObject();
        if ((activity != null) && (jsonItem != null) && (!StringUtils.isBlank(jsonItem.getFuncNo()))) {
            short msgType = MsgTypeResolver.getMsgType((jsonItem.getFuncNo()));
            if ((msgType  == 6)
                    || (msgType  == 8)) {
                // Example: funcNo 60090 loads
                // com.jalvirex.android.app_engine.function.impl.Function60090, which needs an
                // accessible no-argument constructor and must implement JsFunction.
                String clazzName = "com.jalvirex.android.app_engine.function.impl.Function" + jsonItem.getFuncNo();
                Class clazz = null;
                try {
                    clazz = Class.forName(clazzName);
                } catch (ClassNotFoundException e) {
                    Logger.log(JsBridge.class, "未找到对应的Function：" + clazzName);
                    try {
                        resultObject.put("error_no", "-100");
                    } catch (JSONException ee) {
                    }
                    return resultObject.toString();
                }
                if (clazz != null) {
                    try {
                        // A new instance is created on every call, so no instance state carries
                        // over between calls.
                        Object clazzObject = clazz.newInstance();
                        return ((JsFunction) clazzObject).invoke(activity, jsonItem.getExtras());
                    } catch (InstantiationException e) {
                        Logger.log(JsBridge.class, "InstantiationException：" + clazzName);
                        try {
                            resultObject.put("error_no", "-102");
                        } catch (JSONException ee) {
                        }
                    } catch (IllegalAccessException e) {
                        Logger.log(JsBridge.class, "IllegalAccessException：" + clazzName);
                        try {
                            resultObject.put("error_no", "-103");
                        } catch (JSONException ee) {
                        }
                    }
                    return resultObject.toString();
                } else {
                    try {
                        resultObject.put("error_no", "-100");
                    } catch (JSONException e) {
                    }
                    return resultObject.toString();
                }

            }
            try {
                resultObject.put("error_no", "-101");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultObject.toString();
        } else {
            try {
                resultObject.put("error_no", "-101");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultObject.toString();
        }
    }
}

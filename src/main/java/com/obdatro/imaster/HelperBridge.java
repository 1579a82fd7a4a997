/*
 * Exposes static wrappers that each send a fixed numeric interface id to a helper class loaded by
 * name at run time, so this class holds no compile-time reference to it. Synchronous wrappers go
 * through invokeDzh, which gets the helper's singleton, calls its four-argument getDzhInfo and
 * keeps the result only if it is a String; some wrappers then parse that string as JSON and read
 * one field. Asynchronous wrappers go through invokeDzhAsync, which builds a dynamic proxy of the
 * helper's response type so that its handResponse call reaches a ResultCallback. Exceptions from
 * the reflective calls are caught and printed, so callers get null, false, an empty string or no
 * callback instead.
 */
package com.obdatro.imaster;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装对外接口，根据接口id返回接口数据
 */

public class HelperBridge {

    // 全局数据刷新
    public static void clearCache(Context context) {
        // The string the helper returns, if any, is dropped; only the side effect behind id 21001
        // matters here.
        invokeDzh(21001, context, null, 0);
    }

    //登录手机号
    public static void loginPhone(Context context) {
        invokeDzh(21002, context, null, 0);
    }

    //清除普通交易用户
    public static void logoutTrade(Context context) {
        invokeDzh(21003, context, null, 0);
    }

    //回到普通交易用户
    public static void loginTrade(Context context) {
        invokeDzh(21004, context, null, 0);
    }

    //清除信用交易用户
    public static void logoutMTrade(Context context) {
        invokeDzh(21005, context, null, 0);
    }

    //回到信用交易用户
    public static void loginMTrade(Context context) {
        invokeDzh(21006, context, null, 0);
    }

    //普通交易用户是否登录了
    public static boolean isTradeLogin(Context context) {
        // A null result or malformed JSON falls through to false, and optBoolean also gives false
        // when the isTrade key is absent or not a boolean.
        String res = invokeDzh(21007, context, null, 0);
        if (res != null) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                return jsonObject.optBoolean("isTrade");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //信用交易用户是否登录了
    public static boolean isMTradeLogin(Context context) {
        // Same parsing as isTradeLogin, but it reads the isMTrade key.
        String res = invokeDzh(21008, context, null, 0);
        if (res != null) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                return jsonObject.optBoolean("isMTrade");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //操作站点信息查询
    public static String queryInfo(Activity activity) {
        // Failures here give an empty string rather than null, and optString also returns an empty
        // string when the info key is absent.
        String res = invokeDzh(21013, activity, null, 0);
        if (res != null) {
            try {
                JSONObject jsonObject = new JSONObject(res);
                return jsonObject.optString("info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //银行转账
    public static void bankTransfer(Context context) {
        // Ids in the 32xxx range use the same synchronous path, and any returned string is
        // ignored.
        invokeDzh(32400, context, null, 0);
    }

    //风险测评
    public static void riskTest(Context context) {
        invokeDzh(32101, context, null, 0);
    }

    //查询股票
    public static void searchStock(String request, ResultCallback callback) {
        // Returns at once; the reply comes later through callback, and callback is not called if
        // the reflective setup throws.
        invokeDzhAsync(21009, request, callback);
    }

    //股票信息查询
    public static void stockInfo(String request, ResultCallback callback) {
        invokeDzhAsync(21010, request, callback);
    }

    //股票详情页面
    public static void showStockDetail(Context context, String request) {
        invokeDzh(21011, context, request, 0);
    }

    //资金查询
    public static void queryAmount(ResultCallback callback) {
        // The request is null, so the id alone selects what is queried.
        invokeDzhAsync(21012, null, callback);
    }

    //自选股
    public static String getSelfStock(Context context) {
        // Returns the helper's raw string unparsed, or null when the call fails or yields a
        // non-String.
        return invokeDzh(21014, context, null, 0);
    }

    //基金详情页面
    public static String fundDetail(Context context, String code, int type) {
        // code is sent as the request string and type as the extra int; TestActivity passes
        // "001475" with type 1.
        return invokeDzh(21015, context, code, type);
    }

    //个人中心
    public static void showMine(Context context) {
        invokeDzh(21016, context, null, 0);
    }

    /**
     * 通过反射方式调用.
     *
     * @param id      接口id.
     * @param context 上下文环境.
     * @param request 请求参数.
     * @param type    附加参数.
     * @return 返回的结果字符串.
     */
    private static String invokeDzh(int id, Context context, String request, int type) {
        // Stays null unless the reflective call returns a String.
        String result = null;
        try {
            // The class and methods are looked up again on every call; nothing is cached between
            // calls.
            Class<?> helperClazz = Class.forName("com.android.my.JiuzhouHelper");
            Method gInstanceMethod = helperClazz.getDeclaredMethod("getInstance");
            Object obj = gInstanceMethod.invoke("");
            // Selects the (int, Context, String, int) overload; the async path uses a
            // three-argument overload of the same name.
            Method sDzhInfoMethod = helperClazz.getDeclaredMethod("getDzhInfo", int.class
                    , Context.class, String.class, int.class);
            Object res = sDzhInfoMethod.invoke(obj, id, context, request, type);
            // A null or non-String return leaves result null, which the wrappers above treat as
            // failure.
            if (res instanceof String) {
                result = (String) res;
                Log.e("dzh_test", "id=" + id + "；res=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过反射方式调用异步函数，通过回调ResultCallback方式返回结果.
     *
     * @param id       接口id.
     * @param request  请求参数.
     * @param callback 回调.
     */
    private static void invokeDzhAsync(int id, String request, ResultCallback callback) {
        try {
            Class<?> helperClazz = Class.forName("com.android.my.JiuzhouHelper");
            Method gInstanceMethod = helperClazz.getDeclaredMethod("getInstance");
            Object obj = gInstanceMethod.invoke("");
            // The response type is loaded by name too, so the proxy can implement it without a
            // compile-time dependency.
            Class<?> sResponseClazz = Class.forName("com.android.my.getResponse");
            // The proxy is defined in the response type's own class loader, and every method
            // called on it lands in a ResponseProxyHandler bound to this id and callback.
            Object responseObject = Proxy.newProxyInstance(sResponseClazz.getClassLoader(),
                    new Class[]{sResponseClazz}
                    , new ResponseProxyHandler(id, callback));
            // getDeclaredMethod matches parameter types exactly, so the third type must be the
            // loaded response class itself.
            Method sDzhInfoMethod = helperClazz.getDeclaredMethod("getDzhInfo", int.class,
                    String.class, sResponseClazz);
            // The return value is ignored; data comes back only through the proxy.
            sDzhInfoMethod.invoke(obj, id, request, responseObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取结果的回调如何接收返回的消息。
     */
    public interface ResultCallback {
        /**
         * Declared to throw JSONException so implementations can parse result directly; the
         * exception propagates out of ResponseProxyHandler.invoke to the helper's call on the
         * proxy.
         */
        public void onResult(String result) throws JSONException;
    }

    /**
     * 获取结果的代理，处理返回的消息，转换为ResultCallback调用。
     */
    static class ResponseProxyHandler implements InvocationHandler {
        /**
         * Fixed at construction, so one handler serves exactly one request.
         */
        private ResultCallback callback;
        /**
         * Used only in the log line.
         */
        private int requestId;

        ResponseProxyHandler(int id, ResultCallback callback) {
            this.callback = callback;
            this.requestId = id;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws JSONException {
            // Only handResponse is forwarded to the callback; calls to any other method on the
            // proxy are not.
            if (method.getName() == "handResponse") {
                // The first argument is taken as the response text.
                String result = (String) args[0];
                Log.e("dzh_test", "id=" + requestId + "；res=" + result);
                // Runs on whatever thread the helper uses to call handResponse.
                callback.onResult(result);
            }
            return proxy;
        }
    }
}

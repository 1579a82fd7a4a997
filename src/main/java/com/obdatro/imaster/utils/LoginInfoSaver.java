/*
 * Persists the results of two login responses into the SharedPreferences file named by
 * PrefsHelper.PREF_NAME and into LoginSessionManager. saveCapitalAccounts stores the capital
 * session id and copies the first shareholder entry's ids, password and last-login details into
 * preferences. It also collects every non-null shareholder entry as a StockInfo keyed by market.
 * saveLoginInfo copies profile, token, first funds entry and role fields from the main login
 * result, and hands broker data to LoginSessionManager. Both write the capital_cust_code and
 * capital_fund_id keys, so whichever runs last decides them.
 */
package com.obdatro.imaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdatro.imaster.beans.account.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginInfoSaver {

    /**
     * Returns false for null data, a missing or empty shareholders array, or a null first entry.
     * Any exception inside the try is printed, and the method then returns true.
     */
    public static boolean saveCapitalAccounts(Context context, JSONObject data, String account, String password){
        if(data == null){
            return false;
        }
        try{
            AccountInfo accountInfo = new AccountInfo();
            String sessionId = data.optString("sidiSessionid");
            // The session id is stored before the array is checked, so a false return for an empty
            // array still leaves it set.
            LoginSessionManager.setCapitalAccountId(sessionId);
            JSONArray shareListArray = data.optJSONArray("shareholders");
            if(shareListArray == null || shareListArray.length() <=0){
               return false;
            }
            for(int _i=0; _i <shareListArray.length(); _i++){
                JSONObject stockJSON = shareListArray.optJSONObject(_i);
                if(stockJSON != null){
                    // Only the first entry's fields reach preferences; later entries only add
                    // StockInfo records.
                    if(_i == 0) {
                        String custid = stockJSON.optString("custid");
                        String fundid = stockJSON.optString("fundid");

                        String last_login_date = stockJSON.optString("lastlogindate");
                        String last_login_time = stockJSON.optString("lastlogintime");
                        String last_login_ip = stockJSON.optString("lastloginip");

                        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE).edit();// storeSetting
                        editor.putBoolean("is_login_capital", true); // 是否完成用供用户资金操作登录
                        editor.putBoolean("is_login_capital_first", true); // 是否是这个手机第一次登录资金账号
                        editor.putString("capital_cust_code", custid); // 用户资金cust_code
                        editor.putString("capital_hand_cust_code", custid); // 操盘手里记录的cust_code
                        editor.putString("capital_fund_id", fundid); // 用户资金fund_id
                        editor.putString("KEY_SP_CUST_ID", custid); // the customer and password that the new-share calls send (putCustomerParams)
                        editor.putString("KEY_SP_CUST_PWD", password);
                        editor.putString("login_capital_password", password); // 记录资金密码
                        editor.putString("last_login_date", last_login_date); // 最近登录信息
                        editor.putString("last_login_time", last_login_time); // 最近登录信息
                        editor.putString("last_login_ip", last_login_ip); // 最近登录信息
                        // commit writes synchronously before the loop continues.
                        editor.commit();
                    }
                    // StockInfo is an inner class, so it needs an enclosing AccountInfo instance;
                    // a separate new one supplies it, not accountInfo.
                    AccountInfo.StockInfo stockInfo = (new AccountInfo()).new StockInfo();
                    stockInfo.branch_no = stockJSON.optString("orgid");
                    stockInfo.cust_code = stockJSON.optString("custid");
                    stockInfo.exchange_type = stockJSON.optString("market");
                    stockInfo.fund_account = stockJSON.optString("fundid");
                    stockInfo.stock_account = stockJSON.optString("secuid");
                    // Entries are keyed by their market field.
                    accountInfo.addStockInfo(stockInfo.exchange_type, stockInfo);
                } else {
                    // A null first entry returns false before any account info is saved; null
                    // later entries are skipped.
                    if(_i == 0){
                        return false;
                    }
                }
            }
            // 保存 accountInfo
            LoginSessionManager.setAccountInfo(accountInfo);
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * loginResultJSON must not be null. Missing keys are stored as empty strings or 0, since
     * optString and optInt fall back to those.
     */
    public static void saveLoginInfo(Context context, JSONObject loginResultJSON){
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsHelper.PREF_NAME, Context.MODE_PRIVATE).edit();// storeSetting
        editor.putBoolean("login_master_mark", true);
        editor.putString("login_token", loginResultJSON.optString("token")); // 登录的token记录
        editor.putString("login_truename", loginResultJSON.optString("truename")); // 真实名称
        // The mobile number goes into LoginSessionManager's static field at once, before the
        // preferences are committed.
        LoginSessionManager.loginMobilephone = loginResultJSON.optString("loginmobile"); // 登录手机号
        editor.putString("login_mobilephone", LoginSessionManager.loginMobilephone);
        editor.putString("login_userID", loginResultJSON.optString("userId")); // userID
        editor.putString("leancloud_chat_id", loginResultJSON.optString("client_id")); // leancloud chat_id
        editor.putString("login_nickname", loginResultJSON.optString("nickname")); // 昵称
        editor.putString("login_avater", loginResultJSON.optString("avater_url")); // 头像
        editor.putString("login_sex", loginResultJSON.optString("sex")); // 性别
        editor.putString("login_qrcode_id", loginResultJSON.optString("qrcode_attc")); // 用户二维码

        editor.putString("login_qrcode", loginResultJSON.optString("qrcode_attc_url")); // 用户二维码url
        editor.putInt("login_status",loginResultJSON.optInt("status"));

        // Only the first funds entry is read; without one, the capital keys keep their earlier
        // values.
        JSONArray jsonArray = loginResultJSON.optJSONArray("funds");
        if(jsonArray != null && jsonArray.length() > 0){
            JSONObject zijinObj = jsonArray.optJSONObject(0);
            if(zijinObj != null) {
                editor.putString("capital_cust_code", zijinObj.optString("cust_id"));
                editor.putString("capital_fund_id", zijinObj.optString("fund_id"));
                zijinObj.optString("credit_id");
                editor.putString("login_capital_commission", zijinObj.optString("commission"));
            }
        }
        editor.putInt("is_default_nickname",loginResultJSON.optInt("is_default_nickname"));
        JSONObject buser = loginResultJSON.optJSONObject("buser");
        // Broker data is saved only when a buser object is present, while the full result is
        // always passed to saveBrokerRoleJson.
        if(buser != null){
            LoginSessionManager.saveBrokerJson(context, buser);
        }
        LoginSessionManager.saveBrokerRoleJson(context, loginResultJSON);
        editor.putBoolean("trade_item_request", true);
        editor.putBoolean("is_login_main", true); // 标志成功登录主账号
        editor.putString("conv_stk_warn_id",loginResultJSON.optString("conv_stk_warn_id")); // 转股预警id
        editor.putString("sp_key_user_type",loginResultJSON.optString("role_type")); // 用户身份
        String company_url = null;
        try {
            // company_url is URL-decoded as GBK. If that charset is unsupported the value stays
            // null, and putString with null removes the key.
            company_url = URLDecoder.decode(loginResultJSON.optString("company_url"),"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        editor.putString("company_url",company_url);

        // All keys set on this editor land in one synchronous commit here; none is written before
        // it.
        editor.commit();
    }


}

/*
 * Keeps the signed-in user's session state in two places: a few static in-memory fields (account
 * info, credit info, capital account id, cached mobile number, activity timestamps) and many
 * string, int and boolean entries in the shared preferences file named by PrefsHelper.PREF_NAME.
 * Login responses come in through saveLoginInfo, saveFundLoginInfo and saveLoginStatus. These
 * split a JSON reply into either the "default_"-prefixed broker keys or the unprefixed
 * current-broker keys, and the matching load methods rebuild Broker and BrokerDepartment objects
 * from those same keys. Platform login is judged by a stored token, while fund and margin login
 * are delegated to HelperBridge. logout stages its own resets plus the broker, role, capital and
 * credit groups in one editor, commits once, posts a LogoutEvent on the default EventBus and then
 * stops the logout timer.
 */
package com.obdatro.imaster.utils;

import com.torvotra.util.StringUtils;
import com.obdatro.imaster.HelperBridge;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obdatro.imaster.beans.account.AccountInfo;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.beans.account.BrokerDepartment;
import com.obdatro.imaster.beans.account.CreditInfo;
import com.obdatro.imaster.event.LogoutEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import de.greenrobot.event.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前用户ID，登陆凭证的管理类
 */
public class LoginSessionManager {
    /**
     * Logout timeouts in milliseconds for the capital and margin accounts. They stay -1 until
     * setCapitalLogoutTime or setMarginLogoutTime parses a minute count.
     */
    private static long capitalLogoutMillis = -1;
    private static long marginLogoutMillis = -1;
    /**
     * Last-activity timestamps taken from System.currentTimeMillis. updateLastActiveTime writes
     * each one only while the matching account reports logged in, and cancelLogoutTimer resets
     * both to 0.
     */
    private static long fundActiveTime, creditActiveTime;
    private static long fundCheckTime, creditCheckTime;

    private static String lastPageTabKey = "trade_last_page_tab";

    /**
     * Idle timeout in milliseconds. The starting 1500000 ms is 25 minutes; saveKeepLoginTime
     * replaces it with the chosen minute count times 60000.
     */
    private static long defaultIdleTimeout = 1500000L;

    /**
     * Shared timer that cancelLogoutTimer cancels and then nulls. A java.util.Timer cannot be
     * rescheduled after cancel, so a later caller must create a fresh one.
     */
    private static Timer logoutTimer;

    /**
     * Held only in memory, never written to preferences. clearCapitalPrefs drops it, so
     * getBranchNo returns "" after a capital logout.
     */
    private static AccountInfo accountInfo;
    /**
     * Set by saveCreditInfo, created on demand by saveCreditGuarantee, and nulled by
     * clearCreditFundPrefs.
     */
    private static CreditInfo creditInfo;
    /**
     * In-memory cache of the login phone number. getMobilephone fills it from preferences when it
     * is empty, and logout and clearUserInfo reset it to "" so the next read goes back to storage.
     */
    public static String loginMobilephone = "";

    /**
     * Memory-only id. It reads null before any set, but after a capital logout it reads "" because
     * clearCapitalPrefs assigns an empty string.
     */
    private static String capitalAccountId;

    public static String getCapitalAccountId() {
        return capitalAccountId;
    }

    public static void setCapitalAccountId(String capitalAccountId) {
        LoginSessionManager.capitalAccountId = capitalAccountId;
    }

    /**
     * Returns the branch number of one stock account in the cached AccountInfo. It returns "" when
     * there is no account, when the stock map is null or empty, or when the branch number is
     * empty.
     */
    public static String getBranchNo() {
        AccountInfo account = getAccountInfo();
        if (account == null) {
            return "";
        }
        HashMap<String, AccountInfo.StockInfo> stocks = account.getStockInfo();
        if (stocks != null && stocks.size() > 0) {
            // HashMap iteration order is unspecified, so with several stock accounts the result
            // comes from whichever key the iterator yields first. With a single entry the result
            // is deterministic.
            Iterator iter = stocks.keySet().iterator();
            if (iter != null) {
                AccountInfo.StockInfo stockInfo = stocks.get(iter.next());
                // If the first key maps to a null StockInfo, reading branch_no throws inside the
                // try. The exception is printed and control falls through to the final "" return.
                try {
                    String branch_no = stockInfo.branch_no;
                    if (!TextUtils.isEmpty(branch_no)) {
                        return branch_no;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    public static AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public static void setAccountInfo(AccountInfo accountInfo) {
        LoginSessionManager.accountInfo = accountInfo;
    }

    public static CreditInfo getCreditInfo() {
        return creditInfo;
    }

    public static void saveCreditInfo(Context context, CreditInfo creditInfo) {
        // The in-memory value is replaced even when context is null.
        LoginSessionManager.creditInfo = creditInfo;
        // The credit fund account id is persisted only when both context and creditInfo are
        // non-null, and an empty id is stored as "". A null creditInfo therefore clears memory but
        // leaves the stored KEY_SP_CREDIT_ID untouched.
        if (context != null && creditInfo != null) {
            String id = creditInfo.creditFundAccount;
            if (StringUtils.isEmpty(creditInfo.creditFundAccount)) {
                id = "";
            }
            PrefsHelper.putString(context, "KEY_SP_CREDIT_ID", id);

        }
    }

    /**
     * Each argument goes, by position, to both a preference key and a CreditInfo field: clearrate
     * to clear rate, guarantee to alarm rate, gegist to force rate and forcerate to control.
     * Readers of either store depend on this pairing, so keep it when changing callers.
     */
    public static void saveCreditGuarantee(Context context, String clearrate,
            String guarantee, String gegist, String forcerate) {
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("credit_fund_guarantee_clearrate",
                clearrate);
        editor.putString("credit_fund_guarantee_fund_alarmrate",
                guarantee);
        editor.putString("credit_fund_guarantee_fund_forcerate",
                gegist);
        editor.putString("credit_fund_guarantee_fund_control",
                forcerate);
        // commit is synchronous and finishes before the in-memory copy changes.
        editor.commit();
        // A missing CreditInfo is created here so that the four rates are kept even if
        // saveCreditInfo has not yet run.
        if (creditInfo == null) {
            creditInfo = new CreditInfo();
        }
        creditInfo.clearrate = clearrate;
        creditInfo.fundAlarmrate = guarantee;
        creditInfo.fundForcerate = gegist;
        creditInfo.fundControl = forcerate;
    }

    /**
     * 检查用户是否已经登陆资金账号
     */
    public static boolean isFundLoggedIn(Context context) {
        // 已登录session是否为有效
        if (HelperBridge.isTradeLogin(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查用户是否已经登陆平台
     */
    public static boolean isLoggedIn(Context context) {
        // Platform login means a non-blank login_token. logout and clearUserInfo both drop that
        // key, so after either one this returns false.
        String token = PrefsHelper.getStringOrDefault(context,
                "login_token", "");
        return !com.torvotra.util.StringUtils.isBlank(token);
    }

    /**
     * 检查用户是否已经登陆融资融券账号
     */
    public static boolean isMarginLoggedIn(Context context) {
        // 已登录session是否为有效
        if (HelperBridge.isMTradeLogin(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 标示登录成功
     */
    public static void markCreditFundLogin(Context context) {
        // Only sets the flag. clearCreditFundPrefs sets the same key back to false.
        PrefsHelper.putBoolean(context, "is_login_credit_fund",
                true);
    }

    /**
     * 保存对应的broker信息
     *
     * @param broker
     */
    public static void saveDefaultBrokerJson(Context context, JSONObject broker) {
        // Copies the broker JSON into the "default_"-prefixed keys, and the JSON names differ from
        // the stored names: "bid" goes to default_broker_id and "roleAddress" goes to
        // default_buser_address. optString turns a missing field into "", so absent fields
        // overwrite earlier values with empty strings instead of keeping them.
        if (broker != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("default_broker_id",
                    broker.optString("bid"));
            editor.putString("default_buser_name",
                    broker.optString("b_user_name"));
            editor.putString("default_buser_avater",
                    broker.optString("avater"));
            editor.putString("default_buser_sacid",
                    broker.optString("sac_id"));
            editor.putString("default_b_user_mobilephone",
                    broker.optString("mobilephone"));
            editor.putString("default_buser_education",
                    broker.optString("education"));
            editor.putString("default_buser_desc",
                    broker.optString("desc"));
            editor.putString("default_broker_level",
                    broker.optString("broker_level"));
            editor.putString("default_sac_addr",
                    broker.optString("sac_addr"));

            editor.putString("default_buser_address",
                    broker.optString("roleAddress"));
            editor.putString("default_buser_conv_id",
                    broker.optString("conv_id"));
            editor.putString("default_buser_job",
                    broker.optString("job"));
            editor.putString("default_buser_email",
                    broker.optString("email"));
            editor.putString("default_buser_role_name",
                    broker.optString("roleName"));
            editor.putString("default_buser_region",
                    broker.optString("region"));
            editor.putString("default_buser_contract_start_time",
                    broker.optString("contract_start_time"));
            editor.putString("default_buser_contract_end_time",
                    broker.optString("contract_end_time"));
            editor.putString("default_buser_authority",
                    broker.optString("authority"));

            // The roles array is stored as its JSON text, or as "" when absent. loadDefaultBroker
            // returns that text unparsed in Broker.roles.
            JSONArray roleArray = broker.optJSONArray("roles");
            if (roleArray != null) {
                editor.putString("default_buser_roles",
                        roleArray.toString());
            } else {
                editor.putString("default_buser_roles", "");
            }

            editor.commit();
        }
    }

    public static void saveDefaultBroker(Context context, Broker broker) {
        // Fills the same default keys from a Broker object, but unlike the JSON variant it writes
        // no default_buser_conv_id. A null field is passed to putString as null, which
        // SharedPreferences treats as removing that key.
        if (broker != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("default_broker_id", broker.id);
            editor.putString("default_buser_name", broker.name);
            editor.putString("default_buser_avater", broker.avater);
            editor.putString("default_buser_sacid", broker.sacid);
            editor.putString("default_b_user_mobilephone",
                    broker.mobilephone);
            editor.putString("default_buser_education", broker.edu);
            editor.putString("default_buser_address", broker.addr);
            editor.putString("default_buser_job", broker.job);
            editor.putString("default_buser_email", broker.email);
            editor.putString("default_buser_role_name",
                    broker.roleName);
            editor.putString("default_buser_desc", broker.desc);
            editor.putString("default_broker_level",
                    broker.broker_level);
            editor.putString("default_sac_addr", broker.sacAddr);

            editor.putString("default_buser_region", broker.region);
            editor.putString("default_buser_contract_start_time",
                    broker.contractStartExpire);
            editor.putString("default_buser_contract_end_time",
                    broker.contractExpire);
            editor.putString("default_buser_authority",
                    broker.authority);

            editor.putString("default_buser_roles", broker.roles);

            editor.commit();
        }
    }

    public static void clearDefaultBroker(Context context) {
        // Writes "" rather than removing, for every default-broker key including conv_id, and
        // commits at once. The key list matches clearDefaultBrokerPrefs, so add any new default
        // key to both methods.
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("default_broker_id", "");
        editor.putString("default_buser_name", "");
        editor.putString("default_buser_avater", "");
        editor.putString("default_buser_sacid", "");
        editor.putString("default_b_user_mobilephone", "");
        editor.putString("default_buser_education", "");
        editor.putString("default_buser_desc", "");
        editor.putString("default_broker_level", "");
        editor.putString("default_sac_addr", "");
        editor.putString("default_buser_address", "");
        editor.putString("default_buser_conv_id", "");
        editor.putString("default_buser_job", "");
        editor.putString("default_buser_email", "");
        editor.putString("default_buser_region", "");
        editor.putString("default_buser_contract_start_time", "");
        editor.putString("default_buser_contract_end_time", "");
        editor.putString("default_buser_role_name", "");
        editor.putString("default_buser_authority", "");
        editor.putString("default_buser_roles", "");

        editor.commit();
    }

    public static void clearDefaultBrokerPrefs(SharedPreferences.Editor editor,
            Context context) {
        // Same resets as clearDefaultBroker, but only staged in the caller's editor. Nothing is
        // stored until the caller commits, which lets logout batch these resets with its other
        // clears.
        editor.putString("default_broker_id", "");
        editor.putString("default_buser_name", "");
        editor.putString("default_buser_avater", "");
        editor.putString("default_buser_sacid", "");
        editor.putString("default_b_user_mobilephone", "");
        editor.putString("default_buser_education", "");
        editor.putString("default_buser_desc", "");
        editor.putString("default_broker_level", "");
        editor.putString("default_sac_addr", "");
        editor.putString("default_buser_address", "");
        editor.putString("default_buser_conv_id", "");
        editor.putString("default_buser_job", "");
        editor.putString("default_buser_email", "");
        editor.putString("default_buser_region", "");
        editor.putString("default_buser_contract_start_time", "");
        editor.putString("default_buser_contract_end_time", "");
        editor.putString("default_buser_role_name", "");
        editor.putString("default_buser_authority", "");
        editor.putString("default_buser_roles", "");

    }

    public static Broker loadDefaultBroker(Context context) {
        // Rebuilds a Broker from the default keys. The avatar falls back to "" explicitly, while
        // the other fields take getString2's default. default_buser_conv_id is written by the JSON
        // save but not read back here.
        Broker broker = new Broker();
        broker.id = PrefsHelper.getString2(context,
                "default_broker_id");
        broker.name = PrefsHelper.getString2(context,
                "default_buser_name");
        broker.avater = PrefsHelper.getStringOrDefault(context,
                "default_buser_avater", "");
        broker.mobilephone = PrefsHelper.getString2(context,
                "default_b_user_mobilephone");
        broker.sacid = PrefsHelper.getString2(context,
                "default_buser_sacid");
        broker.edu = PrefsHelper.getString2(context,
                "default_buser_education");
        broker.addr = PrefsHelper.getString2(context,
                "default_buser_address");
        broker.job = PrefsHelper
                .getString2(context, "default_buser_job");
        broker.email = PrefsHelper.getString2(context,
                "default_buser_email");
        broker.roleName = PrefsHelper.getString2(context,
                "default_buser_role_name");
        broker.desc = PrefsHelper
                .getString2(context, "default_buser_desc");
        broker.roles = PrefsHelper.getString2(context,
                "default_buser_roles");
        broker.broker_level = PrefsHelper.getString2(context,
                "default_broker_level");
        broker.sacAddr = PrefsHelper.getString2(context,
                "default_sac_addr");

        broker.region = PrefsHelper.getString2(context,
                "default_buser_region");
        broker.contractStartExpire = PrefsHelper.getString2(context,
                "default_buser_contract_start_time");
        broker.contractExpire = PrefsHelper.getString2(context,
                "default_buser_contract_end_time");
        broker.authority = PrefsHelper.getString2(context,
                "default_buser_authority");

        return broker;
    }

    public static void saveDefaultBrokerRoleJson(Context context,
            JSONObject brokerRole) {
        // Stores the role and department fields under "default_broker_" keys. saveLoginInfo passes
        // either the buser object or a role object it builds with these same field names.
        if (brokerRole != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("default_broker_role",
                    brokerRole.optString("role"));
            editor.putString("default_broker_role_code",
                    brokerRole.optString("roleCode"));
            editor.putString("default_broker_role_name",
                    brokerRole.optString("roleName"));
            editor.putString("default_broker_province",
                    brokerRole.optString("roleProvince"));
            editor.putString("default_broker_city",
                    brokerRole.optString("roleCity"));
            editor.putString("default_broker_district",
                    brokerRole.optString("roleDistrict"));
            editor.putString("default_broker_address",
                    brokerRole.optString("roleAddress"));

            editor.commit();
        }
    }

    public static void saveDefaultBrokerRole(Context context, Broker brokerRole) {
        // Object version of the default role save. The address comes from Broker.addr, which
        // parseBroker fills from "roleAddress".
        if (brokerRole != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("default_broker_role",
                    brokerRole.role);
            editor.putString("default_broker_role_code",
                    brokerRole.roleCode);
            editor.putString("default_broker_role_name",
                    brokerRole.roleName);
            editor.putString("default_broker_province",
                    brokerRole.roleProvince);
            editor.putString("default_broker_city",
                    brokerRole.roleCity);
            editor.putString("default_broker_district",
                    brokerRole.roleDistrict);
            editor.putString("default_broker_address",
                    brokerRole.addr);

            editor.commit();
        }
    }

    public static void clearDefaultBrokerRole(SharedPreferences.Editor editor,
            Context context) {
        // Staging-only counterpart of the role saves: writes "" to the seven default role keys in
        // the caller's editor without committing.
        editor.putString("default_broker_role", "");
        editor.putString("default_broker_role_code", "");
        editor.putString("default_broker_role_name", "");
        editor.putString("default_broker_province", "");
        editor.putString("default_broker_city", "");
        editor.putString("default_broker_district", "");
        editor.putString("default_broker_address", "");
    }

    public static BrokerDepartment loadDefaultBrokerDepartment(Context context) {
        // Reads back the seven keys written by saveDefaultBrokerRoleJson or saveDefaultBrokerRole.
        BrokerDepartment departmentInfo = new BrokerDepartment();
        departmentInfo.role = PrefsHelper.getString2(context,
                "default_broker_role");
        departmentInfo.roleCode = PrefsHelper.getString2(context,
                "default_broker_role_code");
        departmentInfo.roleName = PrefsHelper.getString2(context,
                "default_broker_role_name");
        departmentInfo.province = PrefsHelper.getString2(context,
                "default_broker_province");
        departmentInfo.city = PrefsHelper.getString2(context,
                "default_broker_city");
        departmentInfo.district = PrefsHelper.getString2(context,
                "default_broker_district");
        departmentInfo.address = PrefsHelper.getString2(context,
                "default_broker_address");

        return departmentInfo;
    }

    /**
     * 保存对应的broker信息
     *
     * @param broker
     */
    public static void saveBrokerJson(Context context, JSONObject broker) {
        // Same mapping as saveDefaultBrokerJson but into the unprefixed keys used for the current
        // broker, plus an integer change flag.
        if (broker != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("broker_id", broker.optString("bid"));
            editor.putString("buser_name",
                    broker.optString("b_user_name"));
            editor.putString("buser_avater",
                    broker.optString("avater"));
            editor.putString("buser_sacid",
                    broker.optString("sac_id"));
            editor.putString("b_user_mobilephone",
                    broker.optString("mobilephone"));
            editor.putString("buser_education",
                    broker.optString("education"));
            editor.putString("buser_desc", broker.optString("desc"));
            editor.putString("broker_level",
                    broker.optString("broker_level"));
            editor.putString("sac_addr", broker.optString("sac_addr"));

            editor.putString("buser_address",
                    broker.optString("roleAddress"));
            editor.putString("buser_conv_id",
                    broker.optString("conv_id"));
            editor.putString("buser_job", broker.optString("job"));
            editor.putString("buser_email", broker.optString("email"));
            editor.putString("buser_role_name",
                    broker.optString("roleName"));
            editor.putString("buser_region", broker.optString("region"));
            editor.putString("buser_contract_start_time",
                    broker.optString("contract_start_time"));
            editor.putString("buser_contract_end_time",
                    broker.optString("contract_end_time"));
            editor.putString("buser_authority",
                    broker.optString("authority"));
            // optInt gives 0 when "t_change_flag" is missing. After any save, getBrokerChangeFlag
            // reads either 0 or the value sent; -1 only appears when this method has never stored
            // the flag.
            editor.putInt("buser_change_flag",
                    broker.optInt("t_change_flag"));

            JSONArray roleArray = broker.optJSONArray("roles");
            if (roleArray != null) {
                editor.putString("buser_roles", roleArray.toString());
            } else {
                editor.putString("buser_roles", "");
            }

            editor.commit();
        }
    }

    public static String getUserType(Context context) {
        return PrefsHelper.getString2(context, "sp_key_user_type");
    }

    public static String getCreditId(Context context) {
        // Reads the credit fund account id persisted by saveCreditInfo. Both saveCreditInfo and
        // logout can leave it as "".
        return PrefsHelper.getString2(context, "KEY_SP_CREDIT_ID");
    }

    /**
     * 返回当前登陆的broker信息
     *
     * @return 对应的broker
     */
    public static Broker loadBroker(Context context) {
        // Reads the unprefixed keys written by saveBrokerJson. Unlike loadDefaultBroker, it also
        // restores the conversation id from buser_conv_id. For any key that logout removed, the
        // field gets getString2's default.
        Broker broker = new Broker();
        broker.id = PrefsHelper.getString2(context, "broker_id");
        broker.name = PrefsHelper.getString2(context, "buser_name");
        broker.avater = PrefsHelper.getStringOrDefault(context,
                "buser_avater", "");
        broker.mobilephone = PrefsHelper.getString2(context,
                "b_user_mobilephone");
        broker.sacid = PrefsHelper.getString2(context, "buser_sacid");
        broker.desc = PrefsHelper.getString2(context, "buser_desc");
        broker.sacAddr = PrefsHelper.getString2(context, "sac_addr");
        broker.conversaionId = PrefsHelper.getString2(context,
                "buser_conv_id");
        broker.broker_level = PrefsHelper.getString2(context,
                "broker_level");
        broker.edu = PrefsHelper
                .getString2(context, "buser_education");
        broker.addr = PrefsHelper.getString2(context, "buser_address");
        broker.job = PrefsHelper.getString2(context, "buser_job");
        broker.email = PrefsHelper.getString2(context, "buser_email");
        broker.roleName = PrefsHelper.getString2(context,
                "buser_role_name");

        broker.region = PrefsHelper.getString2(context, "buser_region");
        broker.contractStartExpire = PrefsHelper.getString2(context,
                "buser_contract_start_time");
        broker.contractExpire = PrefsHelper.getString2(context,
                "buser_contract_end_time");
        broker.authority = PrefsHelper
                .getString2(context, "buser_authority");
        broker.roles = PrefsHelper.getString2(context, "buser_roles");

        return broker;
    }

    public static void saveBrokerRoleJson(Context context, JSONObject brokerRole) {
        if (brokerRole != null) {
            // Unprefixed twin of saveDefaultBrokerRoleJson, read back by loadBrokerDepartment.
            // logout removes all seven of these keys.
            SharedPreferences preferences = context.getSharedPreferences(
                    PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("broker_role",
                    brokerRole.optString("role"));
            editor.putString("broker_role_code",
                    brokerRole.optString("roleCode"));
            editor.putString("broker_role_name",
                    brokerRole.optString("roleName"));
            editor.putString("broker_province",
                    brokerRole.optString("roleProvince"));
            editor.putString("broker_city",
                    brokerRole.optString("roleCity"));
            editor.putString("broker_district",
                    brokerRole.optString("roleDistrict"));
            editor.putString("broker_address",
                    brokerRole.optString("roleAddress"));

            editor.commit();
        }
    }

    public static BrokerDepartment loadBrokerDepartment(Context context) {
        // Reads the seven keys written by saveBrokerRoleJson.
        BrokerDepartment departmentInfo = new BrokerDepartment();
        departmentInfo.role = PrefsHelper.getString2(context,
                "broker_role");
        departmentInfo.roleCode = PrefsHelper.getString2(context,
                "broker_role_code");
        departmentInfo.roleName = PrefsHelper.getString2(context,
                "broker_role_name");
        departmentInfo.province = PrefsHelper.getString2(context,
                "broker_province");
        departmentInfo.city = PrefsHelper.getString2(context,
                "broker_city");
        departmentInfo.district = PrefsHelper.getString2(context,
                "broker_district");
        departmentInfo.address = PrefsHelper.getString2(context,
                "broker_address");

        return departmentInfo;
    }

    /**
     * 检查用户是否还处于未登录、游客、正式用户 三个阶段
     *
     * @return 0：未登录 1 ：游客登录 2：正式用户登录
     */
    public static int getLoginLevel(Context context) {
        int status = getLoginStatus(context);

        // Maps the stored status code to a level. 401 and above gives 0, 300 to 400 gives 1, and
        // anything lower gives 2. For example, a stored 401 returns 0, 350 returns 1 and 200
        // returns 2.
        if (status >= 401) {
            return 0;
        } else if (status >= 300 && status < 401) {
            return 1;
        } else {
            return 2;
        }
    }

    public static String getMobilephone(Context context) {
        // An empty cache (initially or after a reset to "") triggers a read of login_mobilephone.
        // A non-empty value is returned from memory without touching preferences.
        if (TextUtils.isEmpty(loginMobilephone)) {
            loginMobilephone = PrefsHelper.getStringOrDefault(context,
                    "login_mobilephone", "");
        }
        return loginMobilephone;
    }

    public static int getLoginStatus(Context context) {
        // Written as an int by saveFundLoginInfo and saveLoginStatus from the response's "status"
        // field.
        return PrefsHelper.getInt2(context, "login_status");
    }

    public static String getNickname(Context context) {
        return PrefsHelper.getString2(context, "login_nickname");
    }

    public static String getAvatar(Context context) {
        return PrefsHelper.getString2(context, "login_avater");
    }

    /**
     * 清除用户的登录信息
     */
    public static void logout(Context context) {
        // Every write goes into a single editor, so the whole sign-out lands in one commit. The
        // helper clears called below add their keys to this same editor, but they reset in-memory
        // fields and cookies immediately, before that commit.
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_login_main", false);
        editor.putBoolean("is_login_capital", false);
        editor.putBoolean("is_login_capital_first", false);
        // For SharedPreferences, putString with null is the same as remove, so these keys
        // disappear rather than becoming empty strings.
        editor.putString("capital_cust_code", null);
        editor.putString("KEY_SP_CUST_ID", null);
        editor.putString("KEY_SP_CUST_PWD", null);
        editor.putString("KEY_SP_FUND_ID", null);
        editor.putString("capital_fund_id", null);
        editor.putString("capital_hand_cust_code", null);
        editor.putString("credit_hand_code", null);
        editor.putString("login_capital_commission", null);
        editor.putString("login_token", null);
        editor.putString("conv_stk_warn_id", null);
        editor.putInt("sp_key_stk_warn_unread", 0);
        editor.putString("login_userID", null);
        editor.putString("login_mobilephone", null);
        // Resetting the cache stops getMobilephone from returning the old number out of memory.
        loginMobilephone = "";
        editor.putString("login_truename", null);
        editor.putString("login_sex", null);
        editor.putString("login_status", null);
        editor.putBoolean("is_loan_shen_open", false);
        editor.putBoolean("is_loan_hu_open", false);
        editor.putBoolean("is_loan_shen_opening", false);
        editor.putBoolean("is_loan_hu_opening", false);
        editor.putString("leancloud_chat_id", null);
        editor.putString("login_nickname", null);
        editor.putString("login_qrcode", null);
        editor.putString("login_qrcode_id", null);
        editor.putString("login_avater", null);
        editor.putInt("is_default_nickname", 0);
        editor.putString("broker_id", null);
        editor.putString("buser_name", null);
        editor.putString("buser_avater", null);
        editor.putString("buser_sacid", null);
        editor.putString("b_user_mobilephone", null);
        editor.putString("buser_education", null);
        editor.putString("buser_address", null);
        editor.putString("buser_job", null);
        editor.putString("buser_email", null);
        editor.putString("buser_role_name", null);
        editor.putString("buser_roles", null);
        editor.putString("broker_role", null);
        editor.putString("broker_role_code", null);
        editor.putString("broker_role_name", null);
        editor.putString("broker_province", null);
        editor.putString("broker_city", null);
        editor.putString("broker_district", null);
        editor.putString("broker_address", null);
        editor.putInt("is_channel_status", 0);
        editor.putString("channel_id", null);
        editor.putString("tmpl_id", null);

        // These two only stage "" values; their keys end up empty strings rather than removed.
        clearDefaultBrokerRole(editor, context);
        clearDefaultBrokerPrefs(editor, context);

        // Clears cookies and the in-memory capital state right away, and may cancel the timer if
        // no margin session remains.
        clearCapitalPrefs(editor, context);
        // Passing true also stages removal of KEY_SP_CREDIT_ID. The "" put that follows still
        // wins, because SharedPreferences applies removals before puts on commit, so the key ends
        // as "".
        clearCreditFundPrefs(editor, context, true);
        editor.putString("KEY_SP_CREDIT_ID", "");
        editor.commit();
        // Posted only after the commit, so subscribers that read preferences see the cleared
        // state.
        EventBus.getDefault().post(new LogoutEvent());

        // The helper calls may already have cancelled the timer. cancelLogoutTimer checks for
        // null, so calling it again only re-zeroes the timestamps.
        cancelLogoutTimer();
    }

    private static void cancelLogoutTimer() {
        // Stops and drops the shared timer if there is one. Both activity timestamps are zeroed
        // whether or not a timer was present.
        if (logoutTimer != null) {
            logoutTimer.cancel();
            logoutTimer = null;
        }

        fundActiveTime = 0;
        creditActiveTime = 0;
    }

    public static void clearCreditFundPrefs(SharedPreferences.Editor editor, Context context,
            boolean clearpwd) {
        // Resets the in-memory CreditInfo immediately and stages the credit-session keys in the
        // caller's editor, without committing. clearpwd decides whether the stored credit id is
        // removed as well.
        creditInfo = null;
        editor.putBoolean("is_login_credit_fund", false);
        editor.putString("credit_fund_jsession_id", null);
        if (clearpwd) {
            editor.putString("KEY_SP_CREDIT_ID", null);
        }
        editor.putString("credit_fund_cust_code", null);
        editor.putString("credit_fund_branch_no", null);
        editor.putString("credit_fund_exchange_type", null);
        editor.putString("credit_fund_stock_account", null);

        // The timer is shared with the fund session, so it is stopped here only when no fund login
        // remains; otherwise it is left running.
        if (!isFundLoggedIn(null)) {
            cancelLogoutTimer();
        }
    }

    public static void clearCapitalPrefs(SharedPreferences.Editor editor, Context context) {

        // Drops the in-memory account state and stages the capital-session keys in the caller's
        // editor.
        capitalAccountId = "";
        accountInfo = null;
        editor.putBoolean("is_login_capital", false);
        editor.putBoolean("is_login_capital_first", false);
        editor.putString("login_capital_password", "");
        editor.putString("last_login_date", null);
        editor.putString("last_login_time", null);
        editor.putString("last_login_ip", null);
        // Cookie removal is not part of the editor, so it takes effect even if the caller never
        // commits.
        clearCookies(context);
        // Mirrors the credit case: the shared timer is stopped only when no margin session
        // remains.
        if (!isMarginLoggedIn(null)) {
            cancelLogoutTimer();
        }
    }

    public static void clearCookies(Context context) {
        // From API level 22 on, cookies are removed with removeAllCookies followed by flush. Older
        // releases wrap the removal in CookieSyncManager, and only that path uses context.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager
                    .createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * 保存登录返回的账号状态、资金账号及渠道信息
     */
    /**
     * 保持登录的分钟数（资金账号登录页选择），空闲超过该时长自动退出。
     */
    public static void saveKeepLoginTime(Context context, String minutes) {
        // Converts minutes to milliseconds; for example, "30" gives 30 × 60 × 1000 = 1,800,000. A
        // non-numeric or null string throws NumberFormatException before anything is stored.
        defaultIdleTimeout = Long.parseLong(minutes) * 60 * 1000L;
        PrefsHelper.putString(context, "keep_login_minutes", minutes);
    }

    /**
     * 清除手机号登录保存的用户信息（LoginInfoSaver.saveLoginInfo 写入的各项）。
     */
    public static void clearUserInfo(Context context) {
        // Removes ten phone-login profile keys and sets login_master_mark to false, all in one
        // commit. Unlike logout, it leaves broker, account and credit data alone.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"login_token", "login_truename", "login_mobilephone", "login_userID",
                "leancloud_chat_id", "login_nickname", "login_avater", "login_sex", "login_qrcode_id", "login_qrcode"}) {
            editor.remove(key);
        }
        editor.putBoolean("login_master_mark", false);
        editor.commit();
        // Resets the cache so getMobilephone reloads from the cleared preferences.
        loginMobilephone = "";
    }

    public static void saveFundLoginInfo(Context context, JSONObject jsonObject) {
        // A null context makes this method do nothing.
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // 账号登录的当前状态
        editor.putInt("login_status", jsonObject.optInt("status"));

        // Only the first element of the "funds" array is read; its cust_id and fund_id go to
        // KEY_SP_CUST_ID and KEY_SP_FUND_ID. An empty or missing array leaves those keys as they
        // were.
        JSONArray funcs = jsonObject.optJSONArray("funds");

        if (funcs != null && funcs.length() > 0) {
            JSONObject func = funcs.optJSONObject(0);
            if (func != null) {
                String customerId = func.optString("cust_id");
                String fundId = func.optString("fund_id");
                editor.putString("KEY_SP_CUST_ID", customerId);
                editor.putString("KEY_SP_FUND_ID", fundId);
            }
        }
        editor.putInt("is_default_nickname",
                jsonObject.optInt("is_default_nickname"));

        int isChannel = jsonObject.optInt("is_channel");
        editor.putInt("is_channel_status", isChannel);
        // Channel ids are written only when is_channel is exactly 1. For any other value
        // is_channel_status is updated, but earlier channel_id and tmpl_id stay in place.
        if (isChannel == 1) {
            JSONObject channel = jsonObject.optJSONObject("service_person");
            if (channel != null) {
                editor.putString("channel_id",
                        channel.optString("channel_id"));
                editor.putString("tmpl_id",
                        channel.optString("comm_tmpl_id"));
            }
        }
        editor.commit();
    }

    public static void saveLoginStatus(Context context, JSONObject jsonObject) {
        // A narrower save that updates only the status and the default-nickname flag. For example,
        // a reply status of 350 later makes getLoginLevel return 1.
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // 账号登录的当前状态
        editor.putInt("login_status", jsonObject.optInt("status"));
        editor.putInt("is_default_nickname",
                jsonObject.optInt("is_default_nickname"));
        editor.commit();
    }

    public static void saveLoginInfo(Context context, JSONObject json,
            boolean saveToDefaultBroker) {
        // The "buser" object and saveToDefaultBroker choose the key family: true writes the
        // "default_" keys and false the unprefixed ones. The same object supplies both the broker
        // fields and the role fields.
        JSONObject broker = json.optJSONObject("buser");
        String bid = "";
        if (broker != null) {
            bid = broker.optString("bid");
            if (saveToDefaultBroker) {
                LoginSessionManager.saveDefaultBrokerJson(context, broker);
                LoginSessionManager.saveDefaultBrokerRoleJson(context, broker);
            } else {
                LoginSessionManager.saveBrokerJson(context, broker);
                LoginSessionManager.saveBrokerRoleJson(context, broker);
            }
        }
        // bid为空，代表没有对应的登录broker，所以本地纪录人的roles
        if (StringUtils.isEmpty(bid)
                || "gggggggggggggggggggggggggggggggg".equals(bid)) {
            // When bid is empty (no buser, or no "bid") or equals the fixed string compared above,
            // role data is taken from the top-level fields instead. These are renamed to the role
            // keys, for example "province" becomes "roleProvince" and "addr" becomes
            // "roleAddress". This also runs when a buser carrying that fixed bid was just saved,
            // so its role fields get overwritten.
            try {
                JSONObject roleJson = new JSONObject();
                roleJson.put("role", json.optString("role"));
                roleJson.put("roleCode", json.optString("roleCode"));
                roleJson.put("roleName", json.optString("roleName"));
                roleJson.put("roleProvince", json.optString("province"));
                roleJson.put("roleCity", json.optString("city"));
                roleJson.put("roleDistrict", json.optString("district"));
                roleJson.put("roleAddress", json.optString("addr"));
                if (saveToDefaultBroker) {
                    // In the default family the default broker keys are blanked first, which also
                    // erases a broker just saved from buser. The current family keeps its broker
                    // keys.
                    LoginSessionManager.clearDefaultBroker(context);
                    LoginSessionManager.saveDefaultBrokerRoleJson(context, roleJson);
                } else {
                    LoginSessionManager.saveBrokerRoleJson(context, roleJson);
                }
            } catch (Exception e) {
                // JSONObject.put declares JSONException. If it is thrown, it is printed and the
                // role save is skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析最新的登陆经纪人信息
     */
    public static Broker parseBroker(JSONObject object) {
        // Builds a Broker straight from a JSON object without touching preferences. Missing string
        // fields become "" through optString.
        Broker broker = new Broker();
        broker.id = object.optString("bid");
        broker.name = object.optString("b_user_name");
        broker.avater = object.optString("avater");
        broker.mobilephone = object.optString("mobilephone");
        broker.sacid = object.optString("sac_id");
        broker.conversaionId = object.optString("conv_id");
        broker.desc = object.optString("desc");
        try {
            // A missing or non-numeric "brokerage" makes parseDouble throw, and the exception is
            // swallowed, so commission keeps the Broker default. For example, "" leaves it
            // unchanged, while "0.3" gives 0.3.
            broker.commission = Double.parseDouble(object
                    .optString("brokerage"));
        } catch (NumberFormatException nfe) {
        }
        broker.sacAddr = object.optString("sac_addr");
        broker.roleName = object.optString("roleName");
        broker.role = object.optString("role");
        broker.roleDistrict = object.optString("roleDistrict");
        broker.roleCity = object.optString("roleCity");
        broker.roleProvince = object.optString("roleProvince");
        broker.roleCode = object.optString("roleCode");
        broker.addr = object.optString("roleAddress");
        // Email is read from "mail" here, whereas the save methods read "email".
        broker.email = object.optString("mail");
        broker.broker_level = object.optString("broker_level");
        // isContacted and isRecommand become 1 only for the exact strings "1" or "true". Values
        // such as "True" or "yes", or a missing field, leave the Broker default.
        String isContacted = object.optString("isContacted");
        if (isContacted != null
                && ("1".equals(isContacted) || "true".equals(isContacted))) {
            broker.isContacted = 1;
        }
        String isRecommand = object.optString("isRecommand");
        if (isRecommand != null
                && ("1".equals(isRecommand) || "true".equals(isRecommand))) {
            broker.isRecommand = 1;
        }
        broker.region = object.optString("region");
        broker.contractStartExpire = object.optString("contract_start_time");
        broker.contractExpire = object.optString("contract_end_time");
        broker.authority = object.optString("authority");

        return broker;
    }

    /**
     * 用户ID
     */
    public static String getUserId(Context context) {
        // A missing or removed id reads as "-1" rather than null.
        return PrefsHelper.getStringOrDefault(context, "login_userID",
                "-1");
    }

    /**
     * 用户LeancloudId
     */
    public static String getLeancloudChatId(Context context) {
        // Returns null, not "", when the chat id is absent, for example after logout removes it.
        return PrefsHelper.getStringOrDefault(context,
                "leancloud_chat_id", null);
    }

    public static void updateLastActiveTime() {
        // A single timestamp is used for both sessions, so they agree when both are active. With
        // neither session logged in, nothing changes.
        long currentMills = System.currentTimeMillis();
        if (isFundLoggedIn(null)) {
            fundActiveTime = currentMills;
        }
        if (isMarginLoggedIn(null)) {
            creditActiveTime = currentMills;
        }
    }

    public static void setCapitalLogoutTime(Context context, String time) {
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the raw minute string, and the millisecond value is kept in memory only.
        editor.putString("capital_default_logout_time", time);
        editor.commit();
        // The multiplication is done in int and then widened; for example, "5" gives 5 × 1000 × 60
        // = 300000. Parsing happens after the commit, so a non-numeric string is saved and then
        // throws NumberFormatException.
        capitalLogoutMillis = Integer.parseInt(time) * 1000 * 60;
    }

    public static void setMarginLogoutTime(Context context, String time) {
        SharedPreferences preferences = context.getSharedPreferences(
                PrefsHelper.PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("margin_default_logout_time", time);
        editor.commit();
        // Margin twin of setCapitalLogoutTime: for example, "10" stores "10" and sets 600000 ms.
        marginLogoutMillis = Integer.parseInt(time) * 1000 * 60;
    }

    public static int getBrokerChangeFlag(Context context) {
        // Returns -1 when saveBrokerJson has never stored the flag.
        return PrefsHelper.getIntOrDefault(context, "buser_change_flag", -1);
    }

}

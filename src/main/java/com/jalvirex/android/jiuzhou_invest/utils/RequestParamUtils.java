/*
 * Fills request JSON with the shared fields the server reads: app type 21, the version code,
 * device values, the environment, login values from preferences, the chat client id and the trade
 * URL. Three variants differ by key set, and putCustomerParams adds customer fields on top of the
 * broker set. Values missing from preferences are sent as empty strings.
 */
package com.jalvirex.android.jiuzhou_invest.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;

import org.json.JSONObject;

public class RequestParamUtils {

	/**
	 * JSONObject中添加公共参数
	 */
	public static void putCommonParams(JSONObject jsonObject){
		// A null object is skipped. An exception stops filling at that key and is only printed,
		// which can leave the object partly filled.
		if(jsonObject != null){
			try {
				jsonObject.put("appType", String.valueOf(21));
				jsonObject.put("appVer", String.valueOf(getVersionCode(NetUtils.getContext())));
				jsonObject.put("deviceCode", NetUtils.deviceUdid);
				jsonObject.put("deviceType", "Android");
				jsonObject.put("mobilephone", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_mobilephone", ""));
				jsonObject.put("envType", String.valueOf(NetUtils.getEnvType()));
				jsonObject.put("token", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_token", ""));
				jsonObject.put("userId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_userID", ""));
				// leanCloud im参数 client_id
				jsonObject.put("client_id", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "leancloud_chat_id", ""));
				jsonObject.put("trade_url", NetUtils.getTradeUrl());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * JSONObject中添加公共参数及broker参数
	 */
	public static void putBrokerParams(JSONObject jsonObject){
		// Same keys as putCommonParams plus role, roleCode, roleName, province and city, fifteen
		// in all.
		if(jsonObject != null){
			try {
				jsonObject.put("appType", String.valueOf(21));
				jsonObject.put("appVer", String.valueOf(getVersionCode(NetUtils.getContext())));
				jsonObject.put("deviceCode", NetUtils.deviceUdid);
				jsonObject.put("deviceType", "Android");
				jsonObject.put("mobilephone", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_mobilephone", ""));
				jsonObject.put("envType", String.valueOf(NetUtils.getEnvType()));
				jsonObject.put("token", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_token", ""));
				jsonObject.put("userId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_userID", ""));
				jsonObject.put("role", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role", ""));
				jsonObject.put("roleCode", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_code", ""));
				jsonObject.put("roleName", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_name", ""));
				jsonObject.put("province", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_province", ""));
				jsonObject.put("city", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_city", ""));
				// leanCloud im参数 client_id
				jsonObject.put("client_id", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "leancloud_chat_id", ""));
				jsonObject.put("trade_url", NetUtils.getTradeUrl());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * JSONObject中添加公共参数、broker参数及op_station
	 */
	public static void putBrokerParamsWithStation(JSONObject jsonObject){
		// Like putBrokerParams but without mobilephone and with op_station from NetUtils, also
		// fifteen keys.
		if(jsonObject != null){
			try {
				jsonObject.put("appType", String.valueOf(21));
				jsonObject.put("appVer", String.valueOf(getVersionCode(NetUtils.getContext())));
				jsonObject.put("deviceCode", NetUtils.deviceUdid);
				jsonObject.put("deviceType", "Android");
				jsonObject.put("envType", String.valueOf(NetUtils.getEnvType()));
				jsonObject.put("token", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_token", ""));
				jsonObject.put("userId", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "login_userID", ""));
				jsonObject.put("role", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role", ""));
				jsonObject.put("roleCode", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_code", ""));
				jsonObject.put("roleName", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role_name", ""));
				jsonObject.put("province", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_province", ""));
				jsonObject.put("city", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_city", ""));
				// leanCloud im参数 client_id
				jsonObject.put("client_id", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "leancloud_chat_id", ""));
				jsonObject.put("trade_url", NetUtils.getTradeUrl());
				jsonObject.put("op_station", NetUtils.getOpStationInfo(NetUtils.getContext()));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// Reads versionCode from this app's own package info, looked up by its package name.
		return getPackageInfo4(context).versionCode;
	}

	private static PackageInfo getPackageInfo4(Context appname){
		PackageInfo pi = null;
		try{
			PackageManager pm = appname.getPackageManager();
			// Any failure is printed, and null is returned.
			pi = pm.getPackageInfo(appname.getPackageName(),PackageManager.GET_CONFIGURATIONS);
		}catch (Exception e){
			e.printStackTrace();
		}
		return pi;
	}

	public static final boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = null;
		int connectionType = 0;

		// With no active network the type is set to -1; without a ConnectivityManager it stays 0.
		if ((connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE)) != null) {
			connectionType = connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo()
					.getType() : -1;
		}

		// True only when the type is 1, ConnectivityManager.TYPE_WIFI; for example, -1 gives 0 and
		// 0 gives 1, both false.
		return (connectionType + 1) == 2;
	}

	/**
	 * 添加客户账号以及客户密码参数
	 */
	public static void putCustomerParams(JSONObject jsonObject){
		try {
			// custid goes in first, then the broker set, then trdpwd, branch_no and op_station.
			// None of these keys overlap, so the order only decides which keys are present if a
			// put throws and the rest are skipped.
			jsonObject.put("custid", PrefsHelper.getString2(NetUtils.getContext(), "KEY_SP_CUST_ID"));
			putBrokerParams(jsonObject);// 添加公共参数
			jsonObject.put("trdpwd", PrefsHelper.getString2(NetUtils.getContext(), "KEY_SP_CUST_PWD"));
			jsonObject.put("branch_no", LoginSessionManager.getBranchNo());
			jsonObject.put("op_station", NetUtils.getOpStationInfo(NetUtils.getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

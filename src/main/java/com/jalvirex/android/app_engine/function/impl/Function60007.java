/*
 * Checks that the request carries a non-blank userId, idNo, url and jsessionId, in that order, and
 * answers with a JSON string of error_no and error_info. The first blank value returns "-101" with
 * a message naming it. If all four are present, a VerifyReceiver is constructed and the reply is
 * "0".
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;

import com.obdatro.imaster.config.StringUtils;
import com.obdatro.imaster.logger.Logger;
import com.jalvirex.android.app_engine.function.JsFunction;
import com.jalvirex.open.mobile.account.receivers.VerifyReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class Function60007 implements JsFunction {

	@Override
	public String invoke(Activity context, JSONObject data) {
		JSONObject result = new JSONObject() ;
		String userId = null;
		String idNo = null;
		String jsessionId = null;
		String url = null;
		try {
			// getString throws on a missing key, so parsing stops at that key. It and every later
			// value stay null, and the checks below report the first of them as blank.
			userId = data.getString( "userId" );
			idNo = data.getString( "idNo" );
			jsessionId = data.getString( "jsessionId" );
			url = data.getString( "url" );
		} catch (JSONException e) {
			Logger.log( Function60007.class , "解析参数异常" );
		}
		
		// 检验用户id是否为空
		if( StringUtils.isBlank( userId ) ) {
			try {
				result.put("error_no", "-101") ;
				result.put("error_info", "userId不能为空") ;
				return result.toString() ;
			} catch (JSONException e) {}
		}

		// 检验身份证号是否为空
		if( StringUtils.isBlank( idNo ) ) {
			try {
				result.put("error_no", "-101") ;
				result.put("error_info", "idNo不能为空") ;
				return result.toString() ;
			} catch (JSONException e) {}
		}

		// 检验url是否为空
		if( StringUtils.isBlank( url ) ) {
			try {
				result.put("error_no", "-101") ;
				result.put("error_info", "url不能为空") ;
				return result.toString() ;
			} catch (JSONException e) {}
		}

		// 检验jsessionId是否为空
		if( StringUtils.isBlank( jsessionId ) ) {
			try {
				result.put("error_no", "-101") ;
				result.put("error_info", "jsessionId不能为空") ;
				return result.toString() ;
			} catch (JSONException e) {}
		}
		
		new VerifyReceiver() ;
		
		try {
			result.put("error_no", "0") ;
			result.put("error_info", "调用成功") ;
		} catch (JSONException e) {
			Logger.log(Function60007.class,"影像采集调用结果异常");
		}
		return result.toString() ;
	}

}

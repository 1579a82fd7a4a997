/*
 * Process-wide singleton that holds shared check data (a customer, products, and two integer-keyed
 * text maps) and sends the protocol-signed query. queryProtocolSigned builds form parameters, adds
 * the loan and common parameters through NetUtils, posts them, and reduces every outcome to one
 * string passed to a SuccessCallback. ResultCallback carries either a result or a failure message,
 * while SuccessCallback carries only a result.
 */
package com.obdatro.imaster.adequacy;

import android.content.Context;

import com.obdatro.imaster.net.JsonResponse;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.callback.Response2;
import com.obdatro.imaster.net.callback.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class AdequacyManager{
	
	 public CheckCustomerBean customer=null;
	 /**
	  * Products keyed by string; entries remain until removed explicitly.
	  */
	 public Map<String,CheckProductBean> products=new HashMap<>();
	 public Map<Integer,String> noticeTexts=new HashMap<>();
	 public Map<Integer,String> promptTexts=new HashMap<>();
	 
	 /**
	  * The JVM initialises the holder class on the first getInstance call, so the single instance
	  * is created lazily without explicit locking.
	  */
	 private static class InstanceHolder{
	  	private static final AdequacyManager instance=new AdequacyManager();
	 }
	 private AdequacyManager(){};
	 
	 public static final AdequacyManager getInstance(){
	 	return InstanceHolder.instance;
	 }
	 
	 /**
	  * The callback never sees a failure: an invalid response or a failed request both yield "0",
	  * and a valid response yields its isSigned field, which is itself "0" when absent.
	  */
	 public void  queryProtocolSigned(Context context,String protocol,final SuccessCallback callback){
	 	HashMap params=new HashMap<>();
	 	params.put("protocol",protocol);
	 	NetUtils.putLoanParams(params,context);
	 	NetUtils.putCommonParams(params,context);
	 	NetUtils.sendFormRequest(NetUtils.getBaseUrl() + "openauth/issignedprotocol", params, new ResponseListener() {
	 		
	 		// The cast selects the JsonResponse overloads below, which hold the actual handling.
	 		@Override
	 		public void onSuccess(Response2 response) {
	 			onSuccess((JsonResponse) response);
	 		}
	 
	 		@Override
	 		public void onFailure(Response2 response) {
	 			onFailure((JsonResponse) response);
	 		}
	 
	 		public void onSuccess (JsonResponse response){
	 			if(response.isValid()){
	 				String signed=response.getObjData().optString("isSigned","0");
	 				callback.onSuccess(signed);
	 			}else{
	 				callback.onSuccess("0");
	 			}
	 			
	 		}
	 		public void onFailure(JsonResponse response){
	 			callback.onSuccess("0");
	 		}
	 	}, new JsonResponse());
	 	
	 }
	

	public interface ResultCallback<T>{
		void onSuccess(T t);
		void onFail(String msg);
	}
	public interface SuccessCallback<T>{
		void onSuccess(T t);

	}
}

/*
 * Background task that uploads a local file with an HTTP PUT, described by a JSON string passed as
 * the first execute argument. upload builds the request with a content type, an Authorization
 * header and 10-second timeouts, then streams the file. It wraps the status and, on 200, the
 * response body into a JSON string. onPostExecute hands that string to deliverResult, which calls
 * the listener's onSuc or onFail. Any exception during upload turns into a null result, reported
 * as onFail(1000).
 */
package com.obdatro.imaster.im.group;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透传参数，以PUT方式上传文件，带Authorization头
 */
public class UploadTask extends AsyncTask {
	private OnUploadListener listener;
	private static String TAG = "UFile_put";

	@Override
	protected Object doInBackground(Object[] objects) {
		// Only objects[0] is read. It must be a JSON string with url, filePath and authorization,
		// plus an optional contentType.
		return upload(new String[]{(String) objects[0]});
	}

	@Override
	protected void onPostExecute(Object o) {
		deliverResult((String) o);
	}

	public UploadTask(OnUploadListener onUploadListener){
		listener = onUploadListener;
	}

	protected String upload(String[] params){

			String strRet = "";
			try {
				JSONObject jsParams = new JSONObject(params[0]);

				// 获取文件类型
				String strFileType = jsParams.optString("contentType");
				String contentType = null;
				// A missing or empty contentType falls back to "text/plain".
				if(TextUtils.isEmpty(strFileType)){
					contentType = "text/plain";
				}else {
					contentType = jsParams.optString("contentType");
				}

				String webUrl = jsParams.optString("url");

				HttpPut put = new HttpPut(webUrl);

				File file = new File(jsParams.optString("filePath"));

				put.setHeader("Content-Type", contentType);
				put.setHeader("Authorization", jsParams.optString("authorization"));

				HttpParams httpParams = put.getParams();
				// The read and connect timeouts are both 10 000 ms.
				httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
				httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

				//打开文件输入流
				FileInputStream fis = new FileInputStream(file);
				HttpClient client = new DefaultHttpClient();
				try {
					// The declared length is the file size, so the body streams from disk and is
					// not buffered whole.
					put.setEntity(new InputStreamEntity(fis, file.length()));
					HttpResponse response = client.execute(put);
					Log.d(TAG, ""+response.getStatusLine().getStatusCode());
					if (response.getEntity() != null) {
						Log.d(TAG, "Response content length: " + response.getEntity().getContentLength());
					}

					JSONObject retObj = new JSONObject();
					retObj.put("code", response.getStatusLine().getStatusCode());
					// Only a 200 response carries "data"; any other status returns just its code.
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						retObj.put("data", EntityUtils.toString(response.getEntity(), "UTF-8"));
					}
					strRet = retObj.toString();
				} finally {
					// Runs whether or not execute succeeded, releasing the connection and the file
					// stream.
					client.getConnectionManager().shutdown();
					fis.close();
				}

				} catch (Exception e) {
					e.printStackTrace();
					// Null is the failure signal that deliverResult turns into error code 1000.
					return null;
				}
		return strRet;
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
		// A null result, from any exception in upload, is reported as code 1000.
		if (result == null) {
			listener.onFail(1000);
			return;
		}

		if(listener == null) {
			throw new IllegalArgumentException("OnUploadListener can not be null");
		}
		try {
			JSONObject retObj = new JSONObject(result);
			// Code 200 passes the response body to onSuc; any other code goes to onFail as the
			// HTTP status.
			if(retObj.optInt("code") == HttpStatus.SC_OK )
				listener.onSuc(retObj.optString("data"));
			else
				listener.onFail(retObj.optInt("code"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	public interface OnUploadListener {
		void onSuc(String result);
		void onFail(int errCode);
	}
}

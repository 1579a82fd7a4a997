/*
 * Is a lazily created singleton that downloads advertising and announcement JSON and decodes it
 * into two JpNewsVo objects under keys "201" and "202". The raw JSON is cached to a file under
 * today's date for reuse on the next init. The same listener handles a config response: it picks
 * the opening picture entry closest to the screen aspect ratio, saves that config and downloads
 * the image bytes into LocalDatabase. handleResponse tells replies apart by comparing the request
 * object with the stored request fields. init must run first so context is set for FileCache.
 */
package com.android.dazhihui;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetHandler;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.FileCache;
import com.android.dazhihui.util.Functions;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager implements ResponseListener {

	/**
	 * reset sets this to null, so the next getInstance builds a fresh manager with an empty news
	 * map.
	 */
	private static AdManager instance;
	Context context;

	/**广告请求*/
	private HttpRequest imageRequest, configRequest, addressRequest;

	/** 保存所有新闻和公告 */
	private Map<String, JpNewsVo> newsByKey = new LinkedHashMap<String, JpNewsVo>();

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	private AdManager() {

	}

	public void init(Context context) {
		this.context = context;
		loadCachedAddress();
	}

	private void loadCachedAddress() {
		// Skips loading when "201" already holds decoded ads, so a repeated init does not
		// overwrite them.
		if (this.newsByKey.get("201") == null) {
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, String> cachedAddressMap = (LinkedHashMap<String, String>) FileCache.readObject(context,"/advertisingAddress.txt");
			if (cachedAddressMap != null){
				// The cache map is keyed by yyyy-MM-dd, so an entry written on an earlier day is
				// ignored and nothing is loaded.
				if (cachedAddressMap.get(getTodayDate()) != null){
					storeAdvertising(cachedAddressMap.get(getTodayDate()));
				}
			}
			else if(AppFeatureConfig.getAppFlag() == 8671 || AppFeatureConfig.getAppFlag() == 8602
					|| AppFeatureConfig.getAppFlag() == 8605 || AppFeatureConfig.getAppFlag() == 8636
					|| AppFeatureConfig.getAppFlag() == 8618 || AppFeatureConfig.getAppFlag() == 8706
					|| AppFeatureConfig.isStaticHomePage()){
				// The bundled default is read only when no cache file exists at all, and only for
				// the listed app flags or a static home page.
				String advertising = DateUtil.readTextFile("home_advimg_default.txt");
				if(!TextUtils.isEmpty(advertising)){
					storeAdvertising(advertising);
				}
			}
		}
	}

	private String getTodayDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	/**
	 * 请求投顾公告及广告
	 * */
	public void requestAdvertising(NetHandler handler) {
		// Each call replaces addressRequest, so a reply to an earlier request no longer matches in
		// handleResponse and is ignored.
		addressRequest = new HttpRequest();
		addressRequest.setUrl(AppFeatureConfig.getAdvertisingImagesUrl());
		addressRequest.setResponseListener(this);
		addressRequest.setHandler(handler);
		NetworkManager.getInstance().sendRequest(addressRequest);
	}

	/**
	 * 广告数据到达后要执行的下一步（首页刷新广告）：交给正在进行的广告请求。
	 */
	public void setDataHandler(NetHandler handler) {
		// Has no effect before requestAdvertising has run.
		if (addressRequest != null) {
			addressRequest.setHandler(handler);
		}
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		if (request == addressRequest) {
			HttpResponse2 tcpResponse = (HttpResponse2) response;
			if (tcpResponse == null) {
				return;
			}
			try {
				byte[] buffer = tcpResponse.getData();
				String jsonAddr = new String(buffer, "UTF-8");
				// Drops everything before the first '['. If there is none, substring throws, the
				// catch logs it, and nothing is stored or cached.
				String addressString =jsonAddr.substring(jsonAddr.indexOf("["));
				storeAdvertising(addressString);
				// A new map is written each time, so the file keeps only today's entry.
				LinkedHashMap<String, String> cachedAddressMap = new LinkedHashMap<String, String>();
				cachedAddressMap.put(getTodayDate(),addressString);
				FileCache.writeObject(context, "/advertisingAddress.txt", cachedAddressMap);
				// The handler is notified with null only after the ads are decoded and cached.
				if(request.getHandler() != null){
					request.getHandler().invokeNextHandle(null);
				}
			} catch (Exception e) {
				Functions.logException(e);
			}
		}

		if (request == configRequest) {
			HttpResponse2 tcpResponse = (HttpResponse2) response;
			if (tcpResponse == null) {
				return;
			}
			try {
				byte[] buffer = tcpResponse.getData();
				String json = new String(buffer, "UTF-8");
				LocalDatabase db = LocalDatabase.getInstance();
				try {
					String jsonString = parseAdsConfig(json, db);
					if (jsonString != null){
						db.putString("OPEN_ADS_PICTURE_CONFIG", jsonString);
					}
				} catch (Exception e) {
					Functions.logException(e);
				} finally {
					// Closing in finally releases the database even when parsing throws.
					db.closeCursorAndDatabase();
				}
			} catch (Exception e) {
				Functions.logException(e);
			}
		}
		if (request == imageRequest) {
			HttpResponse2 tcpResponse = (HttpResponse2) response;
			if (tcpResponse == null) {
				return;
			}
			byte[] buffer = tcpResponse.getData();
			if (buffer != null) {
				LocalDatabase db = LocalDatabase.getInstance();
				db.putBlob("OPEN_ADS_PICTURE", buffer);
				db.closeCursorAndDatabase();
			}
		}
	}

	@Override
	public void netException(NetRequest request, Exception ex) {
		// Only failures of the advertising request are forwarded, to the listener of its handler;
		// others are dropped.
		if(request == addressRequest){
			if(request.getHandler() != null && request.getHandler().getRequestListener() != null){
				addressRequest.getHandler().getRequestListener().netException(request, ex);
			}
		}
	}

	@Override
	public void handleTimeout(NetRequest request) {
		if(request == addressRequest){
			if(request.getHandler() != null  && request.getHandler().getRequestListener() != null){
				addressRequest.getHandler().getRequestListener().handleTimeout(request);
			}
		}
	}

	/**
	 * 选出最接近屏幕宽高比的广告图配置，并在图片有更新或本地无图片时请求图片
	 */
	private String parseAdsConfig(String json, LocalDatabase db) throws JSONException {
		// Reads the array at path [0].data[0].<soft alias>.
		JSONArray jsonArray = new JSONArray(json).getJSONObject(0).getJSONArray("data")
				.getJSONObject(0).getJSONArray(AppFeatureConfig.getSoftAlias());

		String configJson = db.getString("OPEN_ADS_PICTURE_CONFIG");
		JSONArray oldJsonArray;
		// With no stored config, the old array is parsed from the same JSON, so every entry
		// matches itself.
		if (configJson == null){
			oldJsonArray = new JSONArray(json).getJSONObject(0).getJSONArray("data")
					.getJSONObject(0).getJSONArray(AppFeatureConfig.getSoftAlias());
		}
		else{
			oldJsonArray = new JSONArray(configJson);
		}
		float screenRatio = (float) SettingManager.getInstance().getScreenWidth() /
				(float) SettingManager.getInstance().getScreenFullHeight();
		float toleranceF = 0;
		int index = -1;
		// Picks the first entry whose "plat" contains 1 and whose "pi" width/height ratio is
		// closest to the screen's. Ties keep the earlier entry, and an exact match stops the scan.
		// For a 1080x1920 screen (0.5625), "720*1280" gives 0.5625 and is chosen at once.
		for (int i = 0; i < jsonArray.length(); i ++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			JSONArray platArray = jsonObject.getJSONArray("plat");
			boolean inPlat = false;
			for (int j = 0; j < platArray.length(); j ++){
				if (platArray.getInt(j) == 1){
					inPlat = true;
					break;
				}
			}
			if (inPlat){
				String [] size = jsonObject.getString("pi").split("\\*");
				float ratio = Float.parseFloat(size[0]) / Float.parseFloat(size[1]);
				float tolerance = Math.abs(ratio - screenRatio);
				if (index != -1){
					if (tolerance < toleranceF){
						if (tolerance == 0){
							index = i;
							break;
						}
						index = i;
						toleranceF = tolerance;
					}
				}
				else {
					index = i;
					toleranceF = tolerance;
				}
			}
		}

		JSONObject selectObject = jsonArray.getJSONObject(index);
		boolean newUrl = false;
		// An entry whose "pi" and "vs" equal a stored entry is replaced by that stored object.
		// jsonObject still holds the fetched reference, so the identity check against selectObject
		// keeps working after the replacement.
		for (int i = 0; i < jsonArray.length(); i ++) {
			boolean modity = false;
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			for (int j = 0; j < oldJsonArray.length(); j ++) {
				JSONObject oldJsonObject = oldJsonArray.getJSONObject(j);
				if (jsonObject.getString("pi").equals(oldJsonObject.getString("pi")))
					if (jsonObject.getInt("vs") == oldJsonObject.getInt("vs")) {
						modity = true;
						jsonArray.put(i, oldJsonObject);
					}
			}
			if (jsonObject == selectObject) {
				newUrl = !modity;
			}
		}
		// The image is fetched when the selected entry is new or changed, or when no image is
		// stored.
		if (newUrl || db.getBlob("OPEN_ADS_PICTURE") == null) {
			requestImage(selectObject.getString("url"));
		}
		return jsonArray.toString();
	}

	private void requestImage(String url) {
		// No handler is set, so the image reply only stores the bytes in handleResponse.
		imageRequest = new HttpRequest();
		imageRequest.setUrl(url);
		imageRequest.setResponseListener(this);
		NetworkManager.getInstance().sendRequest(imageRequest);
	}

	/**
	 * 调用此接口缓存新闻和并保存与显示新闻和广告相关的信息。
	 */
	public void putNews(String key, JpNewsVo news) {
		newsByKey.put(key, news);
	}


	/**
	 * 将投顾公告和广告保存到缓存中
	 *
	 * @param buff
	 *            json串
	 */
	private void storeAdvertising(String buff) {

		// Existing objects are cleared and refilled in place, so references already handed out by
		// getAdvertisingVo see the new data. If either key is absent, both objects are replaced.
		JpNewsVo adVo = this.newsByKey.get("201");
		JpNewsVo syVo = this.newsByKey.get("202");
		if (adVo != null && syVo != null) {
			adVo.clear();
			syVo.clear();
		} else {
			adVo = new JpNewsVo();
			syVo = new JpNewsVo();
		}
		adVo.decodeAdvertising(buff, adVo.getDataList(), syVo.getDataList());
		putNews("201", adVo);
		putNews("202", syVo);
	}

	public JpNewsVo getAdvertisingVo() {
		return this.newsByKey.get("201");
	}

	public byte[] getCachedImage(){
		LocalDatabase db = LocalDatabase.getInstance();
		byte[] buffer = db.getBlob("OPEN_ADS_PICTURE");
		// The database is closed right after the read, before the bytes are returned.
		db.closeCursorAndDatabase();
		return buffer;
	}

	public void reset() {
		// Clears only the shared instance and the request fields. This object's news map is left
		// as it is but is no longer reachable through getInstance.
		instance = null;
		addressRequest = null;
		imageRequest = null;
		configRequest = null;
	}
}

/*
 * Keeps image bytes and a camera type in one eagerly created singleton; CameraActivity reads the
 * bytes through getInstance after a camera result.
 */
package com.jalvirex.open.mobile.account.data;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountDataStore {

	private  HashMap<String, JSONObject> params = new HashMap<String, JSONObject>();
    
	private AccountDataStore(){
		
	}
	
	/**
	 * Static, so setImageData through any reference replaces the one shared array.
	 */
	public static byte[] imageData;
	
	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		AccountDataStore.imageData = imageData;
	}
	
	private static AccountDataStore instance = new AccountDataStore();
	/**
	 * 单例，返回对应实例
	 */
	public static AccountDataStore getInstance() {
		return instance;
	}
	
	private int cameraType;
	
	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public int getCameraType() {
		return cameraType;
	}
}

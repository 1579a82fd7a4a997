/*
 * Holds one service outlet's name, plain and detailed address, phone, postcode and coordinates,
 * with the location kept both as the original strings and as a GeoPoint.
 */
package com.android.businessoutlets.ui.businessoutlets.pojo;

import android.text.TextUtils;

import com.baidu.mapapi.model.inner.GeoPoint;

/**  
*        
* @类名称: Outlet  
* @类描述: 服务网点的数据模型  
*/
public class Outlet {

	/** 地址/名称/电话 */
	private String address, detailAddress, name, phone;

	/**地点坐标 */
	private GeoPoint location;

	/**纬度和经度*/
	private String latitude, longitude;

	/** 邮编 */
	private String postcode;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public GeoPoint getLocation() {
		return location;
	}

	/**
	 * Does nothing unless both strings are non-empty. Otherwise both strings are kept and the
	 * GeoPoint is built latitude-first in integer millionths of a degree, e.g. lat "39.915" gives
	 * 39915000. Non-numeric text makes Double.valueOf throw.
	 */
	public void setLocation(String lng, String lat) {
		if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat))
			return;
		this.longitude = lng;
		this.latitude = lat;
		this.location = new GeoPoint((int) (Double.valueOf(lat) * 1E6), (int) (Double.valueOf(lng) * 1E6));
	}
	
	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}

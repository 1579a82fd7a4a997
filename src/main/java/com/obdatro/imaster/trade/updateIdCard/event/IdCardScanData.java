/*
 * Pairs an IDCardInfoBean with an image path, fixed at construction and read through getters; the
 * no-argument form leaves the info null and path empty.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

import com.obdatro.imaster.trade.updateIdCard.beans.IDCardInfoBean;

public class IdCardScanData {
	private IDCardInfoBean idCardInfo;
	private String imagePath = "";

	public IdCardScanData() {}

	public IdCardScanData(IDCardInfoBean info, String path) {
		this.idCardInfo = info;
		this.imagePath = path;
	}

	public IDCardInfoBean getIdCardInfo() {
		return idCardInfo;
	}

	public String getImagePath() {
		return imagePath;
	}
}

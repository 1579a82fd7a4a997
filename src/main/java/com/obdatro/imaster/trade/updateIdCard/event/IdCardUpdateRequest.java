/*
 * Bundles a title, message, CheckCustomerBean and note; the constructor's last argument, info, is
 * stored as note, replacing its empty default.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

import com.obdatro.imaster.adequacy.CheckCustomerBean;

public class IdCardUpdateRequest {
	public String title, message;
	public CheckCustomerBean customer;
	public String note = "";

	public IdCardUpdateRequest(String title, String message, CheckCustomerBean customer, String info) {
		this.title = title;
		this.message = message;
		this.customer = customer;
		note = info;
	}
}

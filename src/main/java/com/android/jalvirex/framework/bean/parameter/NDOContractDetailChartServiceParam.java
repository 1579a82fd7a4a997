/*
 * Adds a contract id to the chart request settings and inherits every paging, stock and chart
 * field unchanged.
 */
package com.android.jalvirex.framework.bean.parameter;

public class NDOContractDetailChartServiceParam extends StockDetailChartServiceParam {

	/**
	 * 证券合约ID	Varchar(20)	例如：ESU5、XINA50
	 */
	private String SecurityID;

	public String getSecurityID() {
		return SecurityID;
	}

	public void setSecurityID(String securityID) {
		SecurityID = securityID;
	}
	
}

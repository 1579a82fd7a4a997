/*
 * Has the same shape as the chart parameter: a chart request plus one contract id, held in a
 * capitalised field that stays null until set.
 */
package com.android.jalvirex.framework.bean.parameter;

/**
 * @ClassName: NDOContractDetailPanKouServiceParam
 * @Description: 美盘口实体类
 */
public class NDOContractDetailPanKouServiceParam extends StockDetailChartServiceParam {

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

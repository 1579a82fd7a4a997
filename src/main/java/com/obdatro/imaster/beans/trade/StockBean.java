/*
 * Holds one security's quote and trade data as public string fields, and sorts a type string
 * through fixed static lookup sets. Static helpers map a type to tradeability, bond status, trade
 * unit label, price decimal scale, minimum lot size and minimum price tick. getStkTypeByCode
 * derives such a type from a code prefix, so the helpers can run before the type is known.
 * Instance flags cdrFlag and kcbFlag, plus transfer and level codes, become booleans or display
 * labels. Instances cross Android components as a Parcel that carries eleven fields in a fixed
 * order, and the class is also Java-serializable.
 */
package com.obdatro.imaster.beans.trade;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.obdatro.app.R;
import com.torvotra.util.StringUtils;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 股票实体的封装类
 * 
 */
public class StockBean implements Parcelable, Serializable {

	/**
	 * 名称
	 */
	public String stkName = "";
	/**
	 * 股票市场
	 */
	public String stkMarket = "";
	/**
	 * 股票代码
	 */
	public String stkCode = "";
	/**
	 * 股票拼音代码
	 */
	public String stkPyName;
	/**
	 * 参考价
	 */
	public String referPrice = "";
	/**
	 * 最新
	 */
	public String nowPrice;

	/**
	 * 昨日价格
	 */
	public String yesterdayPrice;

	/**
	 * 买价
	 */
	public String buyPrice;

	/**
	 * 卖价
	 */
	public String sellPrice;

	/**
	 * 涨停价
	 */
	public String upPrice;
	/**
	 * 跌停价
	 */
	public String downPrice;

	/**
	 * 成交量
	 */
	public String matchNum = "";
	/**
	 * 未成交量
	 */
	public String unMatchNum = "";

	/**
	 * Key into every static lookup set below; getMinTradeUnit returns 0 when it is null or empty,
	 * and getStkTypeByCode can derive it from stkCode.
	 */
	public String stkType;
	/*
	 * 交易单位："张"标识是债券，否则为“股”
	 */
	private static String TRADE_UNIT_ZHANG = "张";
	private static String TRADE_UNIT_GU = "股";
	/**
	 * 小数位为3的股票类型
	 */
	private static HashSet<String> typeStock = new HashSet<String>();

	static {
		// getScale returns 3 for the types listed here and 2 for all others, so adding a type here
		// changes the scale reported for it.
		typeStock.add("3");
		typeStock.add("4");
		typeStock.add("6");
		typeStock.add("11");
		typeStock.add("12");
		typeStock.add("19");
		typeStock.add("20");
		typeStock.add("21");
		typeStock.add("22");
		typeStock.add("23");
		typeStock.add("24");
		typeStock.add("30");
		typeStock.add("99");
		typeStock.add("HK");
	}

	private static HashSet<String> tradeableSet = new HashSet<String>();

	static {
		// canTrade is true only for types listed here; an unlisted type, or null, yields false.
		tradeableSet.add("0");
		tradeableSet.add("2");
		tradeableSet.add("3");
		tradeableSet.add("4");
		tradeableSet.add("5");
		tradeableSet.add("6");
		tradeableSet.add("8");
		tradeableSet.add("9");
		tradeableSet.add("11");
		tradeableSet.add("12");
		tradeableSet.add("14");
		tradeableSet.add("16");
		tradeableSet.add("17");
		tradeableSet.add("18");
		tradeableSet.add("19");
		tradeableSet.add("20");
		tradeableSet.add("21");
		tradeableSet.add("22");
		tradeableSet.add("23");
		tradeableSet.add("24");
		tradeableSet.add("25");
		tradeableSet.add("26");
		tradeableSet.add("27");
		tradeableSet.add("30");
		tradeableSet.add("31");
		tradeableSet.add("32");
		tradeableSet.add("33");
		tradeableSet.add("34");
		tradeableSet.add("35");
		tradeableSet.add("36");
		tradeableSet.add("37");
		tradeableSet.add("38");
		tradeableSet.add("39");
		tradeableSet.add("40");
		tradeableSet.add("41");
	}

	private static HashSet<String> typeBond = new HashSet<String>();

	static {
		// Drives isBond and, through it, getTradeUnit; every entry here except "30" is also in
		// minTradeUnit10, while "30" gets a lot of 1000.
		typeBond.add("6");
		typeBond.add("14");
		typeBond.add("21");
		typeBond.add("22");
		typeBond.add("23");
		typeBond.add("24");
		typeBond.add("25");
		typeBond.add("26");
		typeBond.add("27");
		typeBond.add("30");
	}

	/**
	 * 最大交易数量
	 */
	public static int MAX_TRADE_AMOUNT = 1000000;
	/**
	 * 交易最小份额100份
	 */
	public static int MIN_TRADE_UNIT_100 = 100;
	/**
	 * 科创板交易最小份额200份
	 */
	public static int MIN_TRADE_UNIT_200 = 200;
	/**
	 * 交易最小份额10份
	 */
	public static int MIN_TRADE_UNIT_10 = 10;
	/**
	 * 交易最小份额1000份
	 */
	public static int MIN_TRADE_UNIT_1000 = 1000;
	/**
	 * 交易最小份额1份
	 */
	public static int MIN_TRADE_UNIT_1 = 1;

	/**
	 * getMinTradeUnit checks these sets in the order 100, 10, 1000, 1 and the first hit wins, so a
	 * type placed in two sets takes the earlier one; unlisted types fall back to 100.
	 */
	private static HashSet<String> minTradeUnit100 = new HashSet<String>();
	private static HashSet<String> minTradeUnit10 = new HashSet<String>();
	private static HashSet<String> minTradeUnit1000 = new HashSet<String>();
	private static HashSet<String> minTradeUnit1 = new HashSet<String>();

	static {
		minTradeUnit100.add("0");
		minTradeUnit100.add("2");
		minTradeUnit100.add("18");
		minTradeUnit100.add("3");
		minTradeUnit100.add("19");
		minTradeUnit100.add("4");
		minTradeUnit100.add("8");
		minTradeUnit100.add("9");
		minTradeUnit100.add("11");
		minTradeUnit100.add("12");
		minTradeUnit100.add("20");
		minTradeUnit100.add("16");
		minTradeUnit10.add("6");
		minTradeUnit10.add("21");
		minTradeUnit10.add("22");
		minTradeUnit10.add("23");
		minTradeUnit10.add("24");
		minTradeUnit10.add("14");
		minTradeUnit10.add("25");
		minTradeUnit10.add("26");
		minTradeUnit10.add("27");
		minTradeUnit1000.add("30");
		minTradeUnit100.add("17");
		minTradeUnit100.add("31");
		minTradeUnit100.add("32");
		minTradeUnit100.add("33");
		minTradeUnit100.add("34");
		minTradeUnit100.add("35");
		minTradeUnit100.add("36");
		minTradeUnit100.add("37");
		minTradeUnit100.add("38");
		minTradeUnit100.add("39");
		minTradeUnit100.add("40");
		minTradeUnit100.add("41");

		minTradeUnit100.add("42");

	}

	/**
	 * Tick sizes returned by getMinTradePrice; 0.01 is also its answer for empty or unlisted
	 * types.
	 */
	public static double MIN_TRADE_PRICE_01 = 0.01;
	public static double MIN_TRADE_PRICE_001 = 0.001;
	public static double MIN_TRADE_PRICE_005 = 0.005;

	private static HashSet<String> minTradePrice01 = new HashSet<String>();
	private static HashSet<String> minTradePrice001 = new HashSet<String>();
	private static HashSet<String> minTradePrice005 = new HashSet<String>();

	static {
		// getMinTradePrice checks the 0.01 set, then the 0.001 set, then the 0.005 set; for
		// example, type "30" misses the first two and gets 0.005.
		minTradePrice01.add("0");
		minTradePrice01.add("2");
		minTradePrice01.add("8");
		minTradePrice01.add("9");
		minTradePrice01.add("14");
		minTradePrice01.add("16");
		minTradePrice01.add("18");
		minTradePrice01.add("25");
		minTradePrice01.add("26");
		minTradePrice01.add("27");
		minTradePrice01.add("64");
		minTradePrice01.add("65");
		minTradePrice01.add("66");

		minTradePrice001.add("3");
		minTradePrice001.add("19");
		minTradePrice001.add("4");
		minTradePrice001.add("6");

		minTradePrice001.add("21");
		minTradePrice001.add("22");
		minTradePrice001.add("23");
		minTradePrice001.add("24");
		minTradePrice001.add("11");
		minTradePrice001.add("12");
		minTradePrice001.add("20");


		minTradePrice005.add("30");
	}

	public static HashSet<String> solidPrice = new HashSet<String>();

	static {
		// isSolidPrice is true only for the types in this set; the set is public, so other code
		// can change its contents.
		solidPrice.add("24");
		solidPrice.add("30");
	}

	public String DBFTime;

	/**
	 * Read by isCxStock ("1") and isCdrStock ("2"); any other value, including the "" default,
	 * makes both false.
	 */
	protected String cdrFlag = "";
	/**
	 * Held per StockBean: setKcbFlag or unparceling changes only that instance.
	 */
	protected String kcbFlag = "";// 科创板股标志位

	public static boolean canTrade(String type) {
		if (tradeableSet.contains(type)) {
			return true;
		}
		return false;
	}

	public static boolean isBond(String type) {
		if (TextUtils.isEmpty(type)) {
			return false;
		}
		if (typeBond.contains(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Example: type "6" is in typeBond, so the result is 张; type "0" gives 股.
	 */
	public static String getTradeUnit(String type) {

		if (isBond(type)) {
			return TRADE_UNIT_ZHANG;
		} else {
			return TRADE_UNIT_GU;
		}

	}

	/**
	 * A null type is not found in the set and gets 2.
	 */
	public static int getScale(String type) {

		if (typeStock.contains(type)) {
			return 3;
		} else {
			return 2;
		}

	}

	/**
	 * Returns "1" when stkCode is exactly "2" or "10" and "0" otherwise; stkCode must be non-null
	 * because equals is called on it.
	 */
	public String getMoneyType() {
		if (stkCode.equals("2") || stkCode.equals("10")) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 判断是不是创业板股
	 * @param stkType
	 * @return
	 */
	public static boolean isCYBStock(String stkType) {

		// Checks the type only; a bean's own flag can be tested with isCYBStockFlag(getKcbFlag()).
		return isCYBStockValue(stkType);

	}

	/**
	 * 是就返回true，否则返回false
	 * @param stkType
	 * @return
	 */
	public static boolean isCYBStockValue(String stkType) {
		// Only type "18" counts; getStkTypeByCode assigns "18" to codes starting with "30", so
		// isCYBStockValue(getStkTypeByCode("300001")) is true.
		return !TextUtils.isEmpty(stkType) && "18".equals(stkType);
	}

	/**
	 * Tests a flag value rather than a type: only "C" gives true, and null gives false.
	 */
	public static boolean isCYBStockFlag(String flag) {
		if ("C".equals(flag)) {
			return true;
		}
		return false;
	}

	public String getCdrFlag() {
		return cdrFlag;
	}

	public void setCdrFlag(String cdrFlag) {
		this.cdrFlag = cdrFlag;
	}

	public String getKcbFlag() {
		return this.kcbFlag;
	}

	public void setKcbFlag(String kcbFlag) {
		this.kcbFlag = kcbFlag;
	}

	/**
	 * Checks this bean's own kcbFlag; the static overload below applies the same "K" test to any
	 * flag string.
	 */
	public boolean isKcbStock() {
		if ("K".equals(this.kcbFlag)) {
			return true;
		}
		return false;
	}

	public static boolean isKcbStock(String flag) {
		if ("K".equals(flag)) {
			return true;
		}
		return false;
	}

	public boolean isCxStock() {
		if ("1".equals(cdrFlag)) {
			return true;
		}
		return false;
	}

	public boolean isCdrStock() {
		if ("2".equals(cdrFlag)) {
			return true;
		}
		return false;
	}

	/**
	 * Resolution order: a null bean gives 0, a "K" kcbFlag gives 200 even with no type, an empty
	 * type gives 0, and then the unit sets give 100, 10, 1000 or 1, with anything else getting
	 * 100. Example: type "30" without the K flag returns 1000.
	 */
	public static int getMinTradeUnit(StockBean stockBean) {
		if (stockBean == null) {
			return 0;
		}
		boolean kcbStock = stockBean.isKcbStock();
		if(kcbStock) {
			return MIN_TRADE_UNIT_200;
		}
		if (TextUtils.isEmpty(stockBean.stkType)) {
			return 0;
		}


		//100
		if (minTradeUnit100.contains(stockBean.stkType)) {
			return MIN_TRADE_UNIT_100;
		}
		//10
		if (minTradeUnit10.contains(stockBean.stkType)) {
			return MIN_TRADE_UNIT_10;
		}
		//1000
		if (minTradeUnit1000.contains(stockBean.stkType)) {
			return MIN_TRADE_UNIT_1000;
		}
		//1
		if (minTradeUnit1.contains(stockBean.stkType)) {
			return MIN_TRADE_UNIT_1;
		}
		//默认
		return MIN_TRADE_UNIT_100;
	}

	/**
	 * Same mapping from a flag and a type, except that an empty type returns 0 before the KCB
	 * test, so (true, "") gives 0 where a K-flagged bean with no type gives 200; types in
	 * minTradeUnit1 get the default 100 here.
	 */
	public static int getMinTradeUnit(boolean isKcbStock, String stkType) {
		if (TextUtils.isEmpty(stkType)) {
			return 0;
		}
		if(isKcbStock) {
			return MIN_TRADE_UNIT_200;
		}

		//100
		if (minTradeUnit100.contains(stkType)) {
			return MIN_TRADE_UNIT_100;
		}
		//10
		if (minTradeUnit10.contains(stkType)) {
			return MIN_TRADE_UNIT_10;
		}
		//1000
		if (minTradeUnit1000.contains(stkType)) {
			return MIN_TRADE_UNIT_1000;
		}
		//默认
		return MIN_TRADE_UNIT_100;
	}

	/**
	 * Example: "3" is in the 0.001 set and returns 0.001; an empty type returns 0.01 without any
	 * lookup.
	 */
	public static double getMinTradePrice(String stkType) {
		if (TextUtils.isEmpty(stkType)) {
			return MIN_TRADE_PRICE_01;
		}
		if (minTradePrice01.contains(stkType)) {
			return MIN_TRADE_PRICE_01;
		}
		if (minTradePrice001.contains(stkType)) {
			return MIN_TRADE_PRICE_001;
		}
		if (minTradePrice005.contains(stkType)) {
			return MIN_TRADE_PRICE_005;
		}
		return MIN_TRADE_PRICE_01;

	}

	/**
	 * 根据股票代码前缀推断股票类型，无法识别时返回空串
	 */
	public static String getStkTypeByCode(String stkCode) {
		// The first matching prefix wins, so branch order settles overlapping prefixes: "159901"
		// gives "3" before the "16" and "15" tests run, "113001" passes the "111" and "12x" tests
		// and gets "26", and "600000" gives "9". Codes that match no branch return "".
		String stkType = "";

		if (TextUtils.isEmpty(stkCode)) {
			return stkType;
		}

		if (stkCode.startsWith("000") || stkCode.startsWith("001")) {
			stkType = "0";
		} else if (stkCode.startsWith("002")) {
			stkType = "2";
		} else if (stkCode.startsWith("30")) {
			stkType = "18";
		}

		else if (stkCode.startsWith("159")) {
			stkType = "3";
		} else if (stkCode.startsWith("16")) {
			stkType = "19";
		} else if (stkCode.startsWith("15") || stkCode.startsWith("16")) {
			stkType = "4";
		}

		else if (stkCode.startsWith("100") || stkCode.startsWith("101")) {
			stkType = "21";
		} else if (stkCode.startsWith("111")) {
			stkType = "22";
		} else if (stkCode.startsWith("121") || stkCode.startsWith("128")) {
			stkType = "23";
		} else if (stkCode.startsWith("131")) {
			stkType = "24";
		} else if (stkCode.startsWith("120") || stkCode.startsWith("129")) {
			stkType = "26";
		} else if (stkCode.startsWith("100") || stkCode.startsWith("110") || stkCode.startsWith("113")
				|| stkCode.startsWith("190") || stkCode.startsWith("191")) {
			stkType = "26";
		}

		else if (stkCode.startsWith("10") || stkCode.startsWith("11") || stkCode.startsWith("12")
				|| stkCode.startsWith("13") || stkCode.startsWith("39")) {
			stkType = "6";
		}

		else if (stkCode.startsWith("60")) {
			stkType = "9";
		} else if (stkCode.startsWith("50")) {
			stkType = "12";
		} else if (stkCode.startsWith("510")) {
			stkType = "11";
		} else if (stkCode.startsWith("519")) {
			stkType = "20";
		} else if (stkCode.startsWith("01") || stkCode.startsWith("09")) {
			stkType = "25";
		} else if (stkCode.startsWith("02") || stkCode.startsWith("20")) {
			stkType = "30";
		}

		return stkType;
	}

	public static boolean isSolidPrice(String stkType) {
		if (solidPrice.contains(stkType)) {
			return true;
		}
		return false;
	}

	/**
	 * Single-letter code that getTransferType(Context) turns into a label; the no-argument getter
	 * returns the raw code.
	 */
	private String transferType = "";

	/**
	 * A null context yields "" because the resource lookups need it. T, M, B and C come from
	 * string resources and O and P from fixed text; an empty or unknown code yields the
	 * placeholder "- -", with the markup stripped by Html.fromHtml(...).toString().
	 */
	public String getTransferType(Context context) {
		if (context == null) {
			return "";
		}
		String type = "";
		if(!StringUtils.isEmpty(transferType)){
			switch (transferType) {
				case "T":
					type = context.getString(R.string.xsb_trans_t);
					break;
				case "M":
					type = context.getString(R.string.xsb_trans_m);
					break;
				case "B":
					type = context.getString(R.string.xsb_trans_b);
					break;
				case "C":
					type = context.getString(R.string.xsb_trans_c);
					break;
				case "O":
					type = "其他类型";
					break;
				case "P":
					type = "表示发行方式";
					break;
				default:
					type = Html.fromHtml("<strong>- -</strong>").toString();
					break;
			}
		}else{
			type = Html.fromHtml("<strong>- -</strong>").toString();
		}
		return type;
	}

	public String getTransferType() {
		return transferType;
	}


	public void setLevelType(String levelType) {
		this.levelType = levelType;
	}

	/**
	 * Stored as text; getLevelType() parses it to an int for the label switch.
	 */
	private String levelType = "";
	/**
	 * 0：其它层
	 * 1：基础层
	 * 2：创新层
	 * 3：精选层
	 * @return
	 */
	public String getLevelType(Context context) {
		// A null context returns "" even though every label is fixed text. The switch uses the
		// parsed value, so "2" gives 创新层, while a non-numeric string parses to -1 and gets the "-
		// -" placeholder.
		if (context == null) {
			return "";
		}
		String type = "";
		if(!StringUtils.isEmpty(levelType)){
			switch (getLevelType()) {
				case 0:
					type = "其它层";
					break;
				case 1:
					type = "基础层";
					break;
				case 2:
					type = "创新层";
					break;
				case 3:
					type = "精选层";
					break;
				default:
					type = Html.fromHtml("<strong>- -</strong>").toString();
					break;
			}
		}else{
			type = Html.fromHtml("<strong>- -</strong>").toString();
		}
		return type;
	}

	/**
	 * Returns -1 when levelType is empty or not an integer; the parse failure is caught and only
	 * printed, so callers never see the exception.
	 */
	public int getLevelType() {
		int type = -1;
		try {
			if(!StringUtils.isEmpty(levelType)){
				type = Integer.parseInt(levelType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the Parcel constructor's read order exactly. referPrice, nowPrice,
	 * yesterdayPrice, matchNum, unMatchNum, DBFTime, transferType and levelType are not written,
	 * so they come back at their field defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(stkType);
		dest.writeString(stkName);
		dest.writeString(stkMarket);
		dest.writeString(stkCode);
		dest.writeString(stkPyName);
		dest.writeString(sellPrice);
		dest.writeString(buyPrice);
		dest.writeString(upPrice);
		dest.writeString(downPrice);
		dest.writeString(cdrFlag);
		dest.writeString(kcbFlag);
	}

	/**
	 * Leaves every field at its declared default; for example, stkCode is "" but nowPrice is null.
	 */
	public StockBean() {

	}

	/**
	 * Reads the eleven strings in the order writeToParcel wrote them; a field written as null
	 * reads back as null, replacing its "" default.
	 */
	public StockBean(Parcel in) {
		stkType = in.readString();
		stkName = in.readString();
		stkMarket = in.readString();
		stkCode = in.readString();
		stkPyName = in.readString();
		sellPrice = in.readString();
		buyPrice = in.readString();
		upPrice = in.readString();
		downPrice = in.readString();
		cdrFlag = in.readString();
		// Assigns this instance's flag only.
		kcbFlag = in.readString();
	}

	/**
	 * Used by Android when unparceling; it always builds a plain StockBean through the Parcel
	 * constructor.
	 */
	public static final Creator<StockBean> CREATOR = new Creator<StockBean>() {

		@Override
		public StockBean createFromParcel(Parcel source) {
			return new StockBean(source);
		}

		@Override
		public StockBean[] newArray(int size) {
			return new StockBean[size];
		}
	};
}

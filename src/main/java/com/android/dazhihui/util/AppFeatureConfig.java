/*
 * Reads the app's build-time settings from the resources of the DzhApplication singleton and turns
 * them into feature switches, server lists and URLs for the rest of the app. Some getters keep the
 * first value they read in a static field and treat null, 0 or a negative number as "not read
 * yet". The rest read the resource on every call. A few also use runtime state: the dispatch data
 * in DispatchManager, lists stored in LocalDatabase, and TradeSession.tradeType. The server lists
 * only use the database copies after refreshServerLists has run.
 */
package com.android.dazhihui.util;

import android.content.res.Resources;

import com.android.dazhihui.DispatchManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.domain.DispatchBean;
import com.android.dazhihui.ui.delegate.model.TradeSession;

/**
 * 各功能是否启用配置。
 */
public class AppFeatureConfig {
	/**
	 * Cached broker flag read by getAppFlag, where 0 means "not read yet". A resource value of 0
	 * is therefore read again on every call and never kept.
	 */
	private static int appFlag;
	/**
	 * Cached value for getGtFlag, with the same rule that 0 means "not read yet".
	 */
	private static int gtFlag;
	/**
	 * Holds the margin flag after getMarginGtFlag has resolved it, so a stored value is never -1
	 * unless the gt flag itself is -1.
	 */
	private static int marginGtFlag;
	/**
	 * Stays null until getQsFlag first runs, then keeps the resource string for the rest of the
	 * process.
	 */
	private static String qsFlag;
	/**
	 * Stays null until getQsName first runs. getBrokerName also reads it, for every flag outside
	 * its three fixed cases.
	 */
	private static String qsName;
	/**
	 * Public, mutable and false by default; no method in this class reads or writes it.
	 */
	public static boolean offlineMode = false;

	/**
	 * Public and not final, so other classes can replace this address at runtime.
	 */
	public static String commuPwdUrl = "https://wsyyt.broker-one.example/m/ygt/index.html#!/myAccount/CommuPwd.html";

	/**
	 * Holds the last address list returned or loaded. getServerAddresses returns it unchanged when
	 * none of its branches assigns a new list.
	 */
	private static String[] marketServers;
	/**
	 * Set only by refreshServerLists, so it stays false until that method has run at least once.
	 */
	private static boolean marketServersFromDb;
	/**
	 * Test mode and the static home page read the resources on every call. Otherwise the list that
	 * refreshServerLists read from the local database is kept, and without one the dispatch list is
	 * read on every call. Test mode takes priority over the static home page unless the common JSON
	 * test switch is also on.
	 */
	public static String[] getServerAddresses() {
		// isTestMode reads the resource fresh here. The list is split on commas with no trimming,
		// so "a:80,b:81" gives ["a:80", "b:81"], while "a:80, b:81" keeps the leading space in the
		// second entry.
		if (isTestMode() && !isCommonJsonTest()) {
			marketServers = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_TEST).split(",");
		} else if (isStaticHomePage()) {
			// 直接使用本地资源中的服务器地址
			marketServers = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER).split(",");
		} else if (!marketServersFromDb) {
			// Asks DispatchManager again on each call, so a newer dispatch result shows up at
			// once. This happens only while no database list was found by the last
			// refreshServerLists.
			marketServers = DispatchManager.getInstance().getServerAddrs();
		}
		// When the database list is in use, this is the array refreshServerLists stored, returned
		// as the same object on every call.
		return marketServers;
	}
	/**
	 * Holds the last name list; getServerNames overwrites it on each call except when the database
	 * list is in use.
	 */
	private static String[] marketServerNames;
	/**
	 * Set only by refreshServerLists and kept until it runs again, independent of
	 * marketServersFromDb.
	 */
	private static boolean marketServerNamesFromDb;
	/**
	 * Names follow the same test-mode rule as addresses, but there is no isStaticHomePage branch.
	 * With a static home page the names still come from DispatchManager, or the list that
	 * refreshServerLists read from the local database, while the addresses come from resources.
	 */
	public static String[] getServerNames() {
		// Uses the same comma split as the address list, so names and addresses line up only if
		// both resources list their entries in the same order.
		if (isTestMode() && !isCommonJsonTest()) {
			marketServerNames = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_NAME).split(",");
		} else if (!marketServerNamesFromDb) {
			// Skipped when refreshServerLists found stored names, and then the stored array is
			// returned.
			marketServerNames = DispatchManager.getInstance().getServerNames();
		}
		return marketServerNames;
	}

	/**
	 * Loads the stored address and name lists and decides for each on its own whether the database
	 * copy or the dispatch copy is used. Because the two are decided separately, addresses can
	 * come from the database while names come from DispatchManager. Later calls to
	 * getServerAddresses and getServerNames keep following that choice until this method runs
	 * again.
	 */
	public static void refreshServerLists() {
		String[] serverList = LocalDatabase.getInstance().getStringArray("dispach_address_from_json");
		String[] serverNameList = LocalDatabase.getInstance().getStringArray("dispach_name_from_json");
		// A null array and a zero-length array are both treated as "nothing stored". For example,
		// an empty stored list leaves the flag false and falls back to DispatchManager.
		marketServersFromDb = serverList != null && serverList.length != 0;
		if (marketServersFromDb) {
			marketServers = serverList;
		} else {
			marketServers = DispatchManager.getInstance().getServerAddrs();
		}
		// Decided apart from the address flag, using the same null-or-empty rule.
		marketServerNamesFromDb = serverNameList != null && serverNameList.length != 0;
		if (marketServerNamesFromDb) {
			marketServerNames = serverNameList;
		} else {
			marketServerNames = DispatchManager.getInstance().getServerNames();
		}
	}

	private static boolean testMode;
	/**
	 * Reads the resource on every call and also copies the result into testMode. Callers always
	 * get the current resource value, not a cached one.
	 */
	public static boolean isTestMode() {
		testMode = DzhApplication.getInstance().getResources().getBoolean(R.bool.test);
		return testMode;
	}
	/**
	 * Only consulted with test mode. When both switches are on, the server getters skip the
	 * test-resource branch and fall through to the normal sources.
	 */
	private static boolean isCommonJsonTest() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.common_json_test);
	}
	public static boolean isDispatchFromJson() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.DISPATCH_FROM_JSON);
	}
	/**
	 * getString returns a non-null string for an existing resource, so the resource is read once
	 * and then served from the field.
	 */
	public static String getQsFlag() {
		if (qsFlag == null) {
			qsFlag = DzhApplication.getInstance().getResources().getString(R.string.qsflag);
		}
		return qsFlag;
	}
	/**
	 * Same read-once pattern as getQsFlag, backed by the qsName field.
	 */
	public static String getQsName() {
		if (qsName == null) {
			qsName = DzhApplication.getInstance().getResources().getString(R.string.qsname);
		}
		return qsName;
	}
	/**
	 * Not cached, unlike most URL getters; each call does a fresh resource lookup.
	 */
	public static String getSanbanCfgUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.SANBAN_CFG);
	}
	public static String getSanbanCybUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.SANBAN_CYB);
	}
	/**
	 * 获取证券公司标识
	 */
	/**
	 * 委托服务器地址列表（"host:port"）
	 */
	public static String[] getDelegateDispatchAddresses() {
		// Wraps one resource string in a new one-element array on each call. A caller that changes
		// the array does not affect later calls.
		return new String[]{DzhApplication.getInstance().getResources().getString(R.string.DELEGATE_SERVER)};
	}

	public static int getAppFlag() {
		// The cache only holds once the resource is non-zero. For example, a flag of 8606 is read
		// once and then returned from the field.
		if (appFlag == 0) {
			appFlag = DzhApplication.getInstance().getResources().getInteger(R.integer.flag);
		}
		return appFlag;
	}
	/**
	 * 获取gt标识
	 */
	public static int getGtFlag() {
		// Same sentinel rule as getAppFlag: a stored 0 means the next call reads the resource
		// again.
		if (gtFlag == 0) {
			gtFlag = DzhApplication.getInstance().getResources().getInteger(R.integer.gtflag);
		}
		return gtFlag;
	}
	/**
	 * 获取两融gt标识<br>
	 * 例：若-1时融资gt=普通gt，若1时融资gt=1
	 */
	public static int getMarginGtFlag() {
		// Trace: if margingtflag is -1 and gtflag is 3, the field becomes 3 and later calls return
		// 3 with no lookup. If margingtflag is 1, the field keeps 1.
		if (marginGtFlag == 0) {
			marginGtFlag = DzhApplication.getInstance().getResources().getInteger(R.integer.margingtflag);
			// The -1 test applies only to the value just read. After the substitution the field
			// holds the gt flag, and the substitution is never repeated.
			if (marginGtFlag == -1) {
				marginGtFlag = getGtFlag();
			}
		}
		return marginGtFlag;
	}

	/**
	 * 券商名称
	 */
	public static String getBrokerName() {
		// Three known flags map to fixed names. Any other flag returns the qsname resource string.
		if (8606 == getAppFlag()) {
			return "示例券商一";
		} else if (8617 == getAppFlag()) {
			return "示例券商二";
		} else if(8660 == getAppFlag()){
			return "示例券商三";
		}else {
			return getQsName();
		}
	}

	/**
	 * 是否支持交易 新股申购
	 */
	public static boolean isSupportTradeNewStock() {
		// This switch and most of those that follow have no cache. Each call goes through
		// DzhApplication to the current Resources.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_NEWSTOCK);
	}

	/**
	 * 是否支持两融新股申购
	 */
	public static boolean isSupportMarginNewStock() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN_NEWSTOCK);
	}

	/**
	 * 是否支持 融资融劵
	 */
	public static boolean isSupportMargin() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN);
	}

	/**
	 * 是否支持 场外基金
	 */
	public static boolean isSupportTradeOtc() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_OTC);
	}
	/**
	 * 是否支持 港股通
	 */
	public static boolean isSupportTradeGgt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_GGT);
	}
	/**
	 * 是否支持 国债逆回购
	 */
	public static boolean isSupportNationalDebt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NATIONAL_DEBT);
	}
	/**
	 * 是否采用新基金接口
	 */
	public static boolean isSupportFundNewInterface() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT__FUND_NEW_INTERFACE);
	}	
	
	/**
	 * 是否支持 SGT 交易
	 */
	public static boolean isSupportTradeSgt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_SGT);
	}

	/**
	 * 是否支持开放式基金
	 */
	public static boolean isSupportTradeOpenFund() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_OPENFUND);
	}

	/**
	 * 是否支持现金宝
	 */
	public static boolean isSupportTradeCashbao() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_CASHBAO);
	}
	
	/**
	 * 是否支持专户理财
	 */
	public static boolean isSupportTradeIfund() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_IFUND);
	}

	/**
	 * 是否支持报价回购
	 */
	public static boolean isSupportTradeOfferRepurchase() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_OFFERREPURCHASE);
	}

	/**
	 * 是否支持约定回购
	 */
	public static boolean isSupportTradeAgreedRepurchase() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_AGREEDREPURCHASE);
	}

	/**
	 * 是否支持股票期权
	 */
	public static boolean isSupportStockOption() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STOCKOPTION);
	}

	/**
	 * 是否支持港股通开户菜单
	 */
	public static boolean isSupportGgtOpen() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GGTOPEN);
	}

	/**
	 * A Boolean wrapper is used so null can mean "not read yet". This lets a false value be cached
	 * as well as true.
	 */
	private static Boolean technologySupport;
	/**
	 * 是否支持 technology 功能，结果缓存
	 */
	public static boolean isSupportTechnology() {
		// After the first call the field is non-null, so the resource is never read again for this
		// process.
		if (technologySupport == null) {
			technologySupport = DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TECHNOLOGY);
		}
		return technologySupport;
	}

	private static Boolean marketPriceGetCount;
	/**
	 * 是否支持行情列表获取count不同的功能
	 */
	public static boolean isSupportMarketPriceGetCount() {
		if (marketPriceGetCount == null) {
			marketPriceGetCount = DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARKET_PRICE_GET_COUNT);
		}
		return marketPriceGetCount;
	}

	/**
	 * Caches the raw resource text. getListShowMode parses it again on each call.
	 */
	private static String listShowMode;
	/**
	 * 列表展示模式
	 */
	public static int getListShowMode() {
		if (listShowMode == null) {
			listShowMode = DzhApplication.getInstance().getResources().getString(R.string.listShowMode);
		}
		// Integer.valueOf throws NumberFormatException unless the resource is a plain decimal
		// integer; for example "2" becomes 2. The boxed result is then unboxed to int.
		return Integer.valueOf(listShowMode);
	}

	private static String mobileMode;
	/**
	 * 手机模式
	 */
	public static int getMobileMode() {
		if (mobileMode == null) {
			mobileMode = DzhApplication.getInstance().getResources().getString(R.string.moblieMode);
		}
		// Parses the cached text on each call, with the same NumberFormatException rule as
		// getListShowMode.
		return Integer.valueOf(mobileMode);
	}	
	
	private static String softAlias;
	/**
	 * 获取软件别名
	 */
	public static String getSoftAlias() {
		if (softAlias == null) {
			softAlias = DzhApplication.getInstance().getResources().getString(R.string.SOFT_ALIAS);
		}
		return softAlias;
	}

	/**
	 * -1 marks "not read yet". Any negative value read from the resource is read again next call,
	 * while 0 and positive values are kept.
	 */
	private static int refreshShowMode = -1;

	public static int getRefreshShowMode() {
		if (refreshShowMode < 0) {
			// Reads the integer resource directly, so no string parsing is involved here.
			refreshShowMode = DzhApplication.getInstance().getResources().getInteger(R.integer.refreshShowMode);
		}
		return refreshShowMode;
	}

	private static String directoryName;
	/**
	 * 获取目录名
	 */
	public static String getDirectoryName() {
		if (directoryName == null) {
			directoryName = DzhApplication.getInstance().getResources().getString(R.string.DirectoryName);
		}
		return directoryName;
	}

	private static String dispatchUrl;
	/**
	 * 获取调度站Url
	 */
	public static String getDispatchUrl() {
		// Read-once cache: the first call stores the resource string and later calls return it.
		if (dispatchUrl == null) {
			dispatchUrl = DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_URL);
		}
		return dispatchUrl;
	}

	private static String homePageUrl;
	/**
	 * 首页URL。
	 */
	public static String getHomePageUrl() {
		// Read once and then kept in homePageUrl.
		if (homePageUrl == null) {
			homePageUrl = DzhApplication.getInstance().getResources().getString(R.string.HOME_PAGE_URL);
		}
		return homePageUrl;
	}

	/**
	 * 获取新股申购的Json文件的URL
	 * 
	 * @return url
	 */
	public static String getXgsgJson() {
		// Not cached; each call reads the resource again.
		return DzhApplication.getInstance().getResources().getString(R.string.XGSG_JSON);
	}

	/**
	 * 获取其他Json文件的URL
	 * 
	 * @return url
	 */
	public static String getOtherJson() {
		return DzhApplication.getInstance().getResources().getString(R.string.OTHER_JSON);
	}

	private static String noticeListUrl;
	/**
	 * 获取通知公告URL。
	 */
	public static String getNoticeListUrl() {
		if (noticeListUrl == null) {
			// The notice comes from the current dispatch data. While DispatchManager has no
			// notice, the field stays null and the next call tries again.
			DispatchBean.Notice notice = DispatchManager.getInstance().getNotice();
			if (notice != null) {
				// Once a non-null URL is stored it is never refreshed, even if dispatch data
				// changes later. A null URL from the notice leaves the field null, so the lookup
				// repeats.
				noticeListUrl = notice.getNoticelisturl();
			}
		}
		return noticeListUrl;
	}

	private static String advertisingImagesUrl;
	/**
	 * 获取广告图片资源地址。
	 */
	public static String getAdvertisingImagesUrl() {
		if (advertisingImagesUrl == null) {
			// Read once and kept in advertisingImagesUrl.
			advertisingImagesUrl = DzhApplication.getInstance().getResources().getString(R.string.ADVERTISING_IMAGES_URL);
		}
		return advertisingImagesUrl;
	}
	private static String functionalAppListUrl;
	/**
	 * 获取APP功能区列表URL
	 */
	public static String getFunctionalAppListUrl() {
		if (functionalAppListUrl == null) {
			functionalAppListUrl = DzhApplication.getInstance().getResources().getString(R.string.FUNCTIONAL_APP_LIST_URL);
		}
		return functionalAppListUrl;
	}
	private static String functionalKfrxUrl;
	/**
	 * 获取KFRX配置URL，按券商标识拼接
	 */
	public static String getFunctionalKfrxUrl() {
		if (functionalKfrxUrl == null) {
			// The URL is the resource text followed by the app flag and ".json". With flag 8606 it
			// ends in "8606.json". The result is cached, so the flag in effect on the first call
			// is the one kept.
			functionalKfrxUrl = DzhApplication.getInstance().getResources().getString(R.string.FUNCTIONAL_KFRX_URL) + getAppFlag() + ".json";
		}
		return functionalKfrxUrl;
	}
	private static String tradeNewStockAnalyseUrl;
	/**
	 * 获取新股分析
	 */
	public static String getTradeNewStockAnalyseUrl() {
		// Read-once cache like the other URL getters around it.
		if(tradeNewStockAnalyseUrl == null){
			tradeNewStockAnalyseUrl = DzhApplication.getInstance().getResources().getString(R.string.TRADE_NEW_STOCK_ANALYSE_URL);
		}
		return tradeNewStockAnalyseUrl;
	}

	private static String newsTitleJsonUrl;
	/**
	 * 获取资讯标题配置Json的URL，按开关和券商标识选择
	 */
	public static String getNewsTitleJsonUrl() {
		// Built once and then returned from the field. The first true switch, in the order news
		// distribution, burying point, then the flag check, fixes the file name for good.
		if (newsTitleJsonUrl == null) {
			if (isSupportNewsDistribute()) {
				// With flag 8606 and news distribution on, the URL is the resource text followed
				// by "8606_31.json".
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + getAppFlag() + "_31.json";
			} else if(isSupportBuryingPoint()){
				// Reached only when news distribution is off; it uses the "_34td" suffix that
				// getMarketMenuUrl also uses for burying point.
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + getAppFlag() + "_34td.json";
			} else {
				// Only these two flags take the fixed host. Their file is "navigat" plus the flag,
				// for example "navigat8664.json".
				if (getAppFlag() == 8664 || getAppFlag() == 8671) {
				newsTitleJsonUrl = "https://mnews.vendor.example/wap/data/qs/common/navigat" + getAppFlag() + ".json";
				} else {
					// The default when neither switch is on and the flag is not one of the two
					// above: resource text, flag, then "_30.json".
					newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + getAppFlag() + "_30.json";
				}
			}
		}
		return newsTitleJsonUrl;
	}

	private static String kzzsgJsonUrl;
	/**
	 * 获取可转债申购接口
	 */
	public static String getKzzsgJsonUrl() {
		if (kzzsgJsonUrl == null) {
			// Read once and kept in kzzsgJsonUrl.
			kzzsgJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.KZZSG_JSON);
		}
		return kzzsgJsonUrl;
	}

	private static String marketMenuUrl;
	/**
	 * 按开关和券商标识选择行情菜单配置的URL
	 */
	public static String getMarketMenuUrl() {
		// Built once. The switches are tested in a fixed priority from the Beijing exchange down
		// to the new-market switch, and the first true one chooses the suffix. For example, with
		// both REITs and burying point on, the REITs file "_36.json" wins.
		if (marketMenuUrl == null) {			
			if(isSupportBjStockExchange()){				
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_37.json";
			}else if (isSupportInfrastructureReits()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_36.json";
			} else if (isSupportChuangyebanStock20200616()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_35.json";
			} else if (isSupportBuryingPoint()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_34td.json";
			} else if (DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARKET_INDEX_OPTION)) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_33.json";
			} else if (isSupportHqTechnology()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_32.json";
			} else if (DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEW_MARKET)) {
				// Inside the new-market branch, the rule-change check, which is also true when the
				// 20200107 switch is on, picks "_20.json" over the plain "<flag>.json".
				if (isSupportNewThreeMarketAfterRuleChange20180501()) {
					marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + "_20.json";
				} else {
					marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getAppFlag() + ".json";
				}
			} else {
				// Used when no switch above is on. It is a separate resource, and no flag or
				// suffix is appended.
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL_NEW);
			}
		}
		return marketMenuUrl;
	}

	/**
	 * 分享地址
	 */
	public static String getShareFriendUrl() {
		// Not cached; read from resources on each call.
		return DzhApplication.getInstance().getResources().getString(R.string.SHARE_FRIEND_URL);
	}

	/**
	 * 是否支持港股通新版本
	 */
	public static boolean isSupportGgtVersionNew() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GGT_VERSION_NEW);
	}

	/**
	 * 获取最大的在线时间
	 */
	public static int getMaxOnlineTime() {
		// Returns the raw integer resource with no cache and no range check.
		return DzhApplication.getInstance().getResources().getInteger(R.integer.Max_OnlineTime);
	}

	/**
	 * 获取默认的在线时间，未配置(-1)时取最大在线时间
	 */
	public static int getDefaultOnlineTime() {
		// -1 means "not set" and falls back to the maximum. For example, a default of 30 and a
		// maximum of 60 give 30, while a default of -1 gives 60. The default resource is read
		// twice when it is not -1.
		if (DzhApplication.getInstance().getResources().getInteger(R.integer.Default_OnlineTime) == -1) {
			return DzhApplication.getInstance().getResources().getInteger(R.integer.Max_OnlineTime);
		} else {
			return DzhApplication.getInstance().getResources().getInteger(R.integer.Default_OnlineTime);
		}
	}

	/**
	 * 是否为8626模式
	 * 
	 * @return boolean
	 */
	public static boolean isFlag8626Mode() {
		// Compares against the flag returned by getAppFlag, so it follows that getter's cache and
		// 0 sentinel.
		return getAppFlag() == 8626;
	}

	/**
	 * 是否支持新股推送
	 */
	public static boolean isSupportPushNewStock() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_PUSH_NEWSTOCK);
	}

	/**
	 * 是否支持新三板模块
	 */
	public static boolean isSupportNewThreeBan() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEW_THREE_BAN);
	}

	
	
	
	/**
	 * 是否使用新版交易样式
	 * @return boolean
	 */
	public static boolean isNewTradeFlag() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.newTradeFlag);
	}
	
	/**
	 * 行情底部是否支持更多按钮
	 * @return boolean
	 */
	public static boolean isSupportHqBottomMore(){
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.IS_SUPPORT_HQ_BOTTOM_MORE);
	}
	
	/**
	 * 是否为另一种调度模式
	 */
	public static boolean isAlternateDispatchMode()
	{
		// Reads the resource named in the call as is; the boolean alone decides the result.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isHongxinDiaoduMode);
	}
	
	/**
	 * 是否为另一种行情首页模式
	 */
	public static boolean isAlternateHomeMode(){
		// Read on every call with no cache, like the neighbouring switches.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isHaiTongMode);
	}
	
	
	/**
	 * 是否启用自选股跳转模式
	 */
	public static boolean isSelfStockRedirectMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isXiangcaiSelfStockMode);

	}
	
	/**
	 * 是否采用新的适当性评测
	 */
	public static boolean isNewAppropriateness(){
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.NEW_APPROPRIATENESS);
	}

	/**
	 * 是否支持 TSZLBKT 功能
	 */
	public static boolean isSupportTszlbkt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TSZLBKT);
	}

	/**
	 * 是否支持 FXJSBKT 功能
	 */
	public static boolean isSupportFxjsbkt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FXJSBKT);
	}
	
	/**
	 * 是否支持行情 technology 功能
	 */
	public static boolean isSupportHqTechnology()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HQ_TECHNOLOGY);
	};
	
	/**
	 * 是否支持新版 BJHG
	 */
	public static boolean isSupportBjhgNew()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJHG_NEW);
	}

	/**
	 * 是否存在存托凭证功能
	 */
	public static boolean hasCdrTradeMenu() {
		// Only the ordinary trade type 0 is searched. Any other tradeType returns false without
		// touching resources.
		if(TradeSession.tradeType == 0){
			Resources res = DzhApplication.getInstance().getResources();
			String cdr = res.getString(R.string.TradeMenu_CDR);
			String[] itemMainMenus = res.getStringArray(R.array.TradeMenuMainIds);
			for(String each : itemMainMenus){
				// Each entry of TradeMenuMainIds is looked up by name as an array resource in the
				// app package, and the id is passed straight to getStringArray. Every entry must
				// therefore name an existing string array.
				int id = res.getIdentifier(each, "array", DzhApplication.getInstance().getApplicationContext().getPackageName());
				String[] itemSubMenus = res.getStringArray(id);
				for(String item :itemSubMenus){
					// Returns on the first submenu entry equal to the CDR menu text, so later
					// menus are not scanned.
					if(item.equals(cdr)) return true;
				}
			}
		}

        return false;
	}
	
	/**
	 * 是否存在风险评测 
	 */
	public static boolean isSupportRiskTest() {
		Resources res = DzhApplication.getInstance().getResources();
		// For trade type 1 the answer comes only from the margin menus. SUPPORT_RISK_TEST is not
		// consulted, and no match returns false.
		if(TradeSession.tradeType == 1 ){
			String appr = res.getString(R.string.TradeMenu_Appropriateness);
			String[] itemMainMenus = res.getStringArray(R.array.MarginMenuMainIds);
			for(String each : itemMainMenus){
				// Same lookup by name as hasCdrTradeMenu, so each MarginMenuMainIds entry must
				// name an array resource.
				int id = res.getIdentifier(each, "array", DzhApplication.getInstance().getApplicationContext().getPackageName());
				String[] itemSubMenus = res.getStringArray(id);
				for(String item : itemSubMenus){
					if(item.equals(appr)) return true;
				}
			}
			return false;
		}
		
		// Every tradeType other than 1 uses the configured switch instead of scanning menus.
		return res.getBoolean(R.bool.SUPPORT_RISK_TEST);
	}

	/**
	 * 是否存在理财菜单
	 */
	public static boolean hasFinancialMenu(){
		Resources res = DzhApplication.getInstance().getResources();
		// Only trade type 0 can return true; other trade types return false at the end.
		if(TradeSession.tradeType == 0){
			String financial = res.getString(R.string.TradeMenu_Financial);
			String[] itemMainMenus = res.getStringArray(R.array.TradeMenuMainIds);
			boolean isFinancial = false;
			// Scans every submenu even after a match. Only whether the financial entry appears
			// somewhere matters.
			for(String each : itemMainMenus){
				int id = res.getIdentifier(each, "array", DzhApplication.getInstance().getApplicationContext().getPackageName());
				String[] itemSubMenus = res.getStringArray(id);
				for(String item : itemSubMenus){
					if (item.equals(financial)) {
						isFinancial = true;
					}
				}
			}
			// Without a financial entry in any trade submenu, the financial menu list is not
			// checked.
			if(!isFinancial) return false;
			String[] itemFinancialMenus = res.getStringArray(R.array.tradeFinancialMenu);
			boolean isLckh = false;
			// True only if the financial menu list also holds the LCKH entry. Both conditions are
			// needed.
			for(int i=0;i<itemFinancialMenus.length;i++){
				if(itemFinancialMenus[i].equals(DzhApplication.getInstance().getResources().getString(R.string.Financial_LCKH))){
					isLckh = true;
					break;
				}
			}
			return isLckh;
		}
		return false;
	}
	
	/**
	 * 获取业务办理的路径
	 */
	public static String getBusinessUrl(){
		// Flags other than the two below return the empty string.
		String ywbl = "";
		if(getAppFlag() == 8627){
			// For flag 8627 the address depends on test mode, read fresh from resources.
			if (isTestMode()) {
				ywbl = "http://webopentest.broker-two.example/ywblqyb/#!/business";
			} else {
				ywbl = "https://wpt.broker-two.example/ywbl/";
			}
		}else if(getAppFlag() == 8654){
			// Flag 8654 uses one fixed address whatever the test mode.
			ywbl = "http://203.0.113.37:83/static/views/sicencePlate.html"; 
		}
		
		return ywbl;
	}
	
	/**
	 * Wind服务地址
	 */
	public static String getWindUrl() {
		// Test mode, read fresh on each call, picks between the test and production addresses;
		// there is no flag check.
		String wind= "";
		if(isTestMode()){
			wind = "http://webopentest.broker-two.example/wind.html";
		}else{
			wind = "https://wpt.broker-two.example/wind.html";
		}
		return wind;
	}
	
	
	/**
	 * 获取业务办理或者金融超市路径
	 * @param menuType  0为 业务办理 1为金融超市
	 */
	public static String getPageUrl(int menuType){
		String url = "";
		// 0 gives a relative path and 1 gives a full address chosen by test mode. Any other value
		// returns the empty string.
		switch (menuType) {
		case 0:
			url = "/ywbl/";
			break;
		// Case 1 has no break and runs on into default, which only breaks, so the address set here
		// is what is returned.
		case 1:
			if (isTestMode()) {
				url = "http://webopentest.broker-two.example/sc2/m/mall/index.html#!/main/index.html";
			} else {
				url = "https://wpt.broker-two.example/lcsc/m/mall/index.html#!/main/index.html";
			}
		default:
			break;
		}
		return url;
	}

	/**
	 * 是否支持选举合约签署
	 */
	public static boolean isSupportElectionContractSign(){
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_ELECTION_CONTRACT_SIGN);
	}
	
	/**
	 * 是否支持投票新筛选
	 */
	public static boolean isSupportVoteNewScreen() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_VOTE_NEW_SCREEN);
	}
	
	

	
	/**
	 * 是否支持新三板规则变更后的交易
	 */
	public static boolean isSupportNewThreeMarketAfterRuleChange() {
		// True if any of the three switches is on. Whenever the narrower 20180501 check below is
		// true, this one is true too.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE) ||
				DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501) ||
				isSupportThreeMarketStock20200107();		
	}
		
	/**
	 * 是否支持新三板交易  - 20180501
	 */
	public static boolean isSupportNewThreeMarketAfterRuleChange20180501() {
		// Also true whenever the 20200107 switch is on, even if the 20180501 resource is false.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501) ||
				isSupportThreeMarketStock20200107();		
	}
	
	
	/**
	 * 是否支持 DXJL
	 */
	public static boolean isSupportDxjl() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_DXJL);
	}
	/**
	 * Boxed Integer so that null means "not read yet" and any integer, 0 included, can be cached.
	 */
	private static Integer tenderOfferType;
	/**
	 * 要约收购列表字段类型
	 */
	public static Integer getTenderOfferType() {
		if (tenderOfferType == null) {
			tenderOfferType = DzhApplication.getInstance().getResources().getInteger(R.integer.SUPPORT_TENDER_OFFER_TYPE);
		}
		// Returned boxed. A caller that unboxes gets the cached int, which is never null after the
		// first call.
		return tenderOfferType;
	}
	private static Boolean selfGrouping;
	/**
	 * 自选股是否分组
	 */
	public static boolean isSelfGrouping() {
		// The first call fixes the value; later changes to the resource during the process are not
		// seen.
		if (selfGrouping == null) {
			selfGrouping = DzhApplication.getInstance().getResources().getBoolean(R.bool.isSelfGrouping);
		}
		return selfGrouping;
	}
	
	private static Boolean newTradeFlagCache;
	/**
	 * 是否支持新交易标识
	 */
	public static boolean isSupportNewTradeFlag(){
		if (newTradeFlagCache == null) {
			// Cached in a Boolean field, separate from isNewTradeFlag, which reads a different
			// resource on every call.
			newTradeFlagCache = DzhApplication.getInstance().getResources().getBoolean(R.bool.supportNewTradeFlag);
		}
		return newTradeFlagCache;
	}

	/**
	 * 是否支持资讯
	 */
	public static boolean isSupportNews() {
		// Needs SUPPORT_NEWS on and HIDDEN_ALL_NEWS off. The hide switch, also returned by
		// isHiddenAllNews, overrides the support switch.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWS) 
				&& !DzhApplication.getInstance().getResources().getBoolean(R.bool.HIDDEN_ALL_NEWS);
	}

	// 运行时设置的开关
	private static boolean flagOverride;
	/**
	 * A runtime flag with no resource behind it. It is false until setFlagOverride is called and
	 * is not read elsewhere in this class.
	 */
	public static boolean getFlagOverride() {
		return flagOverride;
	}

	public static void setFlagOverride(boolean override) {
		// Plain static write with no other effect. Every later getFlagOverride call sees the new
		// value.
		flagOverride = override;
	}
	
	/**
	 * 是否支持CDR适当性
	 */
	public static boolean isSupportCdrAppropriateness() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_CDR_APPROPRIATENESS);
	}

	/**
	 * 是否支持基金菜单改版
	 */
	public static boolean isSupportFundVersionNew() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_VERSION_NEW);
    }

	/**
	 * 是否支持我的tab
	 */
	public static boolean isSupportMineTab() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MINE_TAB);
	}

	/**
	 * 是否支持服务推送
	 */
	public static boolean isSupportServicePush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportServicePush);
	}
	
	/**
	 * 是否支持列表切换
	 */
	/** Whether a paged query takes the next page's key (1972) from the last row rather than the first. */
	public static boolean isLastRowNextKey() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.LAST_ROW_NEXT_KEY);
	}

	public static boolean isSupportListSwitch() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LIST_SWITCH);
	}	
	
	
	/**
	 * 是否支持推送消息
	 */
	public static boolean isSupportBrokerPushMessage() {
		return DzhApplication.getInstance().getResources()
				.getBoolean(R.bool.SUPPORT_DATONG_SUOOPRT_PUSH_MESSAGE);
	}

	/**
	 * 三板成分股是否从Json获取
	 */
	public static boolean isSupportSanbanConstituentStocksFromJson() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SANBAN_CONSTITUENT_STOCKS_FROM_JSON);
	}

	/**
	 * 普通委托是否支持LOF基金详情
	 */
	public static boolean isSupportGeneralEntrustLofFundDetails() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GENERAL_ENTRUST_LOF_FUND_DETAILS);
	}

	/**
	 * 是否支持LOF基金详情
	 */
	public static boolean isSupportLofFundDetails() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LOF_FUND_DETAILS);
	}

	private static Boolean staticHomePage;
	/**
	 * 是否使用本地静态服务器配置，结果缓存
	 */
	public static boolean isStaticHomePage() {
		// Cached on first use. getServerAddresses relies on this to choose the resource server
		// list.
		if (staticHomePage == null) {
			staticHomePage = DzhApplication.getInstance().getResources().getBoolean(R.bool.isStaticHomePage);
		}
		return staticHomePage;
	}

	/**
	 * 诊断界面是否隐藏调度地址一行
	 */
	public static boolean isDiaoduHidden() {
		// Uncached boolean read, like most switches in this section.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isDiaoduHidden);
	}

	/**
	 * 推送配置
	 */
	/**
	 * 是否支持自成交推送
	 */
	public static boolean isSupportSelfTransactionPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportSelfTransactionPush);
	}
	/**
	 * 是否支持预警推送
	 */
	public static boolean isSupportStockWarnPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportStockWarnPush);
	}
	/**
	 * 是否支持公共新闻推送
	 */
	public static boolean isSupportPublicNewsPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportPublicNewsPush);
	}
	/**
	 * 是否支持新股首开推送
	 */
	public static boolean isSupportNewStockFirstOpenPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportNewStockFirstOpenPush);
	}
	/**
	 * 是否支持投资秘书推送
	 */
	public static boolean isSupportInvestmentSecretaryPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportInvestmentSecretaryPush);
	}
	/**
	 * 是否支持交易助手推送
	 */
	public static boolean isSupportTradingAssistantPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportTradingAssistantPush);
	}
	/**
	 * 是否支持TIPS推送
	 */
	public static boolean isSupportNewTipsPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportNewTipsPush);
	}
	/**
	 * 是否支持系统消息推送
	 */
	public static boolean isSupportSystemNewsPush()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportSystemNewsPush);
	}
	/**
	 * 是否支持标准协议展示
	 */
	public static boolean isSupportStandardProtocolShow()
	{
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STANDARD_PROTOCOL_SHOW);
	}
	/**
	 * 是否支持三板便捷交易
	 */
	public static boolean isSupportThreeTradeConvenient() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_THREE_TRADE_CONVENIENT);
	}

	/**
	 * 是否支持三板交易 - 20200107
	 */
	public static boolean isSupportThreeMarketStock20200107() {
		// Besides its own callers, this switch feeds both rule-change checks and so the "_20"
		// market menu choice.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_STOCK_20200107);
	}


	/**
	 * 是否支持创业板交易 - 20200616
	 */
	public static boolean isSupportChuangyebanStock20200616() {
		// Third in the market menu priority, after the Beijing exchange and REITs switches.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_CHUANGYEBAN_STOCK_20200616);
	}

	/**
	 * 是否限制账号切换：不切换到信用账户，账号列表不列当前账户
	 */
	public static boolean isRestrictAccountSwitch() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.RESTRICT_ACCOUNT_SWITCH);
	}



	/**
	 * 是否支持埋点统计
	 */
	public static boolean isSupportBuryingPoint(){
		// Used by both URL builders: the news title URL (after news distribution) and the market
		// menu URL (after the three exchange switches).
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BURYING_POINT);
	}

	/**
	 * 可转债申购 页面  是否支持新版
	 */
	public static boolean isSupportTradeNewConvertibleBond() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_NEW_CONVERTIBLE_BOND);
	}
	
	/**
	 * 融资融券 可转债申购 是否支持新版
	 */
	public static boolean isSupportMarginNewConvertibleBond() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN_NEW_CONVERTIBLE_BOND);
	}
	
	/**
	 * 是否启用安全策略
	 */
	public static boolean isSecurityPolicy() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.sercrity_poricy);
	}

	/**
	 * 科技查询
	 */
	public static boolean isSupportTechnologyQuery() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TECHNOLOGY_QUERY);
	}


	/**
	 * 登录查询消息接口分离
	 */
	public static boolean isSupportLoginMsgSeparate() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LOGIN_MSG_SEPARATE);
	}

	/**
	 *	是否支持分步登录
	 */
	public static boolean isSupportTwoStepLogin() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LIANCHU_LOGIN);
	}

	/**
	 * 屏蔽资讯
	 */
	public static boolean isHiddenAllNews(){
		// The same resource that isSupportNews negates, so this returning true forces
		// isSupportNews to false.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.HIDDEN_ALL_NEWS);
	}

	/**
	 * 	九州推送服务
	 */
	public static boolean isSupportJiuzhouPush(){
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_JIUZHOU_PUSH);
	}

	/**
	 * 	科创板可转债tip
	 */
	public static boolean isSupportKcbkzzTip(){
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_KCBKZZ_TIP);
	}

	/**
	 *	基础设施REITs
	 */
	public static boolean isSupportInfrastructureReits() {
		// Second in the market menu priority; if the Beijing exchange switch is also on, that one
		// wins.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_INFRASTRUCTURE_REITS);
	}

	/**
	 * 	是否支持资讯分发
	 */
	public static boolean isSupportNewsDistribute(){
		// Checked first by getNewsTitleJsonUrl, so when on it decides the news title file on its
		// own.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportNewsDistribute);
	}
	/**
	 * 交易首页的风险等级查询菜单是否不用
	 */
	public static boolean isRiskLevelQueryHidden() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.HIDE_RISK_LEVEL_QUERY);
	}

	/**
	 * 交易版块功能是否支持编辑
	 */
	public static boolean isSupportTradeMainFunctionsEditable(){
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADEMAIN_FUNCTIONS_EDITABLE);
	}
	
	
	/**
	 * 北京证券交易所模块
	 */
	public static boolean isSupportBjStockExchange() {
		// Highest priority in getMarketMenuUrl; when on, the menu file always ends in "_37.json".
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJ_STOCK_EXCHANGE);
	}
		
	
	/**
	 * 是否支持汇搜
	 */
	public static boolean isSupportHuiSou() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HUI_SOU);
	}

    /** Whether a suitability step may send the customer to the risk test again. */
    public static boolean isRiskRetestEnabled() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_RISK_RETEST);
    }

    /** Whether the OTC products' suitability step may send the customer to the risk test again. */
    public static boolean isOtcRiskRetestEnabled() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_OTC_RISK_RETEST);
    }

    /** Whether the risk disclosure is signed in the app (a suitability step of type 5). */
    public static boolean isProtocolSignSupported() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_PROTOCOL_SIGN);
    }

    /** Whether the second risk disclosure is signed in the app (type 7). */
    public static boolean isSecondProtocolSignSupported() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SECOND_PROTOCOL_SIGN);
    }

    /** Whether e-contracts are signed in the app (type 12). */
    public static boolean isContractSignSupported() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_CONTRACT_SIGN);
    }

    /** The page where the risk disclosure is signed on the web. */
    public static String getSignProtocolUrl() {
        // Read fresh on each call, with no cache.
        return DzhApplication.getInstance().getResources().getString(R.string.SIGN_PROTOCOL_URL);
    }
    /** Whether the system settings hide the self-stock sync row. */
    public static boolean isItemsSyncHidden() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.ITEMS_SYNC_HIDDEN);
    }

    /** Whether the system settings list the agreements (TIP_JSON) in place of the risk note row. */
    public static boolean isProtocolMenuEnabled() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.PROTOCOL_MENU_ENABLED);
    }

    /** Whether the system settings hide the server choice. */
    public static boolean isSelectHostHidden() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.SELECT_HOST_HIDDEN);
    }

    /** Whether self stocks sync in the three-way mode (merge, upload, download). */
    public static boolean isXcSyncMode() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.XC_SYNC_MODE);
    }

    /** Whether the home page takes its functions from the bundled home_function_default.txt only (no editor, no home config request). */
    public static boolean useDefaultHomeFunctions() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.USE_DEFAULT_HOME_FUNCTIONS);
    }

    /** Whether the home page keeps the broker's TIP_JSON (agreements, dispatch and news settings) and checks its version. */
    public static boolean isTipJsonBroker() {
        // Reads its own resource; the partner and client switches below read separate resources
        // and can be on at the same time.
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.TIP_JSON_BROKER);
    }

    /** As isTipJsonBroker, for a partner build. */
    public static boolean isTipJsonPartner() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.TIP_JSON_PARTNER);
    }

    /** As isTipJsonBroker, for a client build. */
    public static boolean isTipJsonClient() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.TIP_JSON_CLIENT);
    }

    /** Whether the home page keeps the risk tip text (RISK_TIP) and checks its version. */
    public static boolean hasRiskTip() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.HAS_RISK_TIP);
    }

    /** Whether the home page asks for and shows the pop-up messages. */
    public static boolean isPopupMessageEnabled() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.POPUP_MESSAGE_ENABLED);
    }

    /** Whether the home page registers a mobile customer for pushed messages. */
    public static boolean isPushEnabled() {
        // Like the other switches from here down, read on each call with no cached copy.
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.PUSH_ENABLED);
    }
}

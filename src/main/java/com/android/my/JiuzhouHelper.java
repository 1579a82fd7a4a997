/*
 * Holds the host's side of a bridge to an investment SDK and the helpers that build signed
 * requests for a backend. getBasicObject adds the common fields from the account cache and
 * settings, and getCombinEnd copies any object, stamps it with the current time and signs the
 * key-sorted pairs; callers pass the first one's result to the second. The two getDzhInfo
 * overloads answer SDK calls by numeric id: one acts on the trade session or returns a JSON string
 * at once, the other answers later through a getResponse callback once a capital or quote request
 * returns. The only state is the lazily made singleton.
 */
package com.android.my;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.trade.contract.AccountContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.AccountPresenterImpl;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.StockNavigator;
import com.obdatro.imaster.ServerEnv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 九州后台（cuser/...、credit/...）的地址、投顾 SDK 的环境和统计的 key，以及请求的公共参数与签名。
 */
public class JiuzhouHelper {
    /** 九州后台（本机的替身服务） */
    public static final String BASEURL = "http://127.0.0.1:18880/jz/";
    /** 九州状态后台 */
    public static final String STATEBASEURL = "http://127.0.0.1:18880/jzstate/";
    /** 友盟统计的 key */
    public static final String UMENG = "dzh-umeng-key";
    /** 投顾 SDK 的服务环境 */
    public static final ServerEnv env = ServerEnv.TEST;

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static JiuzhouHelper instance;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized JiuzhouHelper getInstance() {
        if (instance == null) {
            instance = new JiuzhouHelper();
        }
        return instance;
    }

    /**
     * 请求的公共参数：手机号、设备号、版本和平台。
     */
    public JSONObject getBasicObject(Context context) {
        return getBasicObject(new JSONObject(), context);
    }

    /**
     * 在 object 里加上公共参数。
     */
    public JSONObject getBasicObject(JSONObject object, Context context) {
        try {
            // Only the first cached mobile number is sent; with no cache, an empty array or a null
            // entry the field is an empty string.
            String mobile = AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0
                    ? AccountCache.mobileNumbers[0] : "";
            object.put("mobile", mobile == null ? "" : mobile);
            object.put("deviceid", SettingManager.getInstance().getDeviceId());
            object.put("version", SettingManager.getInstance().getVersion());
            object.put("platform", "android");
        } catch (JSONException e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
        return object;
    }

    /**
     * 请求的最终形式：参数加上时间戳，再按参数名排序签名（sign）。
     */
    public JSONObject getCombinEnd(JSONObject object) {
        // A new object is built, so the caller's object gains neither the timestamp nor the sign.
        JSONObject result = new JSONObject();
        // TreeMap orders keys by natural String order, so the signed pairs come out as deviceid,
        // mobile, platform, timestamp, version for the common fields, whatever order the JSON keys
        // had.
        TreeMap<String, String> sorted = new TreeMap<>();
        try {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                result.put(k, object.get(k));
                // Every value is signed in its String.valueOf text, so numbers and booleans sign
                // as their printed form.
                sorted.put(k, String.valueOf(object.get(k)));
            }
            // The timestamp goes into both maps so it is covered by the sign; the sign itself is
            // added last and is not part of what it signs.
            String timestamp = String.valueOf(System.currentTimeMillis());
            result.put("timestamp", timestamp);
            sorted.put("timestamp", timestamp);
            // If a JSONException stops the loop, the result is returned without a timestamp or
            // sign.
            result.put("sign", DateUtil.sign(new java.util.ArrayList<Map.Entry<String, String>>(sorted.entrySet())));
        } catch (JSONException e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
        return result;
    }

    /**
     * The host's answers to the investment SDK (HelperBridge, by reflection). 21012 (资金查询):
     * the usable money of the trade account's main capital row (field 1415 "1", else row 0),
     * answered as {"data":{"enable_balance":...}}; without a trade login the answer has no data.
     */
    public void getDzhInfo(int id, String request, final getResponse response) {
        // Quote ids go to quoteInfo; any other id except 21012 returns without ever calling
        // response.
        if (id == 21009 || id == 21010) {
            quoteInfo(id, request, response);
            return;
        }
        if (id != 21012) {
            return;
        }
        // Without a trade login the answer is "{}" at once and no capital request is sent.
        if (!TradeSession.isLoggedIn()) {
            response.handResponse("{}");
            return;
        }
        // The answer comes back asynchronously through showCapital once requestCapital(false)
        // returns.
        AccountPresenterImpl presenter = new AccountPresenterImpl();
        presenter.attachView(new AccountContract.AccountView() {
            @Override
            public void showCapital(Bean11104_12132 bean, boolean toShow) {
                // Defaults to row 0 when no row has the marker, as long as the list is not empty.
                int index = 0;
                for (int i = 0; i < bean.getCapitalList().size(); i++) {
                    if ("1".equals(bean.getCapitalList().get(i).getStr1415())) {
                        index = i;
                        break;
                    }
                }
                JSONObject data = new JSONObject();
                try {
                    // An empty capital list still answers, as {"data":{}}.
                    if (bean.getCapitalList().size() > 0) {
                        data.put("enable_balance", bean.getDataHolder().getString(index, "1078"));
                    }
                    response.handResponse(new JSONObject().put("data", data).toString());
                } catch (JSONException e) {
                    // On a JSON error response is never called, so the SDK gets no answer.
                    com.android.dazhihui.util.Functions.logException(e);
                }
            }

            @Override
            public void showXWRPermission(Bean12764 bean) {
            }
        });
        presenter.requestCapital(false);
    }
    /**
     * 21009 (搜股): the stocks that the quote server's search finds for the key word; 21010 (股票信息):
     * the stocks of the codes ("SH600000,SZ000001"). Both answer {"data":[{market, code, name, price,
     * pChange, hPrice, sPrice, isStop}]} from the quote server's static and deal data (3639/3640).
     */
    private void quoteInfo(final int id, String request, final getResponse response) {
        // Kept in a one-element final array because the anonymous listener must call the loader,
        // which does not exist yet while the listener is being built.
        final com.android.dazhihui.ui.minchart.StockDataLoader[] loader = new com.android.dazhihui.ui.minchart.StockDataLoader[1];
        loader[0] = new com.android.dazhihui.ui.minchart.StockDataLoader(new com.android.dazhihui.ui.minchart.StockDataLoader.StockDataListener() {
            @Override
            public void getException(String message) {
                response.handResponse("{}");
            }

            @Override
            public void getMinChartData(boolean isFirst, StockVo stock) {
            }

            @Override
            public void getStaticData(StockVo stock) {
            }

            @Override
            public void getSearchData(java.util.ArrayList<StockVo> stocks) {
                // Only the codes of the search hits are passed on; names and prices come from the
                // second request.
                String[] codes = new String[stocks.size()];
                for (int i = 0; i < codes.length; i++) {
                    codes[i] = stocks.get(i).getCode();
                }
                // No hits answer an empty list at once, since nothing more would be requested.
                if (codes.length == 0) {
                    response.handResponse("{\"data\":[]}");
                } else {
                    loader[0].loadCodes(codes);
                }
            }

            @Override
            public void getMultiChartData(java.util.ArrayList<StockVo> stocks) {
                JSONArray list = new JSONArray();
                try {
                    for (StockVo vo : stocks) {
                        // Prices are stored as integers scaled by the decimal length: with 2
                        // decimals a latest price of 1234 gives 12.34.
                        double unit = Math.pow(10, vo.getmDecimalLen());
                        int[] data2939 = vo.getmData2939();
                        // The first two characters of the code are the market and the rest the
                        // code: "SH600000" gives "SH" and "600000". pChange is a percent against
                        // the previous close: close 1200 and latest 1234 give 34 × 100 / 1200 ≈
                        // 2.83; a close of 0 gives 0, and a latest price of 0 marks the stock as
                        // stopped.
                        list.put(new JSONObject().put("market", vo.getCode().substring(0, 2)).put("code", vo.getCode().substring(2))
                                .put("name", vo.getName()).put("price", String.valueOf(vo.getZxj() / unit))
                                .put("pChange", vo.getCp() == 0 ? 0 : (vo.getZxj() - vo.getCp()) * 100.0 / vo.getCp())
                                .put("hPrice", data2939[4] / unit).put("sPrice", data2939[5] / unit).put("isStop", vo.getZxj() == 0));
                    }
                    response.handResponse(new JSONObject().put("data", list).toString());
                } catch (JSONException e) {
                    com.android.dazhihui.util.Functions.logException(e);
                }
            }
        });
        // 21009 treats the request as a search word and answers through getSearchData then
        // getMultiChartData; 21010 asks for the listed codes directly.
        if (id == 21009) {
            loader[0].loadStock(new StockVo("", request, false), true);
        } else {
            // The codes must be comma separated with no spaces, since the text is split on ","
            // only.
            loader[0].loadCodes(request.split(","));
        }
    }

    /**
     * The host's synchronous answers to the investment SDK (HelperBridge, by reflection), by id:
     * 21001 the SDK's phone login ended (the host ends its trade and mobile logins), 21002/21004/
     * 21006 open the mobile / general / credit login, 21003/21005 end the general / credit trade
     * login, 21007/21008 {"isTrade"}/{"isMTrade"}, 21011 the chart of a code ("SH600000"), 21013
     * {"info"} the quote site in use, 21014 the self stocks as [{"market","code","name"}], 21016
     * the my tab, 32400 bank transfer, 32101 the risk evaluation. Other ids answer null.
     */
    public String getDzhInfo(int id, Context context, String request, int type) {
        // Only JSON errors are caught here; the action cases return null after their side effect.
        try {
            switch (id) {
                case 21001:
                    TradeSession.logout();
                    TradeSession.setMobileLogged(null, null);
                    break;
                case 21002:
                    TradeSession.openLogin(context, 3);
                    break;
                case 21003:
                    // Each logout runs only when its own kind of trade login is active, so 21003
                    // does nothing while only the credit login is on.
                    if (TradeSession.isTradeLogin(context)) {
                        TradeSession.logout();
                    }
                    break;
                case 21004:
                    TradeSession.openLogin(context, 0);
                    break;
                case 21005:
                    if (TradeSession.isMTradeLogin(context)) {
                        TradeSession.logout();
                    }
                    break;
                case 21006:
                    TradeSession.openLogin(context, 1);
                    break;
                case 21007:
                    return new JSONObject().put("isTrade", TradeSession.isTradeLogin(context)).toString();
                case 21008:
                    return new JSONObject().put("isMTrade", TradeSession.isMTradeLogin(context)).toString();
                case 21011:
                    // Codes of two characters or fewer carry a market but no code and are ignored.
                    if (request != null && request.length() > 2) {
                        StockNavigator.openStock(context, new StockVo(request, request, false), null);
                    }
                    break;
                case 21013:
                    String site = SettingManager.getInstance().getMarketAddr();
                    // A missing address gives an empty info string, otherwise "address:port".
                    return new JSONObject().put("info", site == null ? ""
                            : site + ":" + SettingManager.getInstance().getMarketPort()).toString();
                case 21014:
                    JSONArray stocks = new JSONArray();
                    for (SelfStock stock : SelfSelectedStockManager.getInstance().getSelfStockVec()) {
                        String code = stock.getCode();
                        // Stocks whose code has no part after the two-character market are left
                        // out of the list.
                        if (code == null || code.length() <= 2) {
                            continue;
                        }
                        stocks.put(new JSONObject().put("market", code.substring(0, 2))
                                .put("code", code.substring(2)).put("name", stock.getName()));
                    }
                    return stocks.toString();
                case 21016:
                    Intent mine = new Intent().putExtra(MainScreen.TAB_ID, TabIds.ASSET_DETAIL);
                    mine = IntentFactory.dispatch(new ActionRequest(context, mine, 2));
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        mine.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(mine);
                    break;
                case 32400:
                    TradeSession.startTradeScreen(context, 1, null, null, 42);
                    break;
                case 32101:
                    TradeSession.startTradeScreen(context, 1, null, null, 3007);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            com.android.dazhihui.util.Functions.logException(e);
        }
        // Every action id and every unknown id answers null; only 21007, 21008, 21013 and 21014
        // return text.
        return null;
    }
}

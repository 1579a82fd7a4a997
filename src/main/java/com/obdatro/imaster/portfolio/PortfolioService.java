/*
 * Sends portfolio requests as JSON POSTs through NetUtils and reports each outcome by filling in
 * and dispatching the Message the caller passed in, using the success and failure helpers
 * inherited from ResponseMessenger. Each request method builds its parameters and merges in the
 * common ones from NetUtils.putCommonParams. It then posts to an endpoint under the portfolio or
 * IM base URL. In the callback, a zero result code becomes sendSuccess; any other code, or a
 * transport error, becomes sendFailure with the server description or the error text. Receivers
 * read the payload from msg.obj and the success flag from msg.arg2.
 */
package com.obdatro.imaster.portfolio;

import android.os.Message;

import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.utils.LoginSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供组合相关服务
 */
public class PortfolioService extends ResponseMessenger {

    /**
     * Created lazily by getInstance and then shared by every caller; the service keeps no other
     * state of its own.
     */
    private static PortfolioService instance;

    /**
     * Get singleton instance.
     * @return
     */
    public static PortfolioService getInstance() {
        if(instance == null) {
            instance = new PortfolioService();
        }
        return instance;
    }

    /**
     * 查询组合持仓信息
     * @param msg 结果发送Handler
     * @param portfolios 组合
     */
    public void queryHoldingsByPortfolio(Message msg, Portfolio... portfolios){
        // Collects each portfolio's symbol in argument order and delegates to queryHoldings; with
        // null or no portfolios nothing is sent and msg is never dispatched.
        if(portfolios != null && portfolios.length > 0 ) {
            String[] symbols = new String[portfolios.length];
            for(int i = 0; i < portfolios.length; i++) {
                symbols[i] = portfolios[i].symbol;
            }
            queryHoldings(msg, symbols);
        }
    }

    /**
     * 查询组合持仓信息
     * @param msg 结果传送msg
     * @param symbols 代码
     */
    public void queryHoldings(final Message msg, String... symbols) {
        // With null or empty symbols no request is made and msg is never dispatched, so the caller
        // gets no reply in that case.
        if(symbols != null && symbols.length > 0) {
            JSONObject json = new JSONObject();
            // A JSONException here is only printed; the request still goes out, possibly without
            // the symbols array.
            try {
                JSONArray symbolsArray = new JSONArray();
                for(String symbol : symbols) {
                    symbolsArray.put(symbol);
                }
                json.put("symbols", symbolsArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetUtils.putCommonParams(json, NetUtils.getContext());
            NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/listholdings", json,
                new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int code, String desp, JSONObject data) {
                        if(code == 0 && data.has("data")) {
                            JSONArray jsonArray = data.optJSONArray("data");
                            // HashMap keys follow Portfolio's equals and hashCode, so two entries
                            // that compare equal collapse into one and the later entry's holdings
                            // win.
                            Map<Portfolio, List<PortfolioStockBean>> holdings = new HashMap<>();
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.optJSONObject(i);
                                if(null != json) {
                                    Portfolio portfolio = Portfolio.formJSONObject(json);
                                    List<PortfolioStockBean> list = null;
                                    if(json.has("holdings")) {
                                        JSONArray holdingsArray = json.optJSONArray("holdings");
                                        // 需要确定holdings中有没有数据没有数据holdings传递null到上层
                                        if(null != holdingsArray && holdingsArray.length() > 0) {
                                            list = new ArrayList<>();
                                            for(int j = 0; j < holdingsArray.length(); j++) {
                                                PortfolioStockBean holding = PortfolioStockBean
                                                        .formJSONObject(holdingsArray.optJSONObject(j));
                                                list.add(holding);
                                            }
                                        }
                                    }
                                    // A portfolio is put in the map even without holdings.
                                    // Example: data [{symbol A, holdings []}, {symbol B, holdings
                                    // [h1]}] gives {A: null, B: [h1]}.
                                    holdings.put(portfolio, list);
                                }
                            }
                            // The map may be empty if the data array held no objects; it is still
                            // reported as success.
                            sendSuccess(msg, holdings);
                        } else {
                            // A nonzero code, or a response without a data key, is reported with
                            // the server description as obj.
                            sendFailure(msg, desp);
                        }
                    }

                    @Override
                    public void onRequestFail(String error) {
                        sendFailure(msg, error);
                    }
                });
        }
    }

    /**
     * Adds the portfolio to favourites when favourited is true and removes it otherwise, replying
     * with the requested boolean on success; the Portfolio object itself is not changed here.
     */
    public void requestFavourite(final Message msg,final boolean favourited, final Portfolio portfolio) {
        String favouriteUrl = favourited ? "portfolio/addfavourite" : "portfolio/deletefavourite";
        JSONObject postParam = new JSONObject();
        NetUtils.putCommonParams(postParam, NetUtils.getContext());
        // The do-while(false) runs once; any exception while filling symbol or client_id is
        // swallowed and the request is sent with the fields set so far.
        do {
            try {
                postParam.put("symbol", portfolio.symbol);
                postParam.put("client_id",LoginSessionManager.getLeancloudChatId(NetUtils.getContext()));
            } catch(Exception e) {}
        } while(false);
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + favouriteUrl, postParam, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String desp, JSONObject data) {
                if(code == 0) {
                    sendSuccess(msg, favourited);
                } else {
                    sendFailure(msg, desp);
                }
            }

            // A transport failure is reported as failure with the error as obj.
            @Override
            public void onRequestFail(String error) {
                sendFailure(msg, error);
            }
        });
    }

    /**
     * Same request as requestFavourite, but on success it writes the new favourited state into the
     * passed Portfolio and replies with that object; on failure the Portfolio stays unchanged.
     */
    public void applyFavourite(final Message msg,final boolean favourited, final Portfolio portfolio) {
        String favouriteUrl = favourited ? "portfolio/addfavourite" : "portfolio/deletefavourite";
        JSONObject postParam = new JSONObject();
        NetUtils.putCommonParams(postParam, NetUtils.getContext());
        do {
            try {
                postParam.put("symbol", portfolio.symbol);
                postParam.put("client_id",LoginSessionManager.getLeancloudChatId(NetUtils.getContext()));
            } catch(Exception e) {}
        } while(false);
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + favouriteUrl, postParam, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String desp, JSONObject data) {
                if(code == 0) {
                    portfolio.favourited = favourited;
                    sendSuccess(msg, portfolio);
                } else {
                    sendFailure(msg, desp);
                }
            }

            @Override
            public void onRequestFail(String error) {
                sendFailure(msg, error);
            }
        });
    }

    /**
     * 更新组合信息
     * @param symbol
     * @param desc
     */
    public void updatePortfolio(final Message msg, String symbol, String desc) {
        // Sends update_type 1 with desc as content for the given symbol; exceptions while filling
        // the parameters are swallowed and the request still goes out.
        JSONObject postParam = new JSONObject();
        NetUtils.putCommonParams(postParam, NetUtils.getContext());
        try {
            postParam.put("symbol", symbol);
            postParam.put("update_type", 1);
            postParam.put("content", desc);
        } catch (Exception e) {}
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/update", postParam,
            new ResponseCallback() {
                @Override
                public void onRequestSuc(int code, String desp, JSONObject data) {
                    // The raw server code is copied into arg1 before either dispatch so the
                    // receiver can tell failure codes apart; arg2 stays reserved for the success
                    // flag.
                    msg.arg1 = code;
                    if(code == 0) {
                        sendSuccess(msg, true);
                    } else {
                        sendFailure(msg, desp);
                    }
                }

                @Override
                public void onRequestFail(String error) {
                    sendFailure(msg, error);
                }
            });
    }


    /**
     * 根据id 获取分享信息
     * @param msg
     * @param id
     */
    public void getShareInfoById(final Message msg, int id) {
        // Posts the numeric id under the symbol key to the share-info endpoint on the IM base URL,
        // the same endpoint getShareInfo calls with a portfolio symbol.
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("symbol", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.putCommonParams(postParam, NetUtils.getContext());
        NetUtils.postJsonRequest(NetUtils.getImUrl() + "portfolio/getshareinfo", postParam,
            new ResponseCallback() {
                @Override
                public void onRequestSuc(int code, String desp, JSONObject data) {
                    if(code == 0) {
                        // obj is the response's data object, or null when it is missing or not an
                        // object; either way it is reported as success.
                        JSONObject jsonData = data.optJSONObject("data");
                        sendSuccess(msg, jsonData);
                    } else {
                        sendFailure(msg, desp);
                    }
                }

                @Override
                public void onRequestFail(String error) {
                    sendFailure(msg, error);
                }
            });
    }

    /**
     * 获取组合分享信息
     * @param msg
     * @param symbol 组合symbol
     */
    public void getShareInfo(final Message msg, String symbol) {
        // Fetches share info for a portfolio symbol; the reply is handled exactly as in
        // getShareInfoById.
        JSONObject postParam = new JSONObject();
        try {
            postParam.put("symbol", symbol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.putCommonParams(postParam, NetUtils.getContext());
        NetUtils.postJsonRequest(NetUtils.getImUrl() + "portfolio/getshareinfo", postParam,
                new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int code, String desp, JSONObject data) {
                        if(code == 0) {
                            JSONObject jsonData = data.optJSONObject("data");
                            sendSuccess(msg, jsonData);
                        } else {
                            sendFailure(msg, desp);
                        }
                    }

                    @Override
                    public void onRequestFail(String error) {
                        sendFailure(msg, error);
                    }
                });
    }


}

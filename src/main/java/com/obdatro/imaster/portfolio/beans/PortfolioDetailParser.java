/*
 * Parses the portfolio detail response. After the superclass parse fills this.data, it records the
 * outer code and msg, swaps this.data for the inner "data" object, then fills the portfolio and
 * several parts from that one payload: its comment, monthly and last-year chart series, holdings,
 * subscription fields, tags and the last rebalancing record. Each part is skipped on its own when
 * its key is missing. The chart lists and comment then stay null, while holdingStocks starts as an
 * empty list. Getters only return what parse stored.
 */
package com.obdatro.imaster.portfolio.beans;

import android.text.TextUtils;

import com.obdatro.imaster.net.LegacyResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioDetailParser extends LegacyResponse {

    /**
     * String codes for the buy_status value, matching the three values listed on the buyStatus
     * field.
     */
    public static final String BUY_STATUS_FREE = "0";
    public static final String BUY_STATUS_NOT_OWN = "1";
    public static final String BUY_STATUS_HAS_OWN = "2";

    private Portfolio portfolio;

    private PortfilioCommentBean comment;
    private ArrayList<String> monthDates;
    private ArrayList<String> yearDates;

    private ArrayList<Float> portfolioMonthPerformances;
    private ArrayList<Float> portfolioYearPerformances;

    private ArrayList<Float> hs300MonthPerformances;
    private ArrayList<Float> hs300YearPerformances;

    /**
     * Created with the object rather than in parse, so getHoldingStocks never returns null and
     * each parse call appends to the same list.
     */
    private ArrayList<PortfolioStockBean> holdingStocks = new ArrayList<>();
    private JSONObject latestReallocateHoldingsRecords;
    /*组合订阅状态  "0","1","2"*/
    private String buyStatus;
    //订阅到期时间
    private String expireAt;
    //订阅人数
    private String focusCount;
    /*佣金率*/
    private String commission;
    /*价格*/
    private String priceText = "";
    /*角色权限类型*/
    private String roleType = "";
    /*视图地址*/
    private String pgcAdviserUrl = "";
    /*组合标签*/
    private List<PorfolioTagBean> tagBeanList;

    @Override
    public void parse(String data) {
        // Relies on the superclass leaving the parsed top-level response in this.data; null there
        // means there is nothing to read.
        super.parse(data);

        if (this.data == null) {
            return;
        }

        // Input dates arrive as compact yyyyMMdd strings and are re-emitted as yyyy-MM-dd.
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd");

        // code and msg live on the outer object, so they must be read before this.data is
        // reassigned on the next lines.
        int jzCode = this.data.optInt("code");
        this.errorCode = jzCode;
        errorInfo = this.data.optString("msg");
        // From here on this.data is the inner payload. If it is missing, errorCode and errorInfo
        // are still set, but every other field keeps its default.
        this.data = this.data.optJSONObject("data");
        if (this.data == null) {
            return;
        }

        // formJSONObject reads the portfolio's own keys straight from the payload, at the same
        // level as performances, holdings and tags.
        portfolio = Portfolio.formJSONObject(this.data);
        // The comments object is only looked at when comments_count is nonzero; otherwise comment
        // stays null even if a comments key is present.
        if (portfolio != null && portfolio.comments_count != 0) {
            JSONObject commentJson = this.data.optJSONObject("comments");
            if (commentJson != null) {
                comment = new PortfilioCommentBean();
                comment.id = commentJson.optString("id");
                comment.content = commentJson.optString("content");
                comment.create_time = commentJson.optString("create_time");
                comment.symbol = commentJson.optString("symbol");
                comment.status = commentJson.optString("status");
            }
        }

        JSONObject portfolioMonthJson = this.data.optJSONObject("performances");
        if (portfolioMonthJson != null) {
            JSONArray dates = portfolioMonthJson.optJSONArray("dates");
            JSONArray portfolioPerformances = portfolioMonthJson.optJSONArray("values");
            JSONArray hs300Performances = portfolioMonthJson.optJSONArray("references");
            // All three arrays must exist or the monthly lists stay null. The lists are sized by
            // dates, and nothing is added past the end of a shorter values or references array.
            // For example, with 5 dates and 3 values, monthDates gets 5 entries and
            // portfolioMonthPerformances gets 3.
            if (dates != null && portfolioPerformances != null && hs300Performances != null) {
                int totalDates = dates.length();
                int p1Len = portfolioPerformances.length();
                int p2Len = hs300Performances.length();

                monthDates = new ArrayList<>(totalDates);
                portfolioMonthPerformances = new ArrayList<>(totalDates);
                hs300MonthPerformances = new ArrayList<>(totalDates);

                // The date is parsed before anything is added, so an unparseable date throws and
                // the catch skips that index in all three lists. This keeps entries at the same
                // position lined up.
                for (int i = 0; i < totalDates; i++) {
                    try {
                        String dateStr = dates.optString(i);
                        Date date = inputSdf.parse(dateStr);
                        String outputDate = outputSdf.format(date);

                        monthDates.add(outputDate);


                        if (i < p1Len) {
                            // optDouble returns NaN for a non-numeric entry, which is stored as a
                            // NaN float rather than raising an error.
                            Double performance = (Double) portfolioPerformances.optDouble(i);
                            portfolioMonthPerformances.add(performance.floatValue());

                        }

                        if (i < p2Len) {
                            Double performance = hs300Performances.optDouble(i);
                            hs300MonthPerformances.add(performance.floatValue());
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }

        // Same handling as the monthly block, here for the last-year series.
        JSONObject portfolioYearJson = this.data.optJSONObject("performances_last_year");
        if (portfolioYearJson != null) {
            JSONArray dates = portfolioYearJson.optJSONArray("dates");
            JSONArray portfolioPerformances = portfolioYearJson.optJSONArray("values");
            JSONArray hs300Performances = portfolioYearJson.optJSONArray("references");
            if (dates != null && portfolioPerformances != null && hs300Performances != null) {

                int totalDates = dates.length();
                int p1Len = portfolioPerformances.length();
                int p2Len = hs300Performances.length();

                yearDates = new ArrayList<>(totalDates);
                portfolioYearPerformances = new ArrayList<>(totalDates);
                hs300YearPerformances = new ArrayList<>(totalDates);

                for (int i = 0; i < totalDates; i++) {
                    try {
                        String dateStr = dates.optString(i);
                        Date date = inputSdf.parse(dateStr);
                        String outputDate = outputSdf.format(date);

                        yearDates.add(outputDate);

                        if (i < p1Len) {
                            Double performance = (Double) portfolioPerformances.optDouble(i);
                            portfolioYearPerformances.add(performance.floatValue());
                        }

                        if (i < p2Len) {
                            Double performance = hs300Performances.optDouble(i);
                            hs300YearPerformances.add(performance.floatValue());
                        }

                    } catch (Exception e) {
                    }

                }
            }
        }

        // Each entry goes through PortfolioStockBean.formJSONObject, and entries for which it
        // returns null are dropped.
        JSONArray holdings = this.data.optJSONArray("holdings");
        if (holdings != null && holdings.length() > 0) {
            for (int i = 0; i < holdings.length(); i++) {
                JSONObject js = holdings.optJSONObject(i);
                PortfolioStockBean stockBean = PortfolioStockBean.formJSONObject(js);
                if (stockBean != null) {
                    holdingStocks.add(stockBean);
                }
            }
        }
        // optString with a default cannot throw. The try is there for the JSONObject constructor
        // at the end, and a failure there only leaves latestReallocateHoldingsRecords unset after
        // the other fields are filled.
        try {
            buyStatus = this.data.optString("buy_status", "");
            expireAt = this.data.optString("expire_at", "");
            // Defaults to "0" rather than an empty string, so an absent key reads as a zero count.
            focusCount = this.data.optString("focus_count", "0");
            commission = this.data.optString("commission", "");

            priceText = this.data.optString("price_text", "");
            roleType = this.data.optString("role_type", "");
            pgcAdviserUrl = this.data.optString("pgc_adviser_url", "");
            JSONArray tagsArray = this.data.optJSONArray("tags");
            // Replaced with a fresh list on each parse, so tags do not pile up across calls.
            tagBeanList = new ArrayList<>();
            if (tagsArray != null && tagsArray.length() > 0) {
                int len = tagsArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = tagsArray.optJSONObject(i);
                    if (jsonObject != null) {
                        String tagName = jsonObject.optString("name");
                        String tagColor = jsonObject.optString("color");
                        String tagId = jsonObject.optString("tag_id");
                        String tagBgColor = jsonObject.optString("bg_color");
                        PorfolioTagBean bean = new PorfolioTagBean();
                        // Tags without a name are dropped. Kept tags may still have empty color,
                        // bgColor or tagId.
                        if (!TextUtils.isEmpty(tagName)) {
                            bean.setName(tagName);
                            bean.setColor(tagColor);
                            bean.setBgColor(tagBgColor);
                            bean.setTagId(tagId);
                            tagBeanList.add(bean);
                        }
                    }
                }
            }
            JSONObject lastRb = this.data.optJSONObject("last_rb");
            if (lastRb != null) {
                // Stores a new JSONObject rebuilt from the text of last_rb, not the object held
                // inside the payload.
                latestReallocateHoldingsRecords = new JSONObject(lastRb.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Portfolio getPortfolio() {
        return portfolio;
    }

    public PortfilioCommentBean getComment() {
        return comment;
    }

    /**
     * Null when the response had no performances object or any of its three arrays was missing.
     */
    public ArrayList<String> getMonthDates() {
        return monthDates;
    }

    public ArrayList<String> getYearDates() {
        return yearDates;
    }

    public ArrayList<Float> getPortfolioMonthPerformances() {
        return portfolioMonthPerformances;
    }

    public ArrayList<Float> getPortfolioYearPerformances() {
        return portfolioYearPerformances;
    }

    public ArrayList<Float> getHs300MonthPerformances() {
        return hs300MonthPerformances;
    }

    public ArrayList<Float> getHs300YearPerformances() {
        return hs300YearPerformances;
    }

    public ArrayList<PortfolioStockBean> getHoldingStocks() {
        return holdingStocks;
    }

    public JSONObject getLatestReallocateHoldingsRecords() {
        return latestReallocateHoldingsRecords;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getPgcAdviserUrl() {
        return pgcAdviserUrl;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getFocusCount() {
        return focusCount;
    }

    public String getCommission() {
        return commission;
    }

    public String getPriceText() {
        return priceText;
    }

    public List<PorfolioTagBean> getTagBeanList() {
        // Null when parse returned before the tags step, for example when there was no inner data
        // object. Callers then get a new empty list, which is not stored.
        if (tagBeanList == null) {
            return new ArrayList<>();
        }
        return tagBeanList;
    }
}

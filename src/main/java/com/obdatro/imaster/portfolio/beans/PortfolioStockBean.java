/*
 * Models one portfolio holding: the stock identity inherited from StockBean, live quote fields,
 * profit, and the previous and target weights used when reallocating. Static factories build it
 * from an OptionalBean, a keyed JSON object, a positional JSON array, or a quote object with its
 * own key names. Each factory returns null on null input. Weight helpers turn these fields into an
 * effective weight and integer bounds for adjusting a holding, and toReallocateHoldingsJSONObject
 * sends the result back. The Parcel constructor and writeToParcel must handle the same fields in
 * the same order.
 */
package com.obdatro.imaster.portfolio.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.jalvirex.framework.bean.OptionalBean;
import com.obdatro.imaster.beans.trade.StockBean;
import com.obdatro.imaster.portfolio.StockMarkets;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;
import com.torvotra.util.DateUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioStockBean extends StockBean implements Parcelable, Serializable {

    public String created_at;
    public double prev_weight = 0.0;
    /**
     * -1 means no target is set; getWeight falls back to prev_weight while this is negative.
     */
    public double target_weight = -1.0;
    /**
     * Set only from the JSON "ydweight" key or by copying. getHoldingsLimitDown subtracts it from
     * prev_weight to get the lowest weight the holding can be cut to.
     */
    private double ydweight;
    public double total_profit;

    public boolean issuspend;
    public double now; //现价
    public double lastprice;
    public double changes; //涨跌
    public double uppercent;

    public double limitUp;
    public double limitDown;

    /**
     * Written by setAddNewStockFlag and read by isNewAddStock. It is carried through the parcel
     * and through updateFrom.
     */
    public int localState = 0; //本地状态值，0-未处理， 1-新加的持仓（仓位调整需要用）

    public PortfolioStockBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on one side only shifts every later value.
     */
    protected PortfolioStockBean(Parcel in) {
        stkType = in.readString();
        stkName = in.readString();
        stkMarket = in.readString();
        stkCode = in.readString();
        stkPyName = in.readString();
        now = in.readDouble();
        limitUp = in.readDouble();
        limitDown = in.readDouble();
        // Stored as a byte of 1 or 0, so any nonzero byte reads back as true.
        issuspend = in.readByte() != 0;
        lastprice = in.readDouble();
        changes = in.readDouble();
        prev_weight = in.readDouble();
        target_weight = in.readDouble();
        ydweight = in.readDouble();
        total_profit = in.readDouble();
        created_at = in.readString();
        localState = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PortfolioStockBean> CREATOR = new Creator<PortfolioStockBean>() {
        @Override
        public PortfolioStockBean createFromParcel(Parcel in) {
            return new PortfolioStockBean(in);
        }

        @Override
        public PortfolioStockBean[] newArray(int size) {
            return new PortfolioStockBean[size];
        }
    };


    /**
     * Returns null when the input is null, or when the market type for its type code is null or
     * not enabled, so only stocks of enabled markets come through. issuspend is true only when
     * getIsSuspend returns exactly 1.
     */
    public static PortfolioStockBean formOptionalBean(OptionalBean optionalBean) {
        if (optionalBean != null) {
            StockMarkets.StockMarketType stockType = StockMarkets.StockMarketType.fromCode(optionalBean.getType());
            if (stockType != null && stockType.isEnabled()) {
                PortfolioStockBean bean = new PortfolioStockBean();
                // Concatenation stores the type code as a decimal string, e.g. 1 becomes "1",
                // which getPortfolioStockType parses back.
                bean.stkType = "" + optionalBean.getType();
                bean.now = optionalBean.getNow();
                bean.stkName = optionalBean.getName();
                bean.stkMarket = optionalBean.getMarket();
                bean.stkCode = optionalBean.getCode();
                bean.issuspend = optionalBean.getIsSuspend() == 1;
                return bean;
            }
        }
        return null;
    }

    /**
     * "stock_symbol" maps to stkCode and "weight" to prev_weight, while target_weight stays -1, so
     * getWeight returns the server weight. org.json optDouble yields NaN for a missing key, so
     * absent numbers become NaN, not 0.
     */
    public static PortfolioStockBean formJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            PortfolioStockBean bean = new PortfolioStockBean();
            bean.stkMarket = jsonObject.optString("stock_market");
            bean.stkCode = jsonObject.optString("stock_symbol");
            bean.stkName = jsonObject.optString("stock_name");
            bean.stkType = jsonObject.optString("stock_type");
            bean.total_profit = jsonObject.optDouble("total_profit");
            bean.prev_weight = jsonObject.optDouble("weight");
            bean.ydweight = jsonObject.optDouble("ydweight");
            bean.created_at = jsonObject.optString("created_at");
            bean.lastprice = jsonObject.optDouble("lastprice");
            // The object carries one price and one change value, so now mirrors lastprice and
            // uppercent mirrors changes.
            bean.now = bean.lastprice;
            bean.changes = jsonObject.optDouble("changes");
            bean.uppercent = bean.changes;
            bean.limitUp = jsonObject.optDouble("upper_limit");
            bean.limitDown = jsonObject.optDouble("lower_limit");
            // Only the value "1" marks a suspension; optString turns a numeric 1 into "1" as well,
            // and anything else or a missing key gives false.
            bean.issuspend = "1".equals(jsonObject.optString("issuspend"));
            return bean;
        }
        return null;
    }

    /**
     * Reads fixed positions 0 to 9; a missing index gives NaN for doubles and "" for strings.
     * Weights, profit and created_at keep their defaults. PortfolioStockParser calls this for each
     * row.
     */
    public static PortfolioStockBean formJSONArray(JSONArray jsonArray) {
        if (jsonArray != null) {
            PortfolioStockBean bean = new PortfolioStockBean();
            //数组解析
            bean.uppercent = jsonArray.optDouble(0);
            bean.changes = bean.uppercent;
            bean.now = jsonArray.optDouble(1);
            bean.lastprice = bean.now;
            bean.stkType = jsonArray.optString(2); //股票类型
            bean.stkName = jsonArray.optString(3);
            bean.stkMarket = jsonArray.optString(4);
            bean.stkCode = jsonArray.optString(5);
            bean.stkPyName = jsonArray.optString(6);
            bean.limitUp = jsonArray.optDouble(7); //当日涨停价
            bean.limitDown = jsonArray.optDouble(8); //当日跌停价
            bean.issuspend = "1".equals(jsonArray.optString(9)); //是否停牌 1:停牌 0:未停牌
            return bean;
        }
        return null;
    }

    /**
     * Missing numbers default to 0 and missing strings to "". The price arrives as a string and is
     * parsed separately.
     */
    public static PortfolioStockBean fromDZHJsonObj(JSONObject dzhObj) {
        if (dzhObj != null) {
            String now = dzhObj.optString("price", "");
            double changes = dzhObj.optDouble("pChange", 0);
            String market = dzhObj.optString("market", "");
            String code = dzhObj.optString("code", "");
            String name = dzhObj.optString("name", "");
            double limitDown = dzhObj.optDouble("sPrice", 0); //跌停价
            double limitUp = dzhObj.optDouble("hPrice", 0); //涨停价
            boolean isSuspend = dzhObj.optBoolean("isStop", false); //是否停牌

            PortfolioStockBean bean = new PortfolioStockBean();
            // An unparsable or empty price becomes 0. isLimitUp and isLimitDown treat 0 as no
            // signal.
            bean.now = FormatUtils.parseDouble(now, 0D);
            bean.lastprice = bean.now;
            bean.stkMarket = market;
            bean.stkCode = code;
            bean.stkName = name;
            bean.changes = changes;
            bean.limitDown = limitDown;
            bean.limitUp = limitUp;
            bean.issuspend = isSuspend;
            return bean;
        }
        return null;
    }

    @Deprecated
    public void updateMarketData(PortfolioStockBean bean) {
        if (bean != null) {
            uppercent = bean.uppercent;
            changes = bean.changes;
            now = bean.now;
            lastprice = bean.lastprice;
            stkPyName = bean.stkPyName;
            limitUp = bean.limitUp;
            limitDown = bean.limitDown;
            issuspend = bean.issuspend;
        }
    }

    /**
     * Copies the same 17 fields the parcel carries, so afterwards this holding matches bean in
     * them. A null bean leaves everything unchanged.
     */
    public void updateFrom(PortfolioStockBean bean) {
        if (bean == null) {
            return;
        }
        this.stkType = bean.stkType;
        this.stkName = bean.stkName;
        this.stkMarket = bean.stkMarket;
        this.stkCode = bean.stkCode;
        this.stkPyName = bean.stkPyName;
        this.now = bean.now;
        this.limitUp = bean.limitUp;
        this.limitDown = bean.limitDown;
        this.issuspend = bean.issuspend;
        this.lastprice = bean.lastprice;
        this.changes = bean.changes;
        this.prev_weight = bean.prev_weight;
        this.target_weight = bean.target_weight;
        this.ydweight = bean.ydweight;
        this.total_profit = bean.total_profit;
        this.created_at = bean.created_at;
        this.localState = bean.localState;
    }


    /**
     * 获取调仓 持仓列表的原有字段
     */
    public JSONObject toReallocateHoldingsJSONObject() {
        // target_weight is written as getWeight(), so an unset target sends prev_weight: with prev
        // 20 and target -1, both keys hold 20. org.json put throws for NaN, for example a weight
        // missing from formJSONObject, and this then returns null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stock_market", stkMarket);
            jsonObject.put("stock_symbol", stkCode);
            jsonObject.put("stock_name", stkName);
            jsonObject.put("prev_weight", prev_weight);
            jsonObject.put("target_weight", getWeight());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getNameMkCode() {
        // For example, name "A", market "SH" and code "600000" give "[A-SH600000]".
        return "[" + stkName + "-" + stkMarket + stkCode + "]";
    }


    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric stkType, which maps
     * to null. fromCode may also return null, as the check in formOptionalBean allows.
     */
    public StockMarkets.StockMarketType getPortfolioStockType() {
        StockMarkets.StockMarketType marketType;
        try {
            int type = Integer.parseInt(stkType);
            marketType = StockMarkets.StockMarketType.fromCode(type);
        } catch (NumberFormatException e) {
            marketType = null;
        }
        return marketType;
    }

    /**
     * Requires all three identity strings to be non-blank; stkType and prices are not checked.
     */
    public boolean isValid() {
        return !StringUtils.isBlank(stkName) && !StringUtils.isBlank(stkMarket) && !StringUtils.isBlank(stkCode);
    }


    public String getStkMarket() {
        return stkMarket;
    }

    public String getStkCode() {
        return stkCode;
    }

    /**
     * Both values must be positive, because an unset limit or a 0 price from failed parsing would
     * otherwise match, and NaN fails the check too. For example, now 9.00 with limitDown 9.00
     * gives true.
     */
    public boolean isLimitDown() {
        if (now > 0 && limitDown > 0) {
            return now <= limitDown;
        }
        return false;
    }

    public boolean isLimitUp() {
        // Same guard as isLimitDown, with the opposite comparison: now 11.00 against limitUp 11.00
        // gives true.
        if (now > 0 && limitUp > 0) {
            return now >= limitUp;
        }
        return false;
    }

    public boolean isSuspend() {
        return issuspend;
    }

    public String getStockMkCode() {
        return stkMarket + stkCode;
    }

    public String getHoldings() {
        // Weights of zero or below show as the literal "0%"; other values go through formatAmount.
        if (getWeight() <= 0) {
            return "0%";
        }
        return FormatUtils.formatAmount(getWeight());
    }

    /*
     * 持仓权重
     * target_weight 小于 0 时使用 prev_weight
     * */
    public double getWeight() {
        // A target of 0 counts as set, so it returns 0 rather than prev_weight.
        if (target_weight >= 0) {
            return target_weight;
        }
        return prev_weight;
    }

    /**
     * 获取当前持仓权重
     */
    public double getCurrWeight() {
        return prev_weight;
    }

    public double getYdweight() {
        return ydweight;
    }

    /**
     * 获取最小可减持仓
     */
    public int getHoldingsLimitDown() {
        // Current weight minus ydweight, clamped to 0..100 and rounded up. For example, prev 30
        // and yd 12.5 give 17.5, then 18; when yd exceeds prev, the negative difference clamps to
        // 0.
        double min = 0;
        double max = 100;
        double ydweight = getCurrWeight() - getYdweight();
        double holdings = Math.min(max, Math.max(min, ydweight));
        return (int) Math.ceil(holdings);
    }

    /**
     * The effective weight plus weightChange, clamped to 0..100 and rounded down. For example, 20
     * + 35.6 = 55.6 gives 55, and 90 + 20 caps at 100.
     */
    public int getHoldingsLimitUp(double weightChange) {
        double min = 0;
        double max = 100;
        double holdings = Math.max(min, Math.min(max, weightChange + getWeight()));
        return (int) Math.floor(holdings);
    }

    /**
     * Gains are shown red with a "+" prefix, losses green, and zero plain. A NaN profit fails both
     * comparisons and takes the green branch.
     */
    public CharSequence getProfitLoss() {
        if (total_profit > 0) {
            return StringUtils.toSpannable(StringUtils.markRed("+" + FormatUtils.formatAmount(total_profit)));
        } else if (total_profit == 0) {
            return FormatUtils.formatAmount(total_profit);
        } else {
            return StringUtils.toSpannable(StringUtils.markGreen(FormatUtils.formatAmount(total_profit)));
        }
    }

    /**
     * Same sign rule as getProfitLoss, without colour spans.
     */
    public String getProfitLossStr() {
        if (total_profit > 0) {
            return "+" + FormatUtils.formatAmount(total_profit);
        } else if (total_profit == 0) {
            return (FormatUtils.formatAmount(total_profit));
        } else {
            return (FormatUtils.formatAmount(total_profit));
        }
    }

    public String getCreateDate() {
        return DateUtils.convertToDatePattern(created_at, DateUtils.DatePattern.YYYY_MM_DD);
    }

    public String getNow() {
        return FormatUtils.formatPrice(now);
    }

    public String getLastprice() {
        return FormatUtils.formatPrice(lastprice);
    }

    public String getUppercent() {
        // The "+" sign follows changes, not uppercent. The two hold the same value wherever
        // formJSONObject or formJSONArray built the bean.
        return (isUpOrDown() ? "+" : "") + FormatUtils.formatPercent(uppercent);
    }

    public String getChanges() {
        // Positive values get "+", while zero and negative values get no prefix here; any minus
        // sign comes from formatChange.
        return ((0D > changes ? "" : (0D < changes ? "+" : "")) + FormatUtils.formatChange(changes));
    }

    private boolean isUpOrDown() {
        // Zero counts as up, so an unchanged stock is coloured red in getStockTradeInfo.
        return changes >= 0;
    }

    public CharSequence getStockTradeInfo() {
        // Market plus code, two spaces, then the last price with the signed change in parentheses.
        // The price part is red when up or flat and green when down.
        return isUpOrDown() ?
                StringUtils.toSpannable(getStockMkCode() + "  " + StringUtils.markRed(getLastprice() + "(" + getChanges() + ")")) :
                StringUtils.toSpannable(getStockMkCode() + "  " + StringUtils.markGreen(getLastprice() + "(" + getChanges() + ")"));
    }

    public boolean isNewAddStock() {
        return 1 == localState;
    }

    public void setAddNewStockFlag() {
        // Marks the holding as added locally; the flag survives parcelling and updateFrom.
        this.localState = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field.
        dest.writeString(stkType);
        dest.writeString(stkName);
        dest.writeString(stkMarket);
        dest.writeString(stkCode);
        dest.writeString(stkPyName);
        dest.writeDouble(now);
        dest.writeDouble(limitUp);
        dest.writeDouble(limitDown);
        dest.writeByte((byte) (issuspend ? 1 : 0));
        dest.writeDouble(lastprice);
        dest.writeDouble(changes);
        dest.writeDouble(prev_weight);
        dest.writeDouble(target_weight);
        dest.writeDouble(ydweight);
        dest.writeDouble(total_profit);
        dest.writeString(created_at);
        dest.writeInt(localState);
    }
}

/*
 * Decodes one strike row of an option T quote and turns it into sort values and display texts by
 * column name. decode must run first, because it stores the price decimals, the underlying's
 * decimals and its price, which the other methods scale by. getValue gives each column's number,
 * text formats that number, and getData lays the texts of many columns into one flat array, four
 * slots per column.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

/**
 * 3202 期权 T 型报价应答的一行：到期日、行权价，及同一行权价的认购（_buy，列表左侧）与认沽（_sell，
 * 右侧）合约：代码、名称、最新、开盘、最高、最低、昨结算、成交量、成交额、持仓量、日增仓、买一价与量、
 * 卖一价与量。价格按 decLen 位小数，行权价与标的价按 stockDecLen 位。
 */
public class Stock3202Vo {
    public int expiry;
    public int strike;
    public int decLen;
    public int stockDecLen;
    public int stockPrice;

    public String code_buy;
    public String name_buy;
    public int zx_buy;
    public int kp_buy;
    public int zg_buy;
    public int zd_buy;
    public int zjsj_buy;
    public int cjl_buy;
    public int cje_buy;
    public int ccl_buy;
    public int rzc_buy;
    public int buy_yj_buy;
    public int buy_yl_buy;
    public int sell_yj_buy;
    public int sell_yl_buy;

    public String code_sell;
    public String name_sell;
    public int zx_sell;
    public int kp_sell;
    public int zg_sell;
    public int zd_sell;
    public int zjsj_sell;
    public int cjl_sell;
    public int cje_sell;
    public int ccl_sell;
    public int rzc_sell;
    public int buy_yj_sell;
    public int buy_yl_sell;
    public int sell_yj_sell;
    public int sell_yl_sell;

    /** 读一行：到期日、行权价、认购合约、认沽合约。 */
    public void decode(PacketReader r, int decLen, int stockDecLen, int stockPrice) {
        // Stored first, because intrinsic, price and text all scale by these values rather than by
        // anything read from the row.
        this.decLen = decLen;
        this.stockDecLen = stockDecLen;
        this.stockPrice = stockPrice;
        // The read order is fixed: expiry, strike, then fifteen fields of the call followed by the
        // same fifteen of the put.
        expiry = r.readInt();
        strike = r.readInt();
        code_buy = r.readString();
        name_buy = r.readString();
        zx_buy = r.readInt();
        kp_buy = r.readInt();
        zg_buy = r.readInt();
        zd_buy = r.readInt();
        zjsj_buy = r.readInt();
        cjl_buy = r.readInt();
        cje_buy = r.readInt();
        ccl_buy = r.readInt();
        rzc_buy = r.readInt();
        buy_yj_buy = r.readInt();
        buy_yl_buy = r.readInt();
        sell_yj_buy = r.readInt();
        sell_yl_buy = r.readInt();
        code_sell = r.readString();
        name_sell = r.readString();
        zx_sell = r.readInt();
        kp_sell = r.readInt();
        zg_sell = r.readInt();
        zd_sell = r.readInt();
        zjsj_sell = r.readInt();
        cjl_sell = r.readInt();
        cje_sell = r.readInt();
        ccl_sell = r.readInt();
        rzc_sell = r.readInt();
        buy_yj_sell = r.readInt();
        buy_yl_sell = r.readInt();
        sell_yj_sell = r.readInt();
        sell_yl_sell = r.readInt();
    }

    /** 行权价的文字。 */
    public String getXqj() {
        return PriceFormat.formatPrice(strike, stockDecLen);
    }

    /** 内在价值（按价格小数位）：认购为标的价减行权价，认沽相反，不小于 0。 */
    private long intrinsic(boolean call) {
        // Strike and underlying price carry stockDecLen decimals; multiplying by 10^(decLen -
        // stockDecLen) puts them on the option price's scale, and when decLen is below stockDecLen
        // the scale stays 1.
        long scale = (long) Math.pow(10, Math.max(0, decLen - stockDecLen));
        // For example, underlying 2650, strike 2600, stockDecLen 3 and decLen 4 give scale 10; a
        // call yields (2650 - 2600) * 10 = 500, and a put yields -500, clamped to 0.
        return Math.max(0, (call ? stockPrice - strike : strike - stockPrice) * scale);
    }

    /** 一列的数值（排序用）：call 为认购（左侧），否则认沽；不认识的列为 0。 */
    public long getValue(String column, boolean call) {
        switch (column) {
            case "买价": return call ? buy_yj_buy : buy_yj_sell;
            case "卖价": return call ? sell_yj_buy : sell_yj_sell;
            case "最新": return call ? zx_buy : zx_sell;
            case "成交量": return PriceFormat.parseLong(call ? cjl_buy : cjl_sell);
            // Latest minus yesterday's settlement, in price units.
            case "涨跌": return call ? zx_buy - zjsj_buy : zx_sell - zjsj_sell;
            // In 0.01% steps against the settlement: latest 1100 and settlement 1000 give 100 *
            // 10000 / 1000 = 1000, i.e. 10.00%; a settlement of 0 gives 0 instead of a division.
            case "涨幅%": return (call ? zjsj_buy : zjsj_sell) == 0 ? 0 : getValue("涨跌", call) * 10000 / (call ? zjsj_buy : zjsj_sell);
            case "持仓量": return PriceFormat.parseLong(call ? ccl_buy : ccl_sell);
            case "日增仓": return call ? rzc_buy : rzc_sell;
            case "开盘": return call ? kp_buy : kp_sell;
            case "最高": return call ? zg_buy : zg_sell;
            case "最低": return call ? zd_buy : zd_sell;
            case "昨结": return call ? zjsj_buy : zjsj_sell;
            case "成交额": return PriceFormat.parseLong(call ? cje_buy : cje_sell);
            case "内在价值": return intrinsic(call);
            // Latest minus intrinsic value, so it can fall below 0.
            case "时间价值": return (call ? zx_buy : zx_sell) - intrinsic(call);
            // Any other column name sorts as 0.
            default: return 0;
        }
    }

    private String price(long v) {
        // A value of 0 reads as no price and shows "--"; the value is narrowed back to int for
        // formatting.
        return v == 0 ? "--" : PriceFormat.formatPrice((int) v, decLen);
    }

    /** 一个合约在一列的文字。 */
    private String text(String column, boolean call) {
        long v = getValue(column, call);
        int last = call ? zx_buy : zx_sell;
        int settle = call ? zjsj_buy : zjsj_sell;
        switch (column) {
            case "成交量":
            case "持仓量":
            case "日增仓":
            case "成交额": return PriceFormat.formatVolume(v);
            // Both latest and settlement must be non-zero to show a change.
            case "涨跌": return last == 0 || settle == 0 ? "--" : PriceFormat.formatDelta(last, settle, decLen);
            case "涨幅%": return last == 0 ? "--" : PriceFormat.formatRatio(last, settle);
            case "内在价值":
            // These are formatted even at 0, since a zero intrinsic value is a real value, whereas
            // price() would show "--".
            case "时间价值": return PriceFormat.formatPrice((int) v, decLen);
            default: return price(v);
        }
    }

    /**
     * 按列名填 contentToShow：第 c 列占 4 格（4c 起）。买价、卖价：认购价、认购量、认沽价、认沽量；
     * 其他列：认购、认沽。colors 不填（列表按字段自己着色）。
     */
    public void getData(String[] columnNames, String[] contentToShow, int[] colors) {
        for (int c = 0; c < columnNames.length; c++) {
            String name = columnNames[c];
            // Column c starts at slot 4c, so contentToShow needs at least four slots per column:
            // columns [最新, 买价] fill slots 0-1 and 4-7.
            int at = c * 4;
            if ("买价".equals(name) || "卖价".equals(name)) {
                boolean bid = "买价".equals(name);
                contentToShow[at] = text(name, true);
                // Quantities are the raw ints as text, not passed through formatVolume.
                contentToShow[at + 1] = String.valueOf(bid ? buy_yl_buy : sell_yl_buy);
                contentToShow[at + 2] = text(name, false);
                contentToShow[at + 3] = String.valueOf(bid ? buy_yl_sell : sell_yl_sell);
            } else {
                // Other columns fill only the first two of their four slots; slots at + 2 and at +
                // 3 keep whatever the array held.
                contentToShow[at] = text(name, true);
                contentToShow[at + 1] = text(name, false);
            }
        }
    }
}

/*
 * Holds one portfolio record read from a JSON object and turns its gain figures into display text.
 * formJSONObject builds an instance by copying keys with org.json opt getters, so missing keys
 * become empty strings, zero, false or NaN instead of throwing. The gain getters read the three
 * double fields total_gain, monthly_gain and daily_gain. The Str variants and getProfitLoss2
 * return plain strings. getTotalGain, getDayGain, getMonthGain and getProfitLoss go through
 * valueOf100PercentageAndColour to get marked text.
 */
package com.obdatro.imaster.portfolio.beans;

import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Portfolio implements Serializable {
    public String recommend_reason;

    /**
     * Only a strictly positive value gets a "+" added. A missing daily_gain key leaves NaN, which
     * also fails the > 0 test and so gets no sign.
     */
    public String getDayGainStr(){
        if (daily_gain > 0) {
            return "+" + FormatUtils.formatPercent(daily_gain);
        }else {
            return FormatUtils.formatPercent(daily_gain);
        }
    }

    /**
     * name and symbol default to empty strings, so an instance with neither set yields "[ ]".
     */
    public String getNameSymbol(){
        return "["+name+" "+symbol+"]";
    }

    public String getMonthGainStr(){
        if (monthly_gain > 0) {
            return "+" + FormatUtils.formatPercent(monthly_gain);
        } else {
            return FormatUtils.formatPercent(monthly_gain);
        }
    }
    public CharSequence getTotalGain(){
        return valueOf100PercentageAndColour(total_gain);
    }
    public CharSequence getDayGain(){
        return valueOf100PercentageAndColour(daily_gain);
    }
    public CharSequence getMonthGain(){
        return valueOf100PercentageAndColour(monthly_gain);
    }
    /**
     * Gives the same result as getTotalGain, since both pass total_gain.
     */
    public CharSequence getProfitLoss(){
        return valueOf100PercentageAndColour(total_gain);
    }
    /**
     * Plain-string counterpart of getProfitLoss, with the same "+" rule as getDayGainStr.
     */
    public String getProfitLoss2(){
        if (total_gain > 0) {
            return "+" + FormatUtils.formatPercent(total_gain);
        }else {
            return FormatUtils.formatPercent(total_gain);
        }
    }
    private CharSequence valueOf100PercentageAndColour(double curPrice){
        double euqPrice = FormatUtils.toDouble(FormatUtils.round(curPrice));
        CharSequence result = null;

        if (euqPrice > 0) {
            //上 >0
            result = StringUtils.toSpannable(StringUtils.markRed("+" + FormatUtils.formatPercent(curPrice)));
        } else if (euqPrice == 0) {
            //不动 ==0
            result = FormatUtils.formatPercent(curPrice);
        } else {
            //下 <0
             result = StringUtils.toSpannable(StringUtils.markGreen(FormatUtils.formatPercent(curPrice)));
        }
        return result;
    }
    public String id;
    public String symbol = "";
    public String name = "";
    public String owner;
    public double total_gain;
    public String annualized_gain_rate;
    public double monthly_gain;
    public double daily_gain;
    public String bb_rate;
    public String commission;//佣金率
    public String initial_capital;//初始市值
    public String net_value;//净值
    public String performance;//绩效

    public String style;//风格
    public String tag;
    public String rank_percent;
    public String sale_flag;
    public String sell_flag;
    public String created_at;//时间
    public String updated_at; //时间
    public String closed_at; //时间
    public int comments_count;
    public String gnick;
    public String description; //简介
    public String view_rebalancing;
    public String listed_flag;
    public String owner_type;
    public String last_success_rb;
    public String following;

    public String last_user_rb_gid;

    public String favourite_count;
    //该组合被关注总数
    public String follower_count;
    public String last_rb;
    public String last_rb_id;
    public String active_flag;
    //当前用户是否收藏组合
    public boolean favourited;
    public String portfolioId;
    public String stars;
    //组合创建者头像
    public String creator_avatar;
    public String creator_nickname;
    //黄V标识
    public String badges_exist;
    public String contractor_id;
    public String contractor_name;


    /**
     * Returns an instance even for a null object, leaving symbol and name as empty strings and the
     * numbers at zero. For absent keys, optString gives an empty string and optDouble gives NaN,
     * so a missing gain key shows up as NaN, not zero.
     */
    public static Portfolio formJSONObject(JSONObject object) {

        Portfolio portfolio = new Portfolio();
        if (object == null) {
            return portfolio;
        }

        portfolio.id = object.optString("id");
        portfolio.symbol = object.optString("symbol");
        portfolio.name = object.optString("name");
        portfolio.owner = object.optString("owner");
        // 总收益率
        portfolio.total_gain = object.optDouble("total_gain");
        portfolio.annualized_gain_rate = object.optString("annualized_gain_rate");
        // 月收益
        portfolio.monthly_gain = object.optDouble("monthly_gain");
        portfolio.daily_gain = object.optDouble("daily_gain");
        portfolio.bb_rate = object.optString("bb_rate");
        portfolio.commission = object.optString("commission");
        portfolio.initial_capital = object.optString("initial_capital");
        portfolio.net_value = object.optString("net_value");
        portfolio.performance = object.optString("performance");
        portfolio.rank_percent = object.optString("rank_percent");
        portfolio.created_at = object.optString("created_at");
        portfolio.updated_at = object.optString("updated_at");
        portfolio.closed_at = object.optString("closed_at");
        portfolio.comments_count = object.optInt("comments_count");
        portfolio.follower_count = object.optString("follower_count");

        portfolio.favourite_count = object.optString("favourite_count");
        portfolio.favourited = object.optBoolean("favourited");

        portfolio.gnick = object.optString("gnick");
        portfolio.portfolioId = object.optString("portfolioId");
        // The avatar comes from the key spelled owner_avater and the nickname from owner_nickname.
        portfolio.creator_avatar = object.optString("owner_avater");
        portfolio.creator_nickname = object.optString("owner_nickname");
        portfolio.owner_type = object.optString("owner_type");
        //当symbol为空的时候，把组合id赋值给symbol
        if (StringUtils.isEmpty(portfolio.symbol)) {
            // If portfolioId is also absent, this again yields an empty string, so symbol can
            // still end up empty.
            portfolio.symbol = object.optString("portfolioId");
        }
        return portfolio;
    }
}

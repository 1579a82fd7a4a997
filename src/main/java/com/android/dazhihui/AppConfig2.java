/*
 * Keeps the option-quote column choice: a fixed list of fields, plus the subset shown, loaded
 * lazily from LocalDatabase under one key and cached. The hidden columns are not stored;
 * getHiddenOptions derives them as every field missing from the shown list. saveOptions and
 * resetOptions replace the cache and the stored array together.
 */
package com.android.dazhihui;

import com.android.dazhihui.e.localdb.LocalDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 期权列表（T 型报价）的列：全部字段按固定顺序（列号即此顺序，OptionListView 与 Stock3202Vo 都按它），
 * 以及用户选的显示列与隐藏列（OptionSetting 里设置，存在本地数据库）。
 */
public class AppConfig2 {
    /** 全部期权字段；前 4 个总显示（OptionSetting 不许隐藏）。 */
    private static final String[] OPTION_FIELDS = {"买价", "卖价", "最新", "成交量", "涨跌", "涨幅%", "持仓量", "日增仓",
            "开盘", "最高", "最低", "昨结", "成交额", "内在价值", "时间价值"};
    /** 默认隐藏的字段。 */
    private static final List<String> DEFAULT_HIDDEN = Arrays.asList("成交额", "内在价值", "时间价值");
    private static final String KEY_SHOWN = "OPTION_SHOWN_FIELDS";

    private static AppConfig2 instance;
    private List<String> shown;

    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    public String[] getAllOptions() {
        return OPTION_FIELDS;
    }

    /** 显示的字段（全部字段的顺序），读时为副本。 */
    public List<String> getShownOptions() {
        // The first call reads the database; with nothing saved, the defaults are the 15 fields
        // minus the 3 default-hidden ones, giving 12 columns.
        if (shown == null) {
            String[] saved = LocalDatabase.getInstance().getStringArray(KEY_SHOWN);
            shown = saved != null ? new ArrayList<String>(Arrays.asList(saved)) : defaultShown();
        }
        // This is a copy, so callers may edit the result without touching the cache.
        return new ArrayList<String>(shown);
    }

    /** 隐藏的字段（全部字段的顺序）。 */
    public List<String> getHiddenOptions() {
        List<String> hidden = new ArrayList<String>();
        List<String> s = getShownOptions();
        for (String f : OPTION_FIELDS) {
            if (!s.contains(f)) {
                hidden.add(f);
            }
        }
        return hidden;
    }

    /** 恢复默认的显示列并保存。 */
    public void resetOptions() {
        List<String> d = defaultShown();
        saveOptions(d, null);
    }

    /** 保存显示列（隐藏列即其余字段）。 */
    public void saveOptions(List<String> shownOptions, List<String> hiddenOptions) {
        // The list is copied and saved in the caller's order, which later reads return unchanged.
        shown = new ArrayList<String>(shownOptions);
        LocalDatabase.getInstance().putStringArray(KEY_SHOWN, shown.toArray(new String[shown.size()]));
    }

    private static List<String> defaultShown() {
        List<String> d = new ArrayList<String>();
        for (String f : OPTION_FIELDS) {
            if (!DEFAULT_HIDDEN.contains(f)) {
                d.add(f);
            }
        }
        return d;
    }
}

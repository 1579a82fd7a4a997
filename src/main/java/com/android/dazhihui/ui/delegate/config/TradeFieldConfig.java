package com.android.dazhihui.ui.delegate.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Column layout of the trade replies: for a reply id (request id + 1) the titles that a table or
 * a detail view shows and the field ids that it reads, {titles[], keys[]}. An id without a
 * layout gives {null, null}; the callers then fall back to one blank column.
 */
public class TradeFieldConfig {

    private static final Map<String, String[][]> FIELDS = new HashMap<String, String[][]>();

    private static void define(String replyId, String titles, String keys) {
        FIELDS.put(replyId, new String[][]{titles.split(","), keys.split(",")});
    }

    static {
        // capital (11104 / 12132)
        define("11105", "币种,总资产,资金余额,股票市值,浮动盈亏,可用资金,可取资金",
                "1028,1087,1077,1065,1064,1078,1079");
        define("12133", "币种,总资产,股票市值,浮动盈亏,可用资金,可取资金",
                "1028,1087,1065,1064,1078,1079");
        // cancellable orders (11132)
        define("11133", "证券名称,证券代码,买卖,委托价格,委托数量,成交数量,合同号,股东账号",
                "1037,1036,1026,1041,1040,1047,1042,1019");
        // today's / history orders and deals
        define("11135", "证券名称,证券代码,买卖,委托价格,委托数量,成交数量,状态,时间,合同号",
                "1037,1036,1026,1041,1040,1047,1214,1039,1042");
        define("11137", "日期,证券名称,证券代码,买卖,委托价格,委托数量,成交数量,状态,合同号",
                "1038,1037,1036,1026,1041,1040,1047,1214,1042");
        define("11141", "证券名称,证券代码,买卖,成交价格,成交数量,时间,合同号",
                "1037,1036,1026,1041,1047,1039,1042");
        define("11143", "日期,证券名称,证券代码,买卖,成交价格,成交数量,合同号",
                "1038,1037,1036,1026,1041,1047,1042");
        // holdings (11146 / 12130)
        define("11147", "证券名称,证券代码,股票余额,可用余额,成本价,最新价,市值,浮动盈亏,股东账号",
                "1037,1036,1060,1061,1062,1181,1065,1064,1019");
        define("12131", "证券名称,证券代码,股票余额,可用余额,成本价,最新价,市值,浮动盈亏,股东账号",
                "1037,1036,1060,1061,1062,1181,1065,1064,1019");
        // allotment numbers (11148 / 12510) and winning lots (12024 / 12522)
        define("11149", "日期,证券名称,证券代码,起始配号,配号数量",
                "1038,1037,1036,1084,1040");
        define("12511", "日期,证券名称,证券代码,起始配号,配号数量",
                "1038,1037,1036,1084,1040");
        define("12025", "日期,证券名称,证券代码,中签数量,中签价格",
                "1038,1037,1036,1047,1048");
        define("12523", "日期,证券名称,证券代码,中签数量,中签价格",
                "1038,1037,1036,1047,1048");
        // new issues of the day (12924 / 12938)
        define("12925", "证券名称,申购代码,发行价格,申购上限,市场",
                "1037,1036,1116,1040,1021");
        define("12939", "证券名称,申购代码,发行价格,申购上限,市场",
                "1037,1036,1116,1040,1021");
        // new-issue information, shares and convertible bonds (12926 / 12940)
        define("12927", "证券名称,申购代码,发行价格,申购上限,市场",
                "1037,1036,1116,1040,1021");
        define("12941", "证券名称,申购代码,发行价格,申购上限,市场",
                "1037,1036,1116,1040,1021");
        // option account: capital (12578), orders of the day (12572), cancellable (12574), deals
        // (12576), option positions (12580), covered (stock) positions (12586)
        define("12579", "币种,总资产,资金余额,可用资金,可取资金", "1028,1087,1077,1078,1079");
        define("12573", "合约名称,合约代码,买卖,开平,委托价格,委托数量,成交数量,状态,时间,合同号",
                "1037,1036,1026,1247,1041,1040,1047,1214,1039,1042");
        define("12575", "合约名称,合约代码,买卖,开平,委托价格,委托数量,成交数量,合同号",
                "1037,1036,1026,1247,1041,1040,1047,1042");
        define("12577", "合约名称,合约代码,买卖,开平,成交价格,成交数量,时间,合同号",
                "1037,1036,1026,1247,1041,1047,1039,1042");
        define("12581", "合约名称,合约代码,持仓数量,可用数量,成本价,最新价",
                "1037,1036,1060,1061,1062,1181");
        define("12587", "证券名称,证券代码,股票余额,可用余额,成本价,最新价",
                "1037,1036,1060,1061,1062,1181");
        // money-fund orders of the day (12344)
        define("12345", "基金名称,基金代码,业务,委托数量,状态,时间,合同号",
                "1037,1036,1026,1040,1214,1039,1042");
        // subscription quota by shareholder account (12556 / 12558)
        define("12557", "市场,股东账号,申购额度", "1021,1019,1060");
        define("12559", "市场,股东账号,申购额度", "1021,1019,1060");
        // held convertible bonds that can be converted or resold (22032)
        define("22033", "证券名称,证券代码,持有数量,可用数量,股东账号",
                "1037,1036,1060,1061,1019");
        // bank transfer log (11124)
        define("11125", "日期,时间,银行名称,转账方向,转账金额",
                "1038,1039,1187,1193,1192");
        // multi-account funds (12092)
        define("12093", "资金账号,币种,可用资金,可取资金,主账户",
                "1017,1028,1078,1079,1415");
    }

    public static String[][] getFields(String replyId) {
        String[][] fields = FIELDS.get(replyId);
        return fields == null ? new String[][]{null, null}
                : new String[][]{fields[0].clone(), fields[1].clone()};
    }
}

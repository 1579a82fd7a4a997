package com.android.dazhihui.ui.delegate.screen.ggt;

import com.android.dazhihui.ui.delegate.model.TradeSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The HK Stock Connect state shared by its screens: the login's HK-connect shareholder accounts
 * ({market type 1021, account 1019}: 17 Shanghai-HK, 21 Shenzhen-HK) and the open-permission
 * steps of the menu.
 */
public class GgtTradeMenu {

    public static final String SH_MARKET = "17";
    public static final String SZ_MARKET = "21";

    public static String[][] shMenu;
    public static String[][] szMenu;
    public static String[][] hgtAccounts;
    public static String[][] sgtAccounts;

    public static boolean openChecked;
    public static boolean openTipShown;
    public static int controlStep;
    public static String riskTipConfig;
    public static String controlStr;

    /** Reads the HK-connect accounts of the login into the Shanghai and Shenzhen lists. */
    public static void loadMenu() {
        shMenu = accountsOf(SH_MARKET);
        szMenu = accountsOf(SZ_MARKET);
        hgtAccounts = shMenu;
        sgtAccounts = szMenu;
    }

    public static void reloadAccounts() {
        loadMenu();
    }

    private static String[][] accountsOf(String market) {
        if (TradeSession.shareholderAccounts == null) {
            return null;
        }
        List<String[]> out = new ArrayList<String[]>();
        for (String[] row : TradeSession.shareholderAccounts) {
            if (market.equals(row[0])) {
                out.add(new String[]{row[0], row[1]});
            }
        }
        return out.toArray(new String[out.size()][]);
    }
}

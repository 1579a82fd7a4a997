package com.android.dazhihui.ui.delegate.screen.Appropriateness;

/**
 * The suitability (适当性) menu's values of the logged-in customer that the suitability flow
 * reads: the customer's risk level ("1" to "5"), and what the risk query (12282) of a trade home
 * last gave: the customer type (1393), the level's name (1336), the extra text (1351) and the
 * test's expiry date (1337, yyyyMMdd).
 */
public class AppropriatenessMenu {
    public static String riskLevel;
    public static String riskType;
    public static String riskLevelName;
    public static String riskInfo;
    public static String riskExpireDate;
}

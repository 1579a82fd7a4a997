package com.android.dazhihui.ui.delegate.screen.Appropriateness;

/**
 * The suitability (适当性) menu's values of the logged-in customer that the suitability flow
 * reads: the customer's risk level ("1" to "5").
 */
public class AppropriatenessMenu {
    public static String riskLevel;
}

package com.android.dazhihui.ui.delegate.screen.fund;

/**
 * The risk evaluation's values that the questionnaire sends: the client type (1350), 0 for a
 * natural person.
 */
public class RiskEvaluationNew {
    public static int clientType;
    /** Non-zero when the evaluation stands in for the HK Stock Connect conditions: the permission screen then skips them. */
    public static int evaluationFlag;
}

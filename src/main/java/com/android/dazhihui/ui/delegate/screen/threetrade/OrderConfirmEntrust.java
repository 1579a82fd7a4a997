package com.android.dazhihui.ui.delegate.screen.threetrade;

/**
 * The deal confirmation (成交确认买入/卖出, "screenId" 4 buy, 5 sell): the counterparty order form
 * that confirms a deal agreed with the seat under its agreement number.
 */
public class OrderConfirmEntrust extends OrderWithEachOtherEntrust {
}

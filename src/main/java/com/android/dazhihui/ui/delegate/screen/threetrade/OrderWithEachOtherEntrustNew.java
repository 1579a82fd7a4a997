package com.android.dazhihui.ui.delegate.screen.threetrade;

/**
 * The negotiated order (协议买入/卖出, "screenId" 8 buy, 9 sell) of the three-board rules of
 * 2018-05-01 and of the Beijing exchange ("bjs_type"): the counterparty order form.
 */
public class OrderWithEachOtherEntrustNew extends OrderWithEachOtherEntrust {
}

package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * Closes every open web page.
 */
public class CloseWebPagesEvent {
}

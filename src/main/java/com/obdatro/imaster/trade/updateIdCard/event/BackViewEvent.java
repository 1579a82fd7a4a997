package com.obdatro.imaster.trade.updateIdCard.event;

/**
 * Returns from a web sub-page to the page that opened it.
 */
public class BackViewEvent {
}

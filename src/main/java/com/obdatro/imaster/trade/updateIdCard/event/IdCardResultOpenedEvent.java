/*
 * An empty class with no fields or methods; only its type carries meaning.
 */
package com.obdatro.imaster.trade.updateIdCard.event;

public class IdCardResultOpenedEvent {
}

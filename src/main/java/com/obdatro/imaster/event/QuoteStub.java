/*
 * Declares an empty class; nothing is stored in its instances.
 */
package com.obdatro.imaster.event;

public class QuoteStub {
}

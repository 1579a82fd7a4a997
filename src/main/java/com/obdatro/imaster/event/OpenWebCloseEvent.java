/*
 * An empty class with no fields or methods; only its type distinguishes it.
 */
package com.obdatro.imaster.event;

public class OpenWebCloseEvent {
}

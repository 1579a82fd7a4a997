/*
 * Marker interface that BrokerChooser checks to let the activity handle selection.
 */
package com.torvotra.ui.broker;

public interface BrokerDetailHost {

}

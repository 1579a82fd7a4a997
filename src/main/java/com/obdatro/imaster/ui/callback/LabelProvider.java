package com.obdatro.imaster.ui.callback;

/**
 * Supplies the device id, IP address and MAC address of this device.
 */
public interface LabelProvider {
	/**
	 * Provides the device id.
	 * 
	 * @return The device id as a string.
	 */
	public String getDeviceId();

	/**
	 * Provides the IP address.
	 * 
	 * @return The IP address as a string.
	 */
	public String getIpAddress();

	/**
	 * Provides the MAC address.
	 * 
	 * @return The MAC address as a string.
	 */
	public String getMacAddress();
}

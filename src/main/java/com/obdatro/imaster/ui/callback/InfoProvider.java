package com.obdatro.imaster.ui.callback;

/**
 * Supplies the app's version name, version code and label, the device model and the SDK level.
 */
public interface InfoProvider {
	public String getVersionName();

	public String getVersionCode();

	public String getAppName();

	public String getDeviceModel();

	public String getSdkVersion();
}

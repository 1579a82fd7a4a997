/*
 * Interface for objects that supply a PickerConfig through getConfig.
 */
package com.obdatro.imaster.ui;

public abstract interface PickerConfigProvider  {

    public abstract PickerConfig getConfig();
}

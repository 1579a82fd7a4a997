/*
 * Holds one boolean flag, picked, which starts false and is read and written only through its
 * getter and setter.
 */
package com.android.dazhihui.ui.delegate.screen.fundauto;

public class PickerState {
    private boolean picked;

    public boolean getPicked() {
        return picked;
    }

    public void setPicked(boolean picked) {
        this.picked = picked;
    }
}

/*
 * Wraps one JsonItem in a public, mutable field set at construction.
 */
package com.obdatro.imaster.event;

import com.obdatro.imaster.ui.callback.JsonItem;

public class DialogHolder {
    public JsonItem dialog;
    public DialogHolder(JsonItem dialog){
        this.dialog=dialog;
    }
}

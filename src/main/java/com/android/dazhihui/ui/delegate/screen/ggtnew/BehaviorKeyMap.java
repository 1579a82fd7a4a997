package com.android.dazhihui.ui.delegate.screen.ggtnew;

import java.io.Serializable;
import java.util.Hashtable;

/** A corporate-action row (its reply fields) handed from BehaviorInfo to BehaviorDeclareNew. */
public class BehaviorKeyMap implements Serializable {
    private Hashtable<String, String> map;

    public Hashtable<String, String> getMap() {
        return map;
    }

    public void setMap(Hashtable<String, String> map) {
        this.map = map;
    }
}

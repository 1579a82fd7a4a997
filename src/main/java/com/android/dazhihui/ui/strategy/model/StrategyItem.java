package com.android.dazhihui.ui.strategy.model;

import java.io.Serializable;

/** One strategy of the strategy-trade server's definitions: its name, description and icon link. */
public class StrategyItem implements Serializable {
    private String name;
    private String depict;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}

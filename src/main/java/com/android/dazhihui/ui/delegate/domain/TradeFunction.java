package com.android.dazhihui.ui.delegate.domain;

import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.model.TradeSession;

/**
 * One function of the trade menus: its id (a row of the trade_functions array), its name, its
 * menu icon, the line under it and whether the user has put it on the home menu.
 */
public class TradeFunction {
    private String functionId;
    private String functionName;
    private int functionIconRes;
    private String functionTip;
    private boolean isSelected;

    public TradeFunction(String functionId, String functionName) {
        this(functionId, functionName, false);
    }

    public TradeFunction(String functionId, boolean isSelected) {
        this(functionId, TradeSession.getFunctionName(functionId), isSelected);
    }

    public TradeFunction(String functionId, String functionName, boolean isSelected) {
        this.functionId = functionId;
        this.functionName = functionName;
        this.isSelected = isSelected;
        this.functionIconRes = TradeSession.getFunctionIcon(functionId);
        this.functionTip = TradeSession.getMenuDescription(null, functionName);
    }

    /** A function of a menu given by id or label, with its icon. */
    public TradeFunction(String functionIdOrLabel, int functionIconRes) {
        this.functionId = functionIdOrLabel;
        String name = TradeSession.getFunctionName(functionIdOrLabel);
        this.functionName = TextUtils.isEmpty(name) ? functionIdOrLabel : name;
        this.functionIconRes = functionIconRes;
        this.functionTip = TradeSession.getMenuDescription(null, this.functionName);
    }

    public String getFunctionId() {
        return functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getFunctionIconRes() {
        return functionIconRes;
    }

    public String getFunctionTip() {
        return functionTip;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

package com.android.dazhihui.ui.delegate.domain;

import com.android.dazhihui.ui.delegate.model.TradeSession;

import java.util.ArrayList;

/**
 * A category row of the trade home's function list: its name, the line under it, the badge
 * text ("new shares today"), its functions and whether the row is expanded to show them. A
 * category given by id takes its name from the trade_functions array and its functions from the
 * rows whose category column holds that name.
 */
public class TradeFunctionCategory {
    private String functionCategoryId;
    private String functionCategoryName;
    private String explainTip;
    private String ponitTip;
    private boolean isNeedExpand;
    private ArrayList<TradeFunction> functions;

    public TradeFunctionCategory(String functionCategoryId) {
        this.functionCategoryId = functionCategoryId;
        this.functionCategoryName = TradeSession.getFunctionName(functionCategoryId);
        this.explainTip = TradeSession.getMenuDescription(null, functionCategoryName);
        this.functions = new ArrayList<TradeFunction>();
        for (String id : TradeSession.getCategoryFunctionIds(functionCategoryName)) {
            functions.add(new TradeFunction(id, TradeSession.getFunctionName(id)));
        }
    }

    public TradeFunctionCategory(String functionCategoryName, ArrayList<TradeFunction> functions) {
        this.functionCategoryName = functionCategoryName;
        this.functions = functions;
    }

    public String getFunctionCategoryId() {
        return functionCategoryId;
    }

    public String getFunctionCategoryName() {
        return functionCategoryName;
    }

    public String getExplainTip() {
        return explainTip;
    }

    public String getPonitTip() {
        return ponitTip;
    }

    public void setPonitTip(String ponitTip) {
        this.ponitTip = ponitTip;
    }

    public boolean isNeedExpand() {
        return isNeedExpand;
    }

    public void setIsNeedExpand(boolean isNeedExpand) {
        this.isNeedExpand = isNeedExpand;
    }

    public ArrayList<TradeFunction> getFunctions() {
        return functions;
    }

    public void setFunctionsList(ArrayList<TradeFunction> functions) {
        this.functions = functions;
    }
}

/*
 * Holds a module name, child module name, function number and JSON extras, handed to ItemHandler's
 * send methods; it has getters only.
 */
package com.obdatro.imaster.ui.callback;

import org.json.JSONObject;

public final class JsonItem {
    /**
     * The only constructor assigns all four fields, so these defaults never survive construction,
     * even when null is passed.
     */
    private String moduleName = "";
    private String childModuleName = "";
    private String funcNo = "";
	private JSONObject extras = null;

    public JsonItem(String moduleName, String childModuleName, String funcNo, JSONObject extras) {
        this.moduleName = moduleName;
        this.childModuleName = childModuleName;
        this.funcNo = funcNo;
		this.extras = extras;
    }
	
	public String getFuncNo() {
		return funcNo;
	}
	
	public String getModuleName() {
		return moduleName;
	}
	
	public String getChildModuleName() {
		return childModuleName;
	}
	
	public JSONObject getExtras() {
		return extras;
	}
}

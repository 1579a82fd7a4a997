package com.obdatro.imaster.ui.callback;

import org.json.JSONObject;

/**
 * Holds its values unchanged. The constructor replaces the empty-string defaults, so any null
 * passed in is kept.
 */
public final class JsonItem {
    private String label = "";
    private String key = "";
    private String value = "";
	/**
	 * May be null.
	 */
	private JSONObject extras = null;

    public JsonItem(String label, String key, String value, JSONObject extras) {
        this.label = label;
        this.key = key;
        this.value = value;
		this.extras = extras;
    }
	
	public String getValue() {
		return value;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getKey() {
		return key;
	}
	
	public JSONObject getExtras() {
		return extras;
	}
}

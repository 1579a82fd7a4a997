/*
 * Bean for one configuration entry built by ConfigXmlParser: a name, a description, the value
 * split into a list, and that list's first element stored separately for the ConfigCache getters.
 */
package com.obdatro.imaster.config;

import java.util.ArrayList;

public  class  ConfigItem {
    private String name;
    private String description;
    private ArrayList<String> values;// 一个key可能有多个值，取值时只取第一个值
    /**
     * The parser sets this to the first element of values; this class does not derive it.
     */
    private String firstValue;
    private boolean route;
	public String  label;
	public String  note;
	public String  extra;
	public String  group;
	public String  code;
	public String  kind;
    
    public void setRoute(boolean route) {
		this.route = route;
	}
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    /**
     * Returns the description, so the item is shown by its description wherever toString is used.
     */
    @Override
    public String toString() {
        return description;
    }
}

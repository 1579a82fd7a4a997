/*
 * Plain holder for a module's name, class name and description, filled by ConfigLoader from the
 * attributes of a module element; description can only be set here.
 */
package com.android.jalvirex.framework.model;

public class Module {

    private String className;
    private String description;
    private String name;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

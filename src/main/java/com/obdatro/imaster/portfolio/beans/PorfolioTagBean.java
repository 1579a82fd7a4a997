/*
 * Holds one portfolio tag as String properties: a name, an id and two colours, each with a plain
 * getter and setter.
 */
package com.obdatro.imaster.portfolio.beans;

/**
 * 组合标签
 */
public class PorfolioTagBean {
    /**
     * Kept as the raw text given to the setter; nothing here parses it into a colour value.
     */
    private String bgColor;
    private String name;
    private String color;
    private String tagId;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}

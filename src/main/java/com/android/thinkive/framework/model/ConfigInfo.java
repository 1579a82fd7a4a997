/*
 * Mutable data holder for one configuration entry: a code, description, enabled flag, name and
 * version, plus lists of nested Link, Tag and Item records. Apart from getVersion it has only
 * setters. Each setter stores the given value or reference as it is, and unset fields keep Java
 * defaults: null for strings and lists, 0 for ints, false for booleans.
 */
package com.android.thinkive.framework.model;

import java.util.ArrayList;

public class ConfigInfo {
    private int code;
    private String desc;
    private boolean enabled;
    private ArrayList<Item> items;
    private ArrayList<Link> links;
    private ArrayList<Tag> tags;
    private String name;
    private String version;

    /**
     * The caller's list object itself is kept, so later changes to that list show through here;
     * setItems and setTags behave the same way.
     */
    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    /**
     * enabled stays false until this is called.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Link record with a url, title, icon and an integer sort value; each field is only written
     * through its setter.
     */
    public static class Link {
        private String url;
        private String title;
        private int sort;
        private String icon;

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Tag record with an id, key and value, plus a level, a visibility flag and a hint; visible is
     * false until setVisible is called.
     */
    public static class Tag {

        private String id;
        private String key;
        private String value;
        private int level;
        private boolean visible;
        private String hint;

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Item record pairing a key and label with an action string, image, hint and integer position,
     * all settable only.
     */
    public static class Item {
        private String image;
        private int position;
        private String key;
        private String action;
        private String label;
        private String hint;

        public void setAction(String action) {
            this.action = action;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * position defaults to 0 when never set.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

    }
}

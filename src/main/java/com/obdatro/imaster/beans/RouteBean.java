/*
 * Describes a navigation target, either native or HTML, with an optional login requirement,
 * action, URL, string extras, page, tab and title. Instances are built through the nested Builder,
 * whose build method passes itself to the private constructor to copy its fields. After that, only
 * page, tab and title can be changed. The class is Serializable, and the extras map is declared as
 * a HashMap, which is a serializable type.
 */
package com.obdatro.imaster.beans;

import java.io.Serializable;
import java.util.HashMap;

public class RouteBean implements Serializable{

    public static String KEY = "ROUTE_BEAN";

    public enum RouteType {
        NATIVE, HTML
    }

    public enum LoginType {
        NONE(-1), MASTER(1), TRADE(2), MARGIN(3);

        /**
         * The initializer 1 is always overwritten by the constructor, so each constant holds the
         * value given in its declaration.
         */
        private int intValue = 1;

        LoginType(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Maps a stored integer back to a constant. Any value other than 1, 2 or 3 yields NONE,
         * including -1 and 0, so valueOf(NONE.value()) returns NONE.
         */
        public static LoginType valueOf(int intValue) {
            switch (intValue) {
                case 1:
                    return MASTER;
                case 2:
                    return TRADE;
                case 3:
                    return MARGIN;
                default:
                    return NONE;
            }
        }

        public int value() {
            return intValue;
        }
    }

    private RouteType routeType;
    private LoginType loginType;
    private String action;
    private String url;
    private HashMap<String, String> extras;
    private String page;
    private int tab;
    private String title;

    public RouteType getRouteType() {

        return routeType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getUrl() {
        return url;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Title is not copied because the builder has no title, so a built bean starts with a null
     * title until setTitle is called.
     */
    private RouteBean(Builder builder) {
        routeType = builder.routeType;
        loginType = builder.loginType;
        action = builder.action;
        url = builder.url;
        // The map is assigned by reference, so the builder and every bean built from it share one
        // map, and a later change through either is visible in both.
        extras = builder.extras;
        page = builder.page;
        tab = builder.tab;
    }

    public static class Builder {
        private RouteType routeType;
        private LoginType loginType;
        private String action;
        private String url;
        private String page;
        private HashMap<String, String> extras;
        /**
         * Tab defaults to 0 when setTab is never called; every other builder field defaults to
         * null.
         */
        private int tab = 0;

        public Builder setRouteType(RouteType routeType) {
            this.routeType = routeType;
            return this;
        }

        public Builder setLoginType(LoginType loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setExtras(HashMap<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Stores its argument as the page. The url field is set only by setUrl.
         */
        public Builder setPage(String url) {
            this.page = url;
            return this;
        }

        public Builder setTab(int tab) {
            this.tab = tab;
            return this;
        }

        public RouteBean build() {
            return new RouteBean(this);
        }

        public String getPage() {
            return page;
        }
    }
}

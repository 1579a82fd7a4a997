/*
 * Mutable holder for a request URL, a name and a string parameter map. setParams keeps the map
 * reference it is given.
 */
package com.android.jalvirex.framework.request;

import java.util.HashMap;

public class RequestParams {
    private String url ;
    private String name ;
    private HashMap<String, String> params ;

    public void setUrl(String url) {
        this.url = url ;
    }

    public void setName(String name) {
        this.name = name ;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params ;
    }
}

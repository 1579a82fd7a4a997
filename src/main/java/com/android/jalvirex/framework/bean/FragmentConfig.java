/*
 * Bundles the settings for showing one fragment: its class, a refresh interval, a list of module
 * names and a quote type string. It is a plain holder with no Parcel support. The three-argument
 * constructor sets everything except hqType, which stays null until setHqType is called.
 */
package com.android.jalvirex.framework.bean;

import java.util.List;

public class FragmentConfig {
    /**
     * fragment 的类
     */
    private Class fragmentClz;
    /**
     *  刷新时间间隔
     */
    private long refreshInterval;
    private List<String> modulesList;
    /**
     * 行情类型
     */
    private String hqType;

    public String getHqType() {
        return hqType;
    }

    public void setHqType(String hqType) {
        this.hqType = hqType;
    }

    public FragmentConfig(){

    }
    public FragmentConfig(Class fragmentClz,
                          long refreshInterval,
                          List<String> modulesList)
    {

        this.fragmentClz = fragmentClz;
        this.refreshInterval = refreshInterval;
        // Keeps the list reference as passed, so later changes the caller makes to that list show
        // through getModulesList.
        this.modulesList = modulesList;

    }



    public Class getFragmentClz() {
        return fragmentClz;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public List<String> getModulesList() {
        return modulesList;
    }

    public void setFragmentClz(Class fragmentClz) {
        this.fragmentClz = fragmentClz;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setModulesList(List<String> modulesList) {
        this.modulesList = modulesList;
    }
}

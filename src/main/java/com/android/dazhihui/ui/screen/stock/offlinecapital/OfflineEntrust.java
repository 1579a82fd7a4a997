/*
 * Carries one offline account row as seven strings set once by the constructor and read back
 * through getters; nothing is parsed, checked or changed afterwards, so null or empty values reach
 * callers unchanged.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

/**
 * 离线委托账户的一行（offline_entrust 表）。
 */
public class OfflineEntrust {
    private String name;
    private String entrustState;
    private String entrustTime;
    private String entrustAccount;
    private String keyongzijin;
    /**
     * Stored next to dangriyingkuiDeviationType; this class does not relate the two, so readers
     * must pair them themselves.
     */
    private String dangriyingkuiDeviation;
    private String dangriyingkuiDeviationType;

    /**
     * Arguments map to fields in order and are all strings, so swapping two of them still compiles
     * and goes unnoticed.
     */
    public OfflineEntrust(String name, String entrustState, String entrustTime, String entrustAccount, String keyongzijin, String dangriyingkuiDeviation, String dangriyingkuiDeviationType) {
        this.name = name;
        this.entrustState = entrustState;
        this.entrustTime = entrustTime;
        this.entrustAccount = entrustAccount;
        this.keyongzijin = keyongzijin;
        this.dangriyingkuiDeviation = dangriyingkuiDeviation;
        this.dangriyingkuiDeviationType = dangriyingkuiDeviationType;
    }

    public String getName() {
        return name;
    }

    public String getEntrustState() {
        return entrustState;
    }

    public String getEntrustTime() {
        return entrustTime;
    }

    public String getEntrustAccount() {
        return entrustAccount;
    }

    public String getKeyongzijin() {
        return keyongzijin;
    }

    public String getDangriyingkuiDeviation() {
        return dangriyingkuiDeviation;
    }

    public String getDangriyingkuiDeviationType() {
        return dangriyingkuiDeviationType;
    }
}

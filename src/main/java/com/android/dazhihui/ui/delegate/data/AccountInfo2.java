package com.android.dazhihui.ui.delegate.data;

/**
 * One saved trade account: its account id, the entrust mode it logs in with (0 general,
 * 1 credit) and the label shown beside it.
 */
public class AccountInfo2 implements Cloneable {

    private String accountId = "";
    private int entrustMode;
    private String accountLabel = "";
    private String name = "";
    private String password = "";

    public AccountInfo2() {
    }

    public AccountInfo2(String accountId, int entrustMode) {
        this.accountId = accountId;
        this.entrustMode = entrustMode;
    }

    /** The trade password the account logs in with. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getEntrustMode() {
        return entrustMode;
    }

    public void setEntrustMode(int entrustMode) {
        this.entrustMode = entrustMode;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

package com.android.dazhihui.ui.minchart;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.SettingManager;

/**
 * Holds what the trade screens hand on between pages: the redirect bundle kept for after a
 * login, the account fields of the mobile login (branch, department, seat ...), and the
 * listener waiting for the trade dispatch answer.
 */
public class ActivityNavigator {

    private static final ActivityNavigator INSTANCE = new ActivityNavigator();

    private Bundle redirectBundle;
    private boolean needRelogin;
    private DispatchListener dispatchListener;
    private String branchNo, deptNo, seatNo, accountsJson, operatorNo, marketNo;

    public static ActivityNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * The trade server found by the dispatch, "host:port", once the mobile login's accounts
     * (13118) are known on it; null before, so the my tab connects and asks for them.
     */
    public String getDelegateDispatchAddress() {
        String addr = SettingManager.getInstance().getDelegateAddr();
        if (TextUtils.isEmpty(addr) || branchNo == null) {
            return null;
        }
        return addr + ":" + SettingManager.getInstance().getDelegatePort();
    }

    public void setDispatchListener(DispatchListener listener) {
        dispatchListener = listener;
    }

    public DispatchListener getDispatchListener() {
        return dispatchListener;
    }

    public void saveRedirectBundle(Bundle bundle) {
        redirectBundle = bundle;
    }

    public Bundle getRedirectBundle() {
        return redirectBundle;
    }

    /** The jump into the trade tab that the login and trade screens read ("clearaccount", "entrust_mode", "account", "type"). */
    public Bundle getBundle() {
        return redirectBundle;
    }

    public void setBundle(Bundle bundle) {
        redirectBundle = bundle;
    }

    private com.android.dazhihui.LoginListener loginListener;

    /** Told once the trade login that a web page asked for has finished. */
    public void setLoginListener(com.android.dazhihui.LoginListener listener) {
        loginListener = listener;
    }

    /** Shows a notice text over the current screen (the margin home's new-share notice); empty text shows nothing. */
    public void openNotice(String text) {
        android.app.Activity activity = com.android.dazhihui.push.PushManager.getInstance().getCurrentActivity();
        if (TextUtils.isEmpty(text) || activity == null) {
            return;
        }
        com.android.dazhihui.ui.widget.BaseDialog dialog = new com.android.dazhihui.ui.widget.BaseDialog();
        dialog.setTitle("公告");
        dialog.setContent(text);
        dialog.setConfirmButton("确定", null);
        dialog.showFrom(activity);
    }

    /** Opens a page over the current screen: the link "url" in the browser screen ("type" its kind, 1 a home-menu link, 0 a trade-menu page). */
    public void navigate(int type, String url) {
        android.app.Activity activity = com.android.dazhihui.push.PushManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.startActivity(new android.content.Intent(activity, com.android.dazhihui.ui.screen.BrowserActivity.class)
                .putExtra("nexturl", url).putExtra("type", type));
    }

    public boolean isNeedRelogin() {
        return needRelogin;
    }

    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setAccountsJson(String accountsJson) {
        this.accountsJson = accountsJson;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public void setMarketNo(String marketNo) {
        this.marketNo = marketNo;
    }

    public interface DispatchListener {
        void notifyDelegateDispatchResponse();

        void notifyDelegateDispatchFail();
    }
    /**
     * Refreshes the trade data: the trade screens log in again on their next use; then the
     * handler's next step runs.
     */
    public void sendRequest(com.android.dazhihui.network.packet.NetHandler handler) {
        needRelogin = true;
        handler.invokeNextHandle(null);
    }
}

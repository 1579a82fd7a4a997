package com.android.dazhihui;

/**
 * Told by UserManager when a login of the quote account changes its state.
 */
public interface LoginListener {
    enum LoginStatus {
        END_LOGIN
    }

    void loginStatusChange(LoginStatus status);
}

package com.android.dazhihui;

/**
 * The user's own settings: whether the short wizard (the short-line alert strip) shows; kept in
 * the shared preferences.
 */
public class UserConfig {
    private static UserConfig instance;

    public static synchronized UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    public boolean isShortWizard() {
        return AppConfig3.getInstance().getBoolean("user_config", "short_wizard", true);
    }

    public void setShortWizard(boolean on) {
        AppConfig3.getInstance().putBoolean("user_config", "short_wizard", on);
    }

    /** The short-line types that need a right (big buys and sells, big orders, split orders): only with a right the server granted. */
    public static boolean canUseSwitch() {
        return UserManager.getInstance().getLimitRight() != 0;
    }
}

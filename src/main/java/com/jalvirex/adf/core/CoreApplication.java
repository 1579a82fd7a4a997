package com.jalvirex.adf.core;

import android.app.Application;

/**
 * Base Application of the SDK's own app builds (QuotationApplication); the app's Application is
 * com.android.dzh.TradeApplication.
 */
public class CoreApplication extends Application {
}

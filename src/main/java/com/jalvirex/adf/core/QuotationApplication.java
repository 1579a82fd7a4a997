/*
 * Application subclass that, after the base onCreate, keeps itself in a static field and
 * initializes InvestSdk utilities against ServerEnv.DEV.
 */
package com.jalvirex.adf.core;

import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;

public class QuotationApplication extends CoreApplication {


    private static QuotationApplication instance;

    private int initCount = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InvestSdk.initUtilities(this, ServerEnv.DEV);
    }



}

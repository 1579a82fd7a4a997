/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not rebuilt: WeChat is never installed here, so requests are not sent and sign-in reports "cancelled". */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}

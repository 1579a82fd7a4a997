/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not rebuilt: WeChat is never installed here, so requests are not sent and sign-in reports "cancelled". */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}

/* Stand-in for the WeChat Open SDK (com.tencent.mm.sdk), which is not rebuilt: WeChat is never installed here, so requests are not sent and sign-in reports "cancelled". */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean checkArgs() {
        return appId != null && partnerId != null && prepayId != null && nonceStr != null
                && timeStamp != null && packageValue != null && sign != null;
    }
}

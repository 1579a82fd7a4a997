/* Stand-in for the iFlytek speech SDK (MSC), which is not rebuilt: there is no recognition engine here, so a recognition reports an error. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "（错误码:" + errorCode + "）" : getMessage();
    }
}

/* Stand-in for the iFlytek speech SDK (MSC), which is not rebuilt: there is no recognition engine here, so a recognition reports an error. */
package com.iflytek.cloud;

public final class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;

    private ErrorCode() {
    }
}

/* Stand-in for the iFlytek speech SDK (MSC), which is not rebuilt: there is no recognition engine here, so a recognition reports an error. */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

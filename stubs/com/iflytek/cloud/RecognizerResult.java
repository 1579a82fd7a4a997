/* Stand-in for the iFlytek speech SDK (MSC), which is not rebuilt: there is no recognition engine here, so a recognition reports an error. */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}

/*
 * Boolean check over a response's code, message, raw content and url.
 */
package com.obdatro.imaster.net.callback;

public interface ResponseValidator {
    boolean validate(int code, String msg, String content, String url);
}

/*
 * Contract for a server response that parses raw content and then exposes its code and message.
 */
package com.obdatro.imaster.net.callback;

public interface Response2 {

    void parse(String content);

    int getCode();

    String getMsg();

}

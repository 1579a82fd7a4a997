/*
 * Callback that receives a parsed response on success or on failure.
 */
package com.obdatro.imaster.net.callback;

public interface ResponseListener<T extends Response2> {

    void onSuccess(T t);

    void onFailure(T t);


}

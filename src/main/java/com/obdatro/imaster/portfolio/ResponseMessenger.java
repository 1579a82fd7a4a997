/*
 * Encodes a request outcome into an Android Message and dispatches it. send stores the payload in
 * obj, sets arg2 to 1 for success or 0 for failure, and calls sendToTarget; isSuccess reads that
 * flag back on the receiving side.
 */
package com.obdatro.imaster.portfolio;

import android.os.Message;

/**
 * 用于处理消息结果
 */
public  abstract class ResponseMessenger {

    public static boolean sendEnabled = false;

    public static boolean isSuccess(Message msg) {
        // A null message, or any arg2 other than 1, counts as failure.
        return msg != null && msg.arg2 == 1;
    }

    /**
     * 标记请求成功
     */
    public void markSuccess(Message msg) {
        if(msg != null) {
            msg.arg2 = 1;
        }
    }

    /**
     * 标记请求失败
     */
    public void markFailure(Message msg) {
        if(msg != null) {
            msg.arg2 = 0;
        }
    }

    /**
     * 根据请求成功/失败发送数据
     * @param success
     * @param msg
     * @param object
     */
    public void send(boolean success, Message msg, Object object) {
        // A null msg turns the send into a no-op; since sendToTarget enqueues the message on its
        // handler, each Message should be dispatched only once.
        if(msg != null ) {
            msg.obj = object;
            // 标记请求结果
            if(success) {
                markSuccess(msg);
            } else {
                markFailure(msg);
            }
            msg.sendToTarget();
        }
    }

    /**
     * 发送成功数据
     */
    public void sendSuccess(Message msg, Object object) {
        send(true, msg, object);
    }

    /**
     * 发送失败数据
     */
    public void sendFailure(Message msg, Object object) {
        send(false, msg, object);
    }

}

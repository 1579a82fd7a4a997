/*
 * Base for message actions: handle sends the JSON payload to the subclass's execute, or to the
 * handleEmpty hook when the payload is null.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Im消息动作执行基类
 * <p>
 * 派生类中实现执行动作.
 */
public abstract class ActionHandler {

    protected Context context;

    public ActionHandler(Context context) {
        this.context = context;
    }

    /**
     * Because of this check, execute never receives null, and a null payload does nothing unless
     * handleEmpty is overridden.
     */
    public void handle(JSONObject json) {
        if (null != json) {
            execute(json);
        } else {
            handleEmpty();
        }
    }

    /**
     * 执行动作逻辑
     *
     * @param json 执行动作数据，json格式
     */
    protected abstract void execute(JSONObject json);

    /**
     * 执行动作对象为空时回调
     */
    protected void handleEmpty() {
    }
}

package com.android.thinkive.framework.compatible;

/**
 * What a background listener runs in: the session that started it.
 */
public class TaskContext {

    private final Session session;

    TaskContext(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}

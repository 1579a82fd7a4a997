package com.android.dazhihui.ui.screen.stock.selfgroup.model;

/** Outcome of a change to the self-stock groups. */
public abstract class SelfGroupCallback<T, E> {
    public abstract void onSuccess(T result);

    public void onFailure(E error) {
    }
}

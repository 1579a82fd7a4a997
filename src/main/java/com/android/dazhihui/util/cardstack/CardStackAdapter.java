/*
 * Generic adapter for CardStackView that keeps its own copy of the item list and, when the stack
 * binds a card, passes that item, its position and the holder to the subclass's bindView. setData
 * replaces the list and then tells the stack to refresh, while replaceItems only swaps the
 * contents.
 */
package com.android.dazhihui.util.cardstack;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class CardStackAdapter<T> extends CardStackView.BaseStackAdapter<CardStackView.CardViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<T> items;

    public abstract void bindView(T t, int i, CardStackView.CardViewHolder holder);

    public CardStackAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void setData(List<T> data) {
        replaceItems(data);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so passing null leaves the adapter empty instead of keeping the previous
     * items; no notification is sent here.
     */
    public void replaceItems(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public void onBindViewHolder(CardStackView.CardViewHolder holder, int position) {
        bindView(getItem(position), position, holder);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getItemCount() - 1.
     */
    public T getItem(int position) {
        return items.get(position);
    }
}

package com.android.dazhihui;

import java.util.ArrayList;
import java.util.List;

/**
 * The Hong Kong broker queue of a stock (HKQueueListScreen): per price level of each side the
 * brokers' numbers, and the brokers' names. Nothing in the program tells which quote packet asks
 * for it, so requestQueue only registers the screen and the queues stay empty (null).
 */
public class QueueDataManager {
    private static QueueDataManager instance;

    private final List<QueueListener> listeners = new ArrayList<QueueListener>();
    private int[][] sellQueue;
    private int[][] buyQueue;

    public interface QueueListener {
        void onQueueChanged();
    }

    public static synchronized QueueDataManager getInstance() {
        if (instance == null) {
            instance = new QueueDataManager();
        }
        return instance;
    }

    /** Registers the listener for the queue of the code; it is told when a queue comes in. */
    public void requestQueue(String code, QueueListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(QueueListener listener) {
        listeners.remove(listener);
    }

    /** Broker numbers per sell level, null before any queue. */
    public int[][] getSellQueue() {
        return sellQueue;
    }

    /** Broker numbers per buy level, null before any queue. */
    public int[][] getBuyQueue() {
        return buyQueue;
    }

    /** A broker's name by its number: no broker list is known, so the number. */
    public String getNameByCode(int code) {
        return String.valueOf(code);
    }
}

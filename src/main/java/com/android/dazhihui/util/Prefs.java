/*
 * Keeps a process-wide list of screens that depend on the privacy agreement and reports the
 * agreement state to them, reading it from LocalDatabase on every call.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.e.localdb.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议状态的监听：协议同意与否变化（refresh）时通知登记的界面，
 * 需要协议的功能（语音）先经 checkPrivacyAgreement 确认。
 */
public class Prefs {
    private static Prefs instance;
    private final List<PrefsCallback> callbacks = new ArrayList<>();

    public interface PrefsCallback {
        /** 协议未同意 */
        void onPrivacyNotAgreed();

        /** 按协议状态初始化语音 */
        void initSpeech(boolean isAgree);
    }

    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    /** Registers the screen; with the agreement already given, its speech is initialised at once. */
    public void addCallback(PrefsCallback callback) {
        // A repeated registration is ignored and does not initialise speech again; without the
        // agreement nothing is called until refresh or checkPrivacyAgreement.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            if (LocalDatabase.getInstance().isAgreed()) {
                callback.initSpeech(true);
            }
        }
    }

    public void removeCallback(PrefsCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 已同意时按同意初始化，否则告诉调用者协议未同意。
     */
    public void checkPrivacyAgreement(PrefsCallback callback) {
        if (LocalDatabase.getInstance().isAgreed()) {
            callback.initSpeech(true);
        } else {
            callback.onPrivacyNotAgreed();
        }
    }

    /**
     * 协议状态已变：通知所有登记的界面。
     */
    public void refresh() {
        boolean agreed = LocalDatabase.getInstance().isAgreed();
        // A copy is iterated so a callback may register or unregister during the notification.
        for (PrefsCallback c : new ArrayList<>(callbacks)) {
            // Unlike checkPrivacyAgreement, refresh reports a missing agreement only as
            // initSpeech(false), never through onPrivacyNotAgreed.
            c.initSpeech(agreed);
        }
    }
}

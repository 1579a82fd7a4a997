/*
 * Stand-in for the real-time bidding (RTB) advert service (an ad exchange, not rebuilt here): no
 * exchange is reachable from this build, so a bid request ends without a winning advert (the
 * listener gets null, as on a failed request) and a tracking address is not called.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;

import com.android.dazhihui.ui.model.stock.RTBAdvertResultVo;

public class AdvertRequest {

    public interface RtbResultListener {
        void onResult(RTBAdvertResultVo result);
    }

    /** Asks the exchange for an advert of the advert position {@code pcode}. */
    public static void requestRtbAdvert(Context context, int pcode, RtbResultListener listener) {
        listener.onResult(null);
    }

    /** Reports a click or impression to a tracking address of the exchange. */
    public static void sendTrack(String url) {
    }
}

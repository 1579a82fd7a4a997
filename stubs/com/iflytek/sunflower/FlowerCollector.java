/* Stand-in for the iFlytek usage statistics (FlowerCollector), which are not rebuilt: events are dropped. */
package com.iflytek.sunflower;

import android.content.Context;

public final class FlowerCollector {

    private FlowerCollector() {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

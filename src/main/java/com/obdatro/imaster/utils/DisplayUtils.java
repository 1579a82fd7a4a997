/*
 * Converts dp and sp sizes to pixels from the context's display metrics, and reads the activity's
 * default-display size in pixels. Both converters return -1 for a null context.
 */
package com.obdatro.imaster.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

	public static float dpToPx(Context context, float dp) {

		if (context == null) {
			return -1;
		}

		// Example: density 2.0 turns 16 dp into 32 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float spToPx(Context context, float sp) {
		if (context == null) {
			return -1;
		}
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adds 0.5 but returns a float without truncating, so 14 sp at scale 2.0 gives 28.5.
		return (sp * scale + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics2(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static float getScreenWidth(Activity activity) {
		return getDisplayMetrics2(activity).widthPixels;
	}

	public static float getScreenHeight(Activity activity) {
		return getDisplayMetrics2(activity).heightPixels;
	}
}

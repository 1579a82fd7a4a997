package com.android.dazhihui.ui.widget;

import com.android.dazhihui.R;

/** The faces of the face panel: pictures and their emoji codes ([hex code point]), by position. */
public class FaceData {
    public static final int[] RES_IDS = {R.drawable.face_smile, R.drawable.face_laugh, R.drawable.face_cry,
            R.drawable.face_angry, R.drawable.face_thumbs_up};
    public static final String[] NAMES = {"[1F642]", "[1F604]", "[1F622]", "[1F620]", "[1F44D]"};
}

package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/** Faces in text: a face's code is its text, shown as its picture (an ImageSpan whose source is the code). */
public class EmojiManager {
    private static EmojiManager instance;

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /** The text that stands for a face code. */
    public String lookupText(String code) {
        return code;
    }

    /** The text drawn as the face's picture, at the size of a line of text. */
    public SpannableString buildSpannable(Context context, int resId, String text) {
        Drawable d = context.getResources().getDrawable(resId);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        SpannableString span = new SpannableString(text);
        span.setSpan(new ImageSpan(d, text), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}

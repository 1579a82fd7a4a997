/*
 * Turns image spans that stand for emoji back into emoji characters, so styled text becomes a
 * plain string. Each image span whose source holds a bracketed hex code is replaced by the decoded
 * characters. Spans without "[" keep their underlying text, and all spans are removed at the end.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class EmojiSpanConverter {
	private static final String TAG = "ac";

	/**
	 * 解码spans
	 * 
	 * @param cs
	 * @param context
	 * @return 解码后的字符串
	 */
	public static String convertEmojiSpans(CharSequence cs, final Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
		ImageSpan[] is_ar = ssb.getSpans(0, cs.length(), ImageSpan.class);

		for (int i = 0; i < is_ar.length; i++) {
			ImageSpan is = is_ar[i];
			String apiName = is.getSource();
			// Offsets are read from the builder on each pass, so earlier replacements that change
			// the length do not misplace later spans.
			int start = ssb.getSpanStart(is);
			int end = ssb.getSpanEnd(is);
			if (apiName.contains("[")) {
				String emojiiStr = decodeEmoji(apiName);
				ssb.replace(start, end, emojiiStr);
			}
		}
		ssb.clearSpans();
		return ssb.toString();
	}

	/**
	 * 解析[1F41A].一个emoji
	 * 
	 * @param code
	 * @return 一个emoji
	 */
	private static String decodeEmoji(String code) {
		// Strips the surrounding brackets, so "[1F41A]" becomes "1F41A". Five or fewer hex digits
		// decode to one code point, which toChars turns into a surrogate pair.
		code = code.substring(1, code.length() - 1);
		if (code.length() < 6) {
			// 一个Emoji
			return new String(Character.toChars(Integer.parseInt(code, 16)));
		} else {
			// 肤色，有两个Emoji
			String[] codeAr = code.split("_");
			// 主emoji
			char[] first = Character.toChars(Integer.parseInt(codeAr[0], 16));
			// 皮肤
			char[] second = Character.toChars(Integer.parseInt(codeAr[1], 16));

			// Concatenates the two char arrays, e.g. "1F44D_1F3FB" yields two pairs and a
			// four-char string.
			int total = first.length + second.length;
			char[] array = new char[total];
			for (int j = 0; j < first.length; j++) {
				array[j] = first[j];
			}
			for (int j = first.length; j < array.length; j++) {
				array[j] = second[j - first.length];
			}

			return new String(array);
		}
	}

}

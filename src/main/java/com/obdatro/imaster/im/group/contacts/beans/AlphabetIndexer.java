/*
 * Maps list positions to alphabet sections and back for a fast-scroll index, using the first
 * character of each item's sort key as read from the adapter. Sections default to "#" followed by
 * A to Z, each a one-character string, and setSections can replace them. Both lookups query the
 * adapter on every call, so results only line up when the adapter's items are sorted by sort key.
 */
package com.obdatro.imaster.im.group.contacts.beans;

import android.widget.SectionIndexer;

import com.obdatro.imaster.im.contacts.beans.SortKey;
import com.torvotra.ui.common.BaseListAdapter;
import com.torvotra.util.StringUtils;

import java.util.Arrays;

public class AlphabetIndexer<E extends SortKey> implements SectionIndexer {

	private static final String TAG = "AlphabetIndexer";
	public static final String DEFAULT_ALPHABET = "#";
	public static final CharSequence ALPHABET = DEFAULT_ALPHABET + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * The constructor overwrites this one-element default with the full "#A…Z" list.
	 */
	private String[] mAlphabetArray = {DEFAULT_ALPHABET};
	private BaseListAdapter<E> mAdapter;
	private int mAlphabetLength = ALPHABET.length();

	public AlphabetIndexer(BaseListAdapter<E> mAdapter) {
		this.mAlphabetArray = new String[mAlphabetLength];
		for (int i = 0; i < mAlphabetLength; i++) {
			mAlphabetArray[i] = Character.toString(ALPHABET.charAt(i));
		}
		this.mAdapter = mAdapter;
	}

	@Override
	public Object[] getSections() {
		return mAlphabetArray;
	}

	public void setSections(String[] list) {
		if (list != null && list.length > 0) {
			// A null or empty list is ignored, so the current sections stay in place.
			this.mAlphabetArray = list;
		}
	}

	@Override
	public int getSectionForPosition(int pos) {
		int count = mAdapter.getCount();
		if (count > 0) {
			// Clamps out-of-range positions to the first or last item.
			pos = Math.max(0, Math.min(pos, count - 1));
			String sortKey = mAdapter.getItem(pos).getSortKey();
			sortKey = StringUtils.defaultIfEmpty(sortKey, DEFAULT_ALPHABET);

			if (!StringUtils.isEmpty(sortKey)) {
				// Arrays.binarySearch needs mAlphabetArray sorted; '#' sorts before 'A', so the
				// default list qualifies. A first letter that is not in the list yields a negative
				// insertion point, which is clamped to 0, the "#" section: for example, a key
				// "zhang" gives "z", which is not found, so it maps to section 0.
				return Math.max(0, Arrays.binarySearch(mAlphabetArray, sortKey.substring(0, 1)));
			}
		}
		return 0;
	}

	@Override
	public int getPositionForSection(int section) {
		int index = Math.max(0, Math.min(section, mAlphabetArray.length - 1));
		char letter = mAlphabetArray[index].charAt(0);

		for (int i = 0; i < mAdapter.getCount(); i++) {
			String sortKey = mAdapter.getItem(i).getSortKey();
			sortKey = StringUtils.defaultIfEmpty(sortKey, DEFAULT_ALPHABET);

			char curLetter = sortKey.charAt(0);
			// Returns the first item whose first character is at or past the section letter. This
			// relies on ascending order, and falls back to 0 when no item reaches that letter.
			if (curLetter >= letter) return i;
		}
		return 0;
	}

}

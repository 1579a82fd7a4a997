/*
 * Drives a numeric keyboard built into the layout that edits one EditText for an order quantity,
 * plus four preset buttons that fill the field from a base quantity set through setQuantity.
 * Preset values come from the active QuantityRounder: FlexibleRounder rounds down to whole
 * hundreds unless exact mode is on, while Limit200Rounder and Limit100Rounder split the quantity
 * but never go below their limit. showKeyboard hides the system input, reveals the keyboard and,
 * after a short delay, lifts the anchor view by how far the field's bottom lies below the
 * keyboard's top; hideKeyboard lowers it back. Each preset press also fires a QuantityCallback
 * method.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class QuantityKeyboard {
	private Context context;
	private Keyboard keyboard;
	private KeyboardView keyboardView;
	private EditText editText;
	private LinearLayout keyboardLayout;
	private ImageView hideButton;
	private Button leftButton1;
	private Button leftButton2;
	private Button leftButton3;
	private Button leftButton4;
	private InputMethodManager inputMethodManager;
	private boolean exactMode = false;
	private View rootView;
	private View anchorView;
	/**
	 * Pixels by which showKeyboard lifted the anchor view; hideKeyboard moves the anchor back by
	 * this amount and resets it to 0.
	 */
	int shiftOffset = 0;
	/**
	 * Base quantity the preset buttons divide; at 0 or less the buttons do nothing unless a
	 * listener is set.
	 */
	private int quantity = 0;
	private QuantityCallback listener = null;
	/**
	 * Anchor view's Y at construction; hideKeyboard moves the anchor back only when its current Y
	 * differs from this.
	 */
	private float originalY = 0;
	private QuantityRounder defaultRounder;
	private QuantityRounder rounder200;
	private QuantityRounder rounder100;
	/**
	 * Rounder the preset buttons use; the constructor selects the default one, so it is never null
	 * afterwards.
	 */
	private QuantityRounder rounder;

	/** 数量更改状态回调 */
	public interface QuantityCallback {
		public void onFirstPreset();

		public void onSecondPreset();

		public void onThirdPreset();

		public void onFourthPreset();
	}

	/** 数量取值规则 */
	public interface QuantityRounder {
		/** 按数量的1/2取值 */
		public int roundBy2(int quantity);

		/** 按数量的1/3取值 */
		public int roundBy3(int quantity);

		/** 按数量的1/4取值 */
		public int roundBy4(int quantity);

		/** 默认取值 */
		public int roundDefault(int quantity);
	}

	/** 常规取整（按百股向下取整） */
	static class FlexibleRounder implements QuantityRounder {
		/**
		 * When true, roundDefault returns the quantity unchanged; the split methods ignore this
		 * flag and always give whole hundreds.
		 */
		private boolean exact;

		public void setExact(boolean exact) {
			this.exact = exact;
		}

		/**
		 * Example: 1250 gives 1200 normally and 1250 in exact mode; integer division drops the
		 * remainder, so 99 gives 0.
		 */
		@Override
		public int roundDefault(int quantity) {
			if (exact) {
				return quantity;
			}
			// 向下取整
			return quantity / 100 * 100;
		}

		/**
		 * Dividing by 200 counts whole pairs of hundreds, which gives half the quantity in whole
		 * hundreds. Example: 1000 / 200 = 5, times 100 = 500; 350 gives 100.
		 */
		@Override
		public int roundBy2(int quantity) {
			return quantity / 200 * 100;
		}

		/**
		 * Example: 1000 / 300 = 3, so 300; anything below 300 gives 0.
		 */
		@Override
		public int roundBy3(int quantity) {
			return quantity / 300 * 100;
		}

		/**
		 * Example: 1000 / 400 = 2, so 200; anything below 400 gives 0.
		 */
		@Override
		public int roundBy4(int quantity) {
			return quantity / 400 * 100;
		}

	}

	/** 最小值为200的取值规则 */
	static class Limit200Rounder implements QuantityRounder {
		/**
		 * Lower bound for split results, fixed at 200 by the constructor.
		 */
		private final int limit;

		Limit200Rounder() {
			limit = 200;
		}

		@Override
		public int roundBy2(int quantity) {
			return this.roundWithDivisor(quantity, 2);
		}

		@Override
		public int roundBy3(int quantity) {
			return this.roundWithDivisor(quantity, 3);
		}

		@Override
		public int roundBy4(int quantity) {
			return this.roundWithDivisor(quantity, 4);
		}

		/**
		 * A quantity at or under the limit is returned whole; otherwise a share at or under the
		 * limit is raised to the limit. With divisor 2: 150 gives 150, 300 gives 200 (150 raised),
		 * 1000 gives 500. Shares are not rounded to hundreds.
		 */
		private int roundWithDivisor(int quantity, int divisor) {
			if (quantity <= limit) {
				return quantity;
			}
			int parted = quantity / divisor;
			if (parted <= limit) {
				return limit;
			}
			return parted;
		}

		/**
		 * Returns the quantity unchanged, whatever exact mode says.
		 */
		@Override
		public int roundDefault(int quantity) {
			return quantity;
		}

	}

	/** 最小值为100的取值规则 */
	static class Limit100Rounder implements QuantityRounder {
		private final int limit;

		Limit100Rounder() {
			limit = 100;
		}

		@Override
		public int roundBy2(int quantity) {
			return this.roundWithDivisor(quantity, 2);
		}

		@Override
		public int roundBy3(int quantity) {
			return this.roundWithDivisor(quantity, 3);
		}

		@Override
		public int roundBy4(int quantity) {
			return this.roundWithDivisor(quantity, 4);
		}

		/**
		 * Same rule with a lower bound of 100. With divisor 3: 90 gives 90, 240 gives 100 (80
		 * raised), 900 gives 300.
		 */
		private int roundWithDivisor(int quantity, int divisor) {
			if (quantity <= limit) {
				return quantity;
			}
			int parted = quantity / divisor;
			if (parted <= limit) {
				return limit;
			}
			return parted;
		}

		@Override
		public int roundDefault(int quantity) {
			return quantity;
		}

	}

	public QuantityKeyboard(View rootView, Context context, EditText editText, View anchorView) {
		this.rootView = rootView;
		this.context = context;
		this.editText = editText;
		this.anchorView = anchorView;
		// Read only once, here, so the anchor should be in its resting position when this object
		// is built.
		this.originalY = anchorView.getY();

		// Every view is looked up under rootView, so its layout must contain each keyboard id used
		// below.
		this.keyboard = new Keyboard(this.context, R.xml.keyboard_quantity);
		keyboardView = (KeyboardView) rootView.findViewById(R.id.keyboard_quantity_view);
		hideButton = (ImageView) rootView.findViewById(R.id.keyboard_quantity_hide);
		keyboardLayout = (LinearLayout) rootView.findViewById(R.id.keyboard_ll);
		leftButton1 = (Button) rootView.findViewById(R.id.keyboard_left_button_1);
		leftButton2 = (Button) rootView.findViewById(R.id.keyboard_left_button_2);
		leftButton3 = (Button) rootView.findViewById(R.id.keyboard_left_button_3);
		leftButton4 = (Button) rootView.findViewById(R.id.keyboard_left_button_4);

		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(keyboardListener);
		hideButton.setOnClickListener(buttonClickListener);
		leftButton1.setOnClickListener(buttonClickListener);
		leftButton2.setOnClickListener(buttonClickListener);
		leftButton3.setOnClickListener(buttonClickListener);
		leftButton4.setOnClickListener(buttonClickListener);

		defaultRounder = new FlexibleRounder();
		// Leaves rounder non-null and applies the current exact flag, which is still false at this
		// point.
		this.useDefaultRounder();

	}

	/**
	 * 精确模式下默认取值不进行取整
	 **/
	public void setExactMode(boolean isExactMode) {
		// Only the rounder active at this moment receives the flag. If the default rounder is
		// selected later, it receives the stored flag then.
		this.exactMode = isExactMode;
		if (rounder instanceof FlexibleRounder) {
			((FlexibleRounder) rounder).setExact(isExactMode);
		}
	}

	/** 应用最小值为200的取值规则 */
	public void useRounder200() {
		// Each limit rounder is created on first use and reused afterwards.
		if (rounder200 == null) {
			rounder200 = new Limit200Rounder();
		}
		rounder = rounder200;
	}

	/** 应用最小值为100的取值规则 */
	public void useRounder100() {
		if (rounder100 == null) {
			rounder100 = new Limit100Rounder();
		}
		rounder = rounder100;
	}

	/** 应用默认取整规则（可能会被精确模式影响） */
	public void useDefaultRounder() {
		((FlexibleRounder) defaultRounder).setExact(exactMode);
		rounder = defaultRounder;
	}

	/** 获得正在使用的取整规则 */
	public QuantityRounder getRounder() {
		return rounder;
	}

	/**
	 * Only sets the base for the preset buttons; the text field is not touched.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Preset presses are dropped only when the base is 0 or less and no listener is set;
			// with a listener they run even for a base of 0. The hide button always works.
			if (v.getId() != R.id.keyboard_quantity_hide && quantity <= 0 && listener == null) {
				return;
			}

			if (v.getId() == R.id.keyboard_quantity_hide) {
				hideKeyboard();

			} else if (v.getId() == R.id.keyboard_left_button_1) {
				// Writes the rounded value and puts the cursor at the end so further typing
				// appends. Button 1 fires onFourthPreset, button 2 onThirdPreset, button 3
				// onSecondPreset and button 4 onFirstPreset.
				editText.setText(rounder.roundDefault(quantity) + "");
				Editable etText = editText.getText();
				Selection.setSelection(etText, editText.getText().length());
				if (listener != null) {
					listener.onFourthPreset();
				}

			} else if (v.getId() == R.id.keyboard_left_button_2) {
				editText.setText(rounder.roundBy2(quantity) + "");
				Editable etText = editText.getText();
				Selection.setSelection(etText, editText.getText().length());
				if (listener != null) {
					listener.onThirdPreset();
				}

			} else if (v.getId() == R.id.keyboard_left_button_3) {
				editText.setText(rounder.roundBy3(quantity) + "");
				Editable etText = editText.getText();
				Selection.setSelection(etText, editText.getText().length());
				if (listener != null) {
					listener.onSecondPreset();
				}

			} else if (v.getId() == R.id.keyboard_left_button_4) {
				editText.setText(rounder.roundBy4(quantity) + "");
				Editable etText = editText.getText();
				Selection.setSelection(etText, editText.getText().length());
				if (listener != null) {
					listener.onFirstPreset();
				}
			}
		}
	};

	private KeyboardView.OnKeyboardActionListener keyboardListener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Delete and digit keys act at this cursor position, not at the end of the text.
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();

			if (primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();

			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Removes the character before the cursor; nothing happens on empty text or with
				// the cursor at 0.
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == 99000) { // 三个零
				// Unlike digit keys this one ignores the cursor: either branch leaves "000" at the
				// end of the text.
				if (editText.getText() == null || editText.getText().equals("")) {
					editText.setText("000");
				} else {
					editText.append("000");
				}

			} else {
				// Any other code is cast to a char and inserted, so the keyboard XML must give
				// each key the character value it types.
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	/** 隐藏系统键盘 */
	public void hideSoftInput() {
		// Asks the input method manager to hide the system keyboard attached to the field's
		// window; the manager is also kept in inputMethodManager.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 显示输入键盘，并会自动隐藏系统键盘 */
	public void showKeyboard() {
		hideSoftInput();
		int visibility = keyboardView.getVisibility();
		// Only a hidden keyboard is shown and shifted, so repeated calls do not lift the anchor
		// twice.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			keyboardView.setVisibility(View.VISIBLE);
			hideButton.setVisibility(View.VISIBLE);
			keyboardLayout.setVisibility(View.VISIBLE);

			// A Handler made this way posts to the calling thread's Looper, so this method has to
			// run on a thread with one, normally the UI thread.
			Handler handler = new Handler();
			// The 100 ms delay lets the views that just became visible be laid out before their
			// screen positions are read; if the keyboard was hidden in the meantime, nothing
			// moves.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isShowing()) {
						return;
					}
					int[] dest1 = new int[2];
					hideButton.getLocationOnScreen(dest1);

					int[] dest2 = new int[2];
					editText.getLocationOnScreen(dest2);
					int height = editText.getMeasuredHeight();

					// Overlap of the field's bottom edge past the hide button's top. Example:
					// field top 900 and height 80, button top 850, so 900 + 80 - 850 = 130 and the
					// anchor moves up 130 pixels; a result of 0 or less leaves it in place.
					shiftOffset = dest2[1] + height - dest1[1];

					if (shiftOffset > 0 && anchorView != null) {
						anchorView.offsetTopAndBottom(-shiftOffset);
					}
				}
			}, 100);
		}
	}

	/** 隐藏输入键盘 */
	public void hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.INVISIBLE);
			hideButton.setVisibility(View.INVISIBLE);
			keyboardLayout.setVisibility(View.INVISIBLE);
			if (shiftOffset > 0 && anchorView != null) {
				// The anchor moves back only when it is away from its starting Y, but shiftOffset
				// is cleared in either case.
				if (originalY != anchorView.getY()) {
					anchorView.offsetTopAndBottom(shiftOffset);
				}
				shiftOffset = 0;
			}
		}
	}

	/** 是否正在显示 */
	public boolean isShowing() {
		// Only the KeyboardView's visibility decides this; the hide button and the layout are not
		// checked.
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	public void setListener(QuantityCallback listener) {
		this.listener = listener;
	}

}

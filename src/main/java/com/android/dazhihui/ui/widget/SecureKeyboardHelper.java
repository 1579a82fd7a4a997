/*
 * Drives an on-screen keyboard built from two Keyboard layouts, a letter layout and a
 * digit-and-symbol layout. They are shown in a KeyboardView from the activity's layout, and key
 * presses become edits on one EditText at a time. The key listener inserts characters at the
 * cursor, deletes, toggles case, switches layouts and can hand over to the system input method.
 * showKeyboardPanel and hidePanel show and hide the view and shift a scroll view so the edit box
 * stays above it, with scrollOffset carrying the shift between them. When shuffling is on, letter
 * and digit keys are relabelled in random order; the first shuffle caches the layout so it can be
 * put back later.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.Functions;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Android自建的安全键盘
 * 
 * 编辑框响应单击事件时，调用SecureKeyboardHelper.showKeyboardPanel显示键盘；
 * 调用SecureKeyboardHelper.setShuffleEnabled(true)可随机打乱键盘布局
 */
public class SecureKeyboardHelper {
	private Activity activity;

	private Context context;
	/**
	 * True after the system input method was requested through showKeyboard, false after
	 * hideKeyboard; the constructor starts it false.
	 */
	public boolean keyboardActive;
	private ActionListener actionListener = null;

	private EditText editText;

	private InputMethodManager inputMethodManager;

	private View scrollView;
	/**
	 * Layout choice saved by attachEditText before it forces the symbol layout; moveCursorToX
	 * switches back to it.
	 */
	private boolean savedSymbolMode = true;

	public boolean symbolMode = true;// 当前键盘是否是数字和符号键盘
	public boolean upperCase = false;// 是否大写模式

	private KeyboardView keyboardView;// 键盘视图对象
	private Keyboard letterKeyboard;// 英文键盘
	private Keyboard symbolKeyboard;// 数字符号键盘
	private ImageView hideImageView;// 关闭键盘按钮
	/**
	 * Set by the delayed measurement in showKeyboardPanel; hidePanel moves the view back only when
	 * it is positive and then resets it to 0, so the shift is not undone twice.
	 */
	int scrollOffset = 0;// 为避开键盘而上移滚动视图的距离
	boolean keyboardRequested;// 是否已请求显示自建键盘

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            启动Activity
	 * @param context
	 *            上下文
	 * @param editText
	 *            编辑框对象
	 * @param scrollView
	 *            显示键盘时需要上移的滚动视图
	 */
	public SecureKeyboardHelper(final Activity activity, Context context, EditText editText, ScrollView scrollView) {
		this.activity = activity;
		this.context = context;
		this.editText = editText;
		this.scrollView = scrollView;

		letterKeyboard = new Keyboard(context, R.xml.dzh_qwerty);
		symbolKeyboard = new Keyboard(context, R.xml.symbols2);

		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		hideImageView = (ImageView) activity.findViewById(R.id.keyboard_login_hide);
		// The symbol layout is shown first, matching the initial symbolMode of true.
		keyboardView.setKeyboard(symbolKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(keyboardActionListener);
		
		keyboardRequested = false;
		keyboardActive = false;
	}

	/**
	 * 将键盘对象与编辑框对象关联
	 */
	public void attachEditText(EditText editText) {
		// Saves the current layout choice before forcing the symbol layout, so a later
		// moveCursorToX can return to it; two calls in a row leave true saved, because the first
		// call has already set symbolMode to true.
		savedSymbolMode = symbolMode;

		symbolMode = true;
		this.editText = editText;
		keyboardView.setKeyboard(symbolKeyboard);
		keyboardView.setOnKeyboardActionListener(keyboardActionListener);
	}

	/**
	 * Read by showKeyboardPanel and by the layout-switch key, so changing it takes effect at the
	 * next of those calls.
	 */
	boolean shuffleEnabled = false;// 是否打乱编码标志

	/**
	 * 设置是否采用乱序数字键盘
	 */
	public void setShuffleEnabled(boolean on) {
		shuffleEnabled = on;
	}
	
	
	/**
	 * 根据当前X坐标来移动光标
	 */
	public void moveCursorToX(float x) {
		// Does nothing for empty text, so in that case the saved layout is not restored either.
		if (editText.getText() != null && !editText.getText().toString().equals("")) {
			float textSize = editText.getTextSize();
			int strWidth = CanvasUtil.getTextWidth(editText.getText().toString(), textSize);
			// Maps the tap position to a character index by treating all characters as equal
			// width: for "123456" drawn 120 px wide, paddingLeft 10 and x = 70, index = (70 - 10)
			// / 120 * 6 = 3, placing the cursor after the third character. A tap past the end is
			// clamped to the text length, and a tap more than one character width left of the text
			// gives a negative index, which is skipped.
			int index = (int) ((x - editText.getPaddingLeft()) / (float) strWidth * editText.getText().toString().length());
			if (index > editText.getText().toString().length()) {
				index = editText.getText().toString().length();
			}
			if (index >= 0) {
				editText.setSelection(index);
			}
			// 移动光标后，恢复关联编辑框之前的键盘类型
			if (savedSymbolMode) {
				symbolMode = true;
				keyboardView.setKeyboard(symbolKeyboard);
				Functions.recordUserAction("", 1178);
			} else {
				symbolMode = false;
				keyboardView.setKeyboard(letterKeyboard);
				Functions.recordUserAction("", 1069);
			}
		}
	}

	/**
	 * 设置动作监听，实例化接口
	 */
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * 隐藏自建键盘并显示系统键盘
	 */
	public void showKeyboard() {
		// Marks the system keyboard as active and hides the custom panel, which also restores any
		// scroll shift, before asking the input method to show for the edit box.
		keyboardActive = true;

		hidePanel();
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);

	}

	/**
	 * 切换大小写
	 */
	private void toggleCase() {
		// Only the letter layout changes: each letter key's label switches case and its primary
		// code moves by 32, the ASCII distance between a lower-case letter and its capital, so 'a'
		// (97) becomes 'A' (65). Keys without labels or with non-letter labels are left alone.
		List<Keyboard.Key> keys = letterKeyboard.getKeys();
		if (upperCase) {
			upperCase = false;
			for (Keyboard.Key key : keys) {
				if (key.label != null) {
					// 判断字符是否为字母，如果是则将字母大写装换为小写，编码同样也要更改
					if (isLetter(key.label.toString())) {
						key.label = key.label.toString().toLowerCase();
						key.codes[0] = key.codes[0] + 32;
					}
				}
			}
		} else {
			upperCase = true;
			for (Keyboard.Key key : keys) {
				if (key.label != null) {
					if (isLetter(key.label.toString())) {
						key.label = key.label.toString().toUpperCase();
						key.codes[0] = key.codes[0] - 32;
					}
				}
			}
		}
	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideKeyboard() {
		// Clears keyboardActive and asks the input method to hide from the edit box's window.
		keyboardActive = false;

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示自建键盘
	 */
	public void showKeyboardPanel(){
		
		// Hiding first restores any earlier scroll shift and dismisses the system keyboard, so the
		// new measurement starts from the unshifted layout.
		this.hidePanel();
		this.hideKeyboard();
		
		keyboardRequested = true;
		
		int keyboardVisibility = keyboardView.getVisibility();
		// With shuffle on, only the layout currently in the view is shuffled; with it off and a
		// cache present, both layouts go back to the order captured at the first shuffle.
		if(shuffleEnabled){
			shuffleKeys(keyboardView.getKeyboard());
		}else if(alphaKeyMap != null && alphaKeyMap != null){
			
			applyCachedKeys(keyboardView.getKeyboard());
			
		}
		
		// hidePanel has just made a visible panel invisible, so this branch runs on every call.
		if(keyboardVisibility == View.GONE || keyboardVisibility == View.INVISIBLE){
			keyboardView.setVisibility(View.VISIBLE);

			// 键盘遮挡编辑框时上移滚动视图
			new Handler().postDelayed(new Runnable() {
				// Runs 100 ms later so the keyboard has been laid out before its screen position
				// is read.
				public void run() {

					int[] keyboardLocation = new int[2];
					keyboardView.getLocationOnScreen(keyboardLocation);

					int[] editTextLocation = new int[2];
					editText.getLocationOnScreen(editTextLocation);

					int editTextHeight = editText.getMeasuredHeight();
					int dvidingLine = 6;

					// Overlap between the edit box bottom plus a 6 px gap and the keyboard top:
					// with the box at y = 900, height 80 and the keyboard at y = 950, 900 + 80 + 6
					// - 950 = 36, so the scroll view moves up 36 px. A zero or negative result
					// means no overlap, and nothing moves.
					int distance = editTextLocation[1] + editTextHeight + dvidingLine - keyboardLocation[1];

					scrollOffset = distance;
					if (scrollOffset > 0) {
						if (scrollView != null)
							scrollView.offsetTopAndBottom(-distance);
					}

				}
			}, 100);

		}
	}
	
	/**
	 * 隐藏自建键盘并还原滚动视图位置
	 */
	public void hidePanel() {
		// Undoes the shift from showKeyboardPanel by moving the scroll view back down by the same
		// amount; a visible panel becomes INVISIBLE and a GONE panel stays GONE.
		int keyboardVisibility = keyboardView.getVisibility();
		if (scrollOffset > 0) {
			if (scrollView != null)
				scrollView.offsetTopAndBottom(scrollOffset);
			scrollOffset = 0;
		}

		if (keyboardVisibility == View.VISIBLE)
			keyboardView.setVisibility(View.INVISIBLE);
	}
	
	
	public boolean isKeyboardVisible(){
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 键盘事件的分发机制
	 */
	private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Each press acts on the current editText field, so after attachEditText keys go to
			// the new box; edits happen at the selection start.
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			// -4, -3, -5, -1 and -2 are the Keyboard class's done, cancel, delete, shift and
			// mode-change codes.
			if (primaryCode == -4) {
				if (actionListener != null) {
					actionListener.onAction();
				} else {
					hidePanel();
				}
			} else if (primaryCode == -3) {
				hidePanel();
			} else if (primaryCode == -5) {
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						// Deletes the one character before the cursor; at position 0 nothing
						// happens.
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == -1) {// 大小写切换
				// Shift always lands on the letter layout, even when pressed from the symbol
				// layout.
				toggleCase();
				symbolMode = false;
				keyboardView.setKeyboard(letterKeyboard);
			} else if (primaryCode == -2) {// 键盘切换
				// When shuffling is on, each switch reshuffles the layout being shown, so the
				// order changes every time the user switches.
				if (symbolMode) {
					symbolMode = false;
					keyboardView.setKeyboard(letterKeyboard);
					if (shuffleEnabled)
						shuffleKeys(letterKeyboard);
					Functions.recordUserAction("", 1069);
				} else {
					symbolMode = true;
					keyboardView.setKeyboard(symbolKeyboard);
					if (shuffleEnabled)
						shuffleKeys(symbolKeyboard);
					Functions.recordUserAction("", 1178);
				}
			} else if (primaryCode == 10000) {// 切换到系统键盘

				showKeyboard();

			} else if (primaryCode == 57421) {// 右移键
				if (start < editText.length())
					editText.setSelection(start + 1);
			} else {
				// Any other code is taken as a character code: code 49 inserts "1".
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
		public void swipeDown() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeUp() {
		}
	};

	/**
	 * 判断字符是否为字母
	 * 
	 * @param letter
	 *            字符
	 * @return true:是字母
	 */
	private boolean isLetter(String letter) {
		boolean isLetter = false;
		// A label counts as a letter when its lower-case form occurs in the alphabet string, so
		// both "q" and "Q" match.
		if ("abcdefghijklmnopqrstuvwxyz".indexOf(letter.toLowerCase()) > -1) {
			isLetter = true;
		}
		return isLetter;
	}

	/**
	 * 判断输入是否为数字
	 * 
	 * @param letter
	 *            字符
	 * @return true:是单个数字
	 */
	private boolean isDigit(String letter) {
		boolean isDigit = false;
		// Only a single character from 0 to 9 counts; null and longer labels give false.
		if (letter == null || letter.length() != 1) {
			isDigit = false;
		} else {
			if ("0123456789".indexOf(letter) > -1) {
				isDigit = true;
			}
		}
		return isDigit;
	}

	private void shuffleKeys(Keyboard keyboard) {
		if (keyboard == null) {
			return;
		}
		// Caches the untouched layouts on the first shuffle so applyCachedKeys can restore them
		// later.
		cacheKeys();
		// Only keys labelled with a letter or digit are moved; function keys keep their place.
		List<Keyboard.Key> keys = keyboard.getKeys();
		List<Keyboard.Key> shuffledKeys = new ArrayList<Keyboard.Key>();
		int totalKeys = keys.size();
		int i = 0;
		for (i = 0; i < totalKeys; i++) {
			Keyboard.Key key = keys.get(i);
			CharSequence label = key.label;
			if (label != null) {
				if (isLetter(label.toString()) || isDigit(label.toString())) {
					shuffledKeys.add(key);
				}
			}
		}

		// 随机抽取，打乱字母和数字键的顺序
		int totalShuffled = shuffledKeys.size();
		List<KeyEntry> labels = new ArrayList<KeyEntry>();
		List<KeyEntry> tempList = new LinkedList<KeyEntry>();
		// Code and label pairs are copied out first because the key objects are overwritten below.
		for (i = 0; i < totalShuffled; i++) {
			tempList.add(new KeyEntry(shuffledKeys.get(i).codes[0], shuffledKeys.get(i).label.toString()));
		}
		Random random = new SecureRandom();
		int currentMarker = 0;
		while (currentMarker < totalShuffled) {
			// Draws without replacement: with keys 1, 2, 3, nextInt(3) = 1 takes "2" and leaves 1,
			// 3; nextInt(2) = 0 takes "1"; the last draw takes "3", giving 2, 1, 3. Each ordering
			// is equally likely.
			int randomIndex = random.nextInt(totalShuffled - currentMarker);
			KeyEntry keyEntry = tempList.get(randomIndex);
			labels.add(new KeyEntry(keyEntry.getCode(), keyEntry.getLabel()));
			tempList.remove(randomIndex);
			currentMarker++;
		}
		int k = 0;
		totalKeys = shuffledKeys.size();
		// Key positions and sizes stay fixed; only each key's label and primary code are replaced.
		for (i = 0; i < totalKeys; i++) {
			Keyboard.Key key = shuffledKeys.get(k);
			KeyEntry entry = labels.get(i);
			key.label = entry.getLabel();
			key.codes[0] = entry.getCode();
			k++;
		}

	}

	private ArrayList<KeyEntry> alphaKeyMap;
	private ArrayList<KeyEntry> symbolKeyMap;

	/**
	 * Runs only while both caches are empty, so the first call records each letter or digit key's
	 * code and label in key order, and later calls keep that record.
	 */
	private void cacheKeys() {
		if (alphaKeyMap == null && symbolKeyMap == null) {
			List<Keyboard.Key> keys = letterKeyboard.getKeys();
			alphaKeyMap = new ArrayList<KeyEntry>();
			int totalKeys = keys.size();
			int i = 0;
			for (i = 0; i < totalKeys; i++) {
				CharSequence label = keys.get(i).label;
				if (label != null) {
					if (isLetter(label.toString()) || isDigit(label.toString())) {
						alphaKeyMap.add(new KeyEntry(keys.get(i).codes[0], keys.get(i).label.toString()));
					}
				}
			}

			keys = symbolKeyboard.getKeys();
			symbolKeyMap = new ArrayList<KeyEntry>();
			totalKeys = keys.size();
			i = 0;
			for (i = 0; i < totalKeys; i++) {
				CharSequence label = keys.get(i).label;
				if (label != null) {
					if (isLetter(label.toString()) || isDigit(label.toString())) {
						symbolKeyMap.add(new KeyEntry(keys.get(i).codes[0], keys.get(i).label.toString()));
					}
				}
			}
		}
	}

	/**
	 * Restores both layouts from the cache whichever keyboard is passed; the argument only guards
	 * against null. Keys match cache entries by position, so each layout must still hold the same
	 * number of letter and digit keys as when cached.
	 */
	private void applyCachedKeys(Keyboard keyboard) {
		if (keyboard == null) {
			return;
		}

		List<Keyboard.Key> keys = letterKeyboard.getKeys();
		List<Keyboard.Key> shuffledKeys = new ArrayList<Keyboard.Key>();
		int totalKeys = keys.size();
		int i = 0;
		for (i = 0; i < totalKeys; i++) {
			Keyboard.Key key = keys.get(i);
			CharSequence label = key.label;
			if (label != null) {
				if (isLetter(label.toString()) || isDigit(label.toString())) {
					shuffledKeys.add(key);
				}
			}
		}
		int totalShuffled = shuffledKeys.size();
		i = 0;
		for (i = 0; i < totalShuffled; i++) {
			Keyboard.Key key = shuffledKeys.get(i);
			KeyEntry entry = alphaKeyMap.get(i);
			key.label = entry.getLabel();
			key.codes[0] = entry.getCode();
		}

		keys = symbolKeyboard.getKeys();
		shuffledKeys = new ArrayList<Keyboard.Key>();
		totalKeys = keys.size();
		i = 0;
		for (i = 0; i < totalKeys; i++) {
			Keyboard.Key key = keys.get(i);
			CharSequence label = key.label;
			if (label != null) {
				if (isLetter(label.toString()) || isDigit(label.toString())) {
					shuffledKeys.add(key);
				}
			}
		}
		totalShuffled = shuffledKeys.size();
		i = 0;
		for (i = 0; i < totalShuffled; i++) {
			Keyboard.Key key = shuffledKeys.get(i);
			KeyEntry entry = symbolKeyMap.get(i);
			key.label = entry.getLabel();
			key.codes[0] = entry.getCode();
		}

	}

	/**
	 * 
	 * 键盘动作键(-4)的监听接口
	 *
	 */
	public interface ActionListener {
		/**
		 * When no listener is set, the done key hides the panel instead.
		 */
		public void onAction();
	}
	
	

	/**
	 * 
	 * 按键编码和按键标签的对应类
	 *
	 */
	class KeyEntry {

		/**
		 * Holds one key's primary code and label apart from the Key object, so shuffling and
		 * caching read values that later writes to the keys don't change.
		 */
		private Integer code;
		private String label;

		public KeyEntry(Integer code, String label) {
			this.code = code;
			this.label = label;
		}

		public Integer getCode() {
			return this.code;
		}

		public String getLabel() {
			return this.label;
		}
	}

}

/*
 * Runs a numeric keypad made of ordinary buttons inside a frame in rootView and feeds its presses
 * into one EditText. A single click listener sends the four left function buttons and the confirm
 * button to a FuncKeyListener. The digit, decimal point, "000", close and backspace buttons become
 * key codes passed to an internal key listener that edits the text. attachEditText switches the
 * target box, hides the system keyboard and shows the frame with the cursor at the end; closePanel
 * hides the frame and notifies the callback. setButtonMode restyles the confirm button for a trade
 * type.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.android.dazhihui.R;

public class StockBottomHelper {
	/**
	 * Optional; function and confirm buttons do nothing until setCallback supplies one, and
	 * closePanel then skips its notification.
	 */
	private FuncKeyListener funcKeyListener = null;
	private View rootView;
	private Context context;
	/**
	 * The box that receives all edits; attachEditText replaces it.
	 */
	private EditText editText;

	private FrameLayout keyboardFrame;

	private Button leftButton1;
	private Button leftButton2;
	private Button leftButton3;
	private Button leftButton4;
	private Button leftButton5;
	/**
	 * Its text and colours are set by setButtonMode, and presses go to the callback's onConfirm.
	 */
	private Button confirmButton;
	private Button middleButton0;
	private Button middleButton1;
	private Button middleButton2;
	private Button middleButton3;
	private Button middleButton4;
	private Button middleButton5;
	private Button middleButton6;
	private Button middleButton7;
	private Button middleButton8;
	private Button middleButton9;
	private Button middleButton000;
	private ImageButton closeButton;
	private ImageButton backspaceButton;
	private InputMethodManager inputMethodManager;	
	
	public StockBottomHelper(View rootView, Context context, EditText editText){
		this.rootView = rootView;
		this.context = context;
		this.editText = editText;
		
		// Every id must exist under rootView, because each lookup result gets a listener with no
		// null check.
		keyboardFrame = (FrameLayout) rootView.findViewById(R.id.fl_keyboard);
		leftButton1 = (Button) rootView.findViewById(R.id.keyboard_left_button_1);
		leftButton2 = (Button) rootView.findViewById(R.id.keyboard_left_button_2);
		leftButton3 = (Button) rootView.findViewById(R.id.keyboard_left_button_3);
		leftButton4 = (Button) rootView.findViewById(R.id.keyboard_left_button_4);
		leftButton5 = (Button) rootView.findViewById(R.id.keyboard_left_button_5);
		middleButton0 = (Button) rootView.findViewById(R.id.keyboard_middle_button_0);
		middleButton1 = (Button) rootView.findViewById(R.id.keyboard_middle_button_1);
		middleButton2 = (Button) rootView.findViewById(R.id.keyboard_middle_button_2);
		middleButton3 = (Button) rootView.findViewById(R.id.keyboard_middle_button_3);
		middleButton4 = (Button) rootView.findViewById(R.id.keyboard_middle_button_4);
		middleButton5 = (Button) rootView.findViewById(R.id.keyboard_middle_button_5);
		middleButton6 = (Button) rootView.findViewById(R.id.keyboard_middle_button_6);
		middleButton7 = (Button) rootView.findViewById(R.id.keyboard_middle_button_7);
		middleButton8 = (Button) rootView.findViewById(R.id.keyboard_middle_button_8);
		middleButton9 = (Button) rootView.findViewById(R.id.keyboard_middle_button_9);
		middleButton000 = (Button) rootView.findViewById(R.id.keyboard_middle_button_000);
		closeButton = (ImageButton) rootView.findViewById(R.id.keyboard_middle_button_close);
		backspaceButton = (ImageButton) rootView.findViewById(R.id.keyboard_right_button_1);
		confirmButton = (Button) rootView.findViewById(R.id.keyboard_right_button_2);

		// All buttons share one listener, which tells them apart by view id.
		leftButton1.setOnClickListener(buttonClickListener);
		leftButton2.setOnClickListener(buttonClickListener);
		leftButton3.setOnClickListener(buttonClickListener);
		leftButton4.setOnClickListener(buttonClickListener);
		leftButton5.setOnClickListener(buttonClickListener);
		middleButton0.setOnClickListener(buttonClickListener);
		middleButton1.setOnClickListener(buttonClickListener);
		middleButton2.setOnClickListener(buttonClickListener);
		middleButton3.setOnClickListener(buttonClickListener);
		middleButton4.setOnClickListener(buttonClickListener);
		middleButton5.setOnClickListener(buttonClickListener);
		middleButton6.setOnClickListener(buttonClickListener);
		middleButton7.setOnClickListener(buttonClickListener);
		middleButton8.setOnClickListener(buttonClickListener);
		middleButton9.setOnClickListener(buttonClickListener);
		middleButton000.setOnClickListener(buttonClickListener);
		closeButton.setOnClickListener(buttonClickListener);
		backspaceButton.setOnClickListener(buttonClickListener);
		confirmButton.setOnClickListener(buttonClickListener);
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Left button 5 sends 46, the '.' character, and digit buttons send 48 to 57, the
			// characters '0' to '9'. The close and backspace buttons send -3 and -5, so all of
			// these take the same path as a real keyboard press.
			final int id = v.getId();
			if (id == R.id.keyboard_left_button_1) {
				if (funcKeyListener != null)
					funcKeyListener.onFuncKey1();
			} else if (id == R.id.keyboard_left_button_2) {
				if (funcKeyListener != null)
					funcKeyListener.onFuncKey2();
			} else if (id == R.id.keyboard_left_button_3) {
				if (funcKeyListener != null)
					funcKeyListener.onFuncKey3();
			} else if (id == R.id.keyboard_left_button_4) {
				if (funcKeyListener != null)
					funcKeyListener.onFuncKey4();
			} else if (id == R.id.keyboard_left_button_5) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(46, null);
			} else if (id == R.id.keyboard_middle_button_0) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(48, null);
			} else if (id == R.id.keyboard_middle_button_1) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(49, null);
			} else if (id == R.id.keyboard_middle_button_2) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(50, null);
			} else if (id == R.id.keyboard_middle_button_3) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(51, null);
			} else if (id == R.id.keyboard_middle_button_4) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(52, null);
			} else if (id == R.id.keyboard_middle_button_5) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(53, null);
			} else if (id == R.id.keyboard_middle_button_6) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(54, null);
			} else if (id == R.id.keyboard_middle_button_7) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(55, null);
			} else if (id == R.id.keyboard_middle_button_8) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(56, null);
			} else if (id == R.id.keyboard_middle_button_9) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(57, null);
			} else if (id == R.id.keyboard_middle_button_000) {
				// 99000 lies outside the character codes the other buttons send, and it selects
				// the "000" branch of onKey.
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(99000, null);
			} else if (id == R.id.keyboard_middle_button_close) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(-3, null);
			} else if (id == R.id.keyboard_right_button_1) {
				if (keyboardActionListener != null)
					keyboardActionListener.onKey(-5, null);
			} else if (id == R.id.keyboard_right_button_2) {
				// Confirm goes straight to the callback and leaves the text untouched.
				if (funcKeyListener != null)
					funcKeyListener.onConfirm();
			}
		}
	};

	// 自建Android键盘事件的分发机制，每个按键都能带一个int型值
	private KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Reads the attached box on every press, so presses follow attachEditText; ordinary
			// keys and backspace act at the selection start.
			Editable editable = editText.getText();
			int start = editText.getSelectionStart();
			// Close goes through closePanel, so the callback's onKeyboardHide runs too.
			if (primaryCode == -3) {
				// 关闭按钮
				closePanel();
			} else if (primaryCode == -5) {
				// 删除按钮
				if (editable != null && editable.length() > 0) {
					// Removes the character before the cursor; with the cursor at 0 nothing is
					// deleted.
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == 99000) {
				// 000按钮
				if (editText.getText() == null || editText.getText().equals("")) {
					// "000" goes to the end of the text, not to the cursor: "12" becomes "12000"
					// wherever the cursor is.
					editText.setText("000");
				} else {
					editText.append("000");
				}
			} else {
				// 普通按钮，将按键编码对应的字符插入到光标位置
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int arg0) {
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
	 * 对按钮做特殊处理(交易相关按钮)
	 * 
	 * @param mode
	 *            交易类型标识
	 */
	public void setButtonMode(int mode) {
		// Modes 1 and 9 give a buy button and 2 and 10 a sell button, 5 and 7 buy-styled variants
		// and 6 and 8 sell-styled ones; any other mode leaves the button as it is. Buy modes use
		// the buy background and text colours, sell modes the sell ones.
		if(mode == 1 || mode == 9){
			confirmButton.setText("买入");
			confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
			confirmButton.setTextColor(context.getResources().getColorStateList(
					R.color.wt_button_buy_text_color));
		}else if(mode == 2 || mode == 10){
			confirmButton.setText("卖出");
			confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
			confirmButton.setTextColor(context.getResources().getColorStateList(
					R.color.wt_button_sell_text_color));
		}else if(mode == 6){
			confirmButton.setText("担保卖出");
			confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
			confirmButton.setTextColor(context.getResources().getColorStateList(
					R.color.wt_button_sell_text_color));
		}else if(mode == 5){
			confirmButton.setText("担保买入");
			confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
			confirmButton.setTextColor(context.getResources().getColorStateList(
					R.color.wt_button_buy_text_color));
		}else if(mode == 8){
			confirmButton.setText("融券卖出");
			confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_sell_bg);
			confirmButton.setTextColor(context.getResources().getColorStateList(
					R.color.wt_button_sell_text_color));
		}else if(mode == 7){
			confirmButton.setText("融资买入");
			confirmButton.setBackgroundResource(R.drawable.fest_trade_confirm_dialog_buy_bg);
			confirmButton.setTextColor(context.getResources().getColorStateList(
					R.color.wt_button_buy_text_color));
		}
	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideSystemKeyboard() {
		// Hides the system keyboard using the attached box's window token; attachEditText calls
		// this before showing the panel.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 将键盘对象与编辑框对象关联
	 */
	public void attachEditText(EditText editText) {
		// The new box is stored before hideSystemKeyboard runs, so the hide request uses its
		// window token.
		this.editText = editText;
		hideSystemKeyboard();
		int visibility = keyboardFrame.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE)
			keyboardFrame.setVisibility(View.VISIBLE);
		// Puts the cursor at the end of the text so digit presses append: for "600" the cursor
		// goes to 3, and pressing 1 gives "6001".
		Selection.setSelection(this.editText.getText(), this.editText.getText().length());
	}

	/**
	 * 隐藏键盘
	 */
	public void closePanel() {
		// onKeyboardHide fires on every call, even if the frame was already hidden.
		if (keyboardFrame.getVisibility() == View.VISIBLE)
			keyboardFrame.setVisibility(View.GONE);
		if (funcKeyListener != null)
			funcKeyListener.onKeyboardHide();

	}

	/**
	 * 设置按钮操作接口
	 */
	public void setCallback(FuncKeyListener listener) {
		// Replaces any earlier callback; passing null stops the function, confirm and hide
		// notifications.
		this.funcKeyListener = listener;
	}

	/**
	 * 按钮接口函数
	 */
	public static interface FuncKeyListener {
		/**
		 * onFuncKey1 to onFuncKey4 come from left buttons 1 to 4, onConfirm from the confirm
		 * button, and onKeyboardHide from closePanel, which a press of the close button also
		 * reaches.
		 */
		public void onFuncKey1();

		public void onFuncKey2();

		public void onFuncKey3();

		public void onFuncKey4();

		public void onConfirm();

		public void onKeyboardHide();
	}

}

/*
 * An EditText search bar. Until it gets focus, it draws its hint and left icon centred; when
 * focused it aligns them to the left. A clear icon on the right appears only while there is text,
 * and tapping it empties the field. Enter hides the keyboard and reports a search click. alignLeft
 * is shared by the focus handler and onDraw. enterPressed stops a focus change that follows a
 * search from moving the hint back to the centre.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdatro.app.R;

/**
 * ios样式的搜索栏，带提示文字
 *
 */

public class IOSSearchView extends EditText 
				implements View.OnFocusChangeListener, View.OnKeyListener{

	/**
	 * 暴露出接口，向业务层提供搜索点击事件
	 */
	public interface OnSearchClickListener{
		void onSearchClick(View v);
	}
	
	/**
	 * 回车键按下
	 */
	private boolean enterPressed = false;
	
	/**
	 * Called on Enter key down. Without a listener, Enter does not hide the keyboard either.
	 */
	private OnSearchClickListener searchClickListener;

	private static final String TAG = IOSSearchView.class.getSimpleName();
	/** 删除图标*/
	private Drawable clearIcon;
	/** 提示文字是否居左*/
	private boolean alignLeft = false;
		
	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.searchClickListener = listener;
	}



	public IOSSearchView(Context context) {
		this(context, null);
	}

	public IOSSearchView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public IOSSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		// Uses the right-hand drawable set in XML if there is one, otherwise R.drawable.close.
		// Bounds are set by hand because setCompoundDrawables does not size drawables itself.
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.close);
		}		
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Single line with the IME search action, so the keyboard shows a search key.
		setSingleLine();
		setOnFocusChangeListener(this);
		setOnKeyListener(this);		
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);		
	}

	/**
	 * 文字的对齐方式居左？
	 * @param isleft
	 */
	public void setIsLeft(boolean isleft) {
		this.alignLeft = isleft;
	}


	@Override
	protected void onDraw(Canvas canvas) {	
		// When not left-aligned, the canvas is shifted right by half the spare width. Example:
		// width 600, paddings 20 and 20, hint 200, icon 40, drawable padding 10 gives a shift of
		// (600-250-40)/2 = 155 px. The hint must be set when there is a left drawable.
		if(alignLeft){
			super.onDraw(canvas);
		} else {
			Drawable[] drawables = getCompoundDrawables();
			if (drawables != null) {
				Drawable drawable = drawables[0];
				if(drawable != null) {
					Paint mPaint = getPaint();  
			        float textWidth = mPaint.measureText(getHint().toString());  
			        int drawablePadding = getCompoundDrawablePadding();
			        int drawableWidth = drawable.getIntrinsicWidth();  
			        float bodyWidth = textWidth + drawableWidth + drawablePadding;
			        canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight())/2, 0);  
				}
			}
			super.onDraw(canvas);
		}		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//判断clearIcon 是否存在
		if(getCompoundDrawables()[2] == null){
			return super.onTouchEvent(event);
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			// A release counts as a clear tap when x falls within the icon's width inside the
			// right padding. Example: width 600, padding 20, icon 40 clears for x between 540 and
			// 580.
			boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
			boolean isInnerHeight = event.getX() < (getWidth() - getPaddingRight());
			boolean isClearActionUp = isInnerWidth && isInnerHeight;
			if(isClearActionUp){
				setText("");				
			}
		}		
		return super.onTouchEvent(event);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d(TAG, "onFocusChange execute");
		// Alignment follows focus only while the field is empty and the last key was not Enter.
		if(!enterPressed && TextUtils.isEmpty(getText().toString())){
			this.alignLeft = hasFocus;
		}		
		if(hasFocus){
			boolean textLengthNotNull = getText().length() > 0;
			setClearIconVisible(textLengthNotNull);
		} else {
			setClearIconVisible(false);
		}
	}



	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Recorded for every key, both up and down, but only key down triggers the search.
		// Returning false lets the EditText handle the key as well.
		enterPressed = (keyCode == KeyEvent.KEYCODE_ENTER);
		if(enterPressed && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(searchClickListener != null) {
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				searchClickListener.onSearchClick(v);	
			}			
		}
		return false;
	}
	

	/**
	 * 设置清除按钮可见
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		// Only the right slot changes; the other three compound drawables are kept.
		Drawable dstRight = visible?clearIcon:null;
		setCompoundDrawables(getCompoundDrawables()[0], 
				getCompoundDrawables()[1],dstRight,
				getCompoundDrawables()[3]);		
	}


	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// The clear icon follows the text on every change, so it shows whenever the field has
		// text.
		setClearIconVisible(text.length() > 0);
	}		
}

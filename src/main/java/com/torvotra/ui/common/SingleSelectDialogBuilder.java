/*
 * Builds a full-width dialog anchored at the bottom of the screen, listing options above a cancel
 * button. create returns a builder whose constructor already makes and places the Dialog window,
 * and addOption collects options in order. build then inflates the layout, adds one row per option
 * and sets it as the dialog's content. Tapping an option runs its listener and then cancels the
 * dialog, while cancel only closes it.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;

import java.util.ArrayList;

/**
 * 底部单选窗体
 */
public class SingleSelectDialogBuilder {
	public static int dialogCount;

	private String title;

	private ArrayList<SelectOption> options = new ArrayList<SingleSelectDialogBuilder.SelectOption>();
	
	/**
	 * The string "-1" means no cancel-button color was chosen; any other value goes to
	 * Color.parseColor, e.g. "#FF0000".
	 */
	private String textColor = "-1";

	private LayoutInflater inflater;
	
	private View contentView;
	private Button cancelButton;
	
	private Dialog dialog;

	public static class SelectOption {
		public String title;
		public int tipCount;
		public View.OnClickListener onClickListener;

		public SelectOption(String title, int tipCount, View.OnClickListener l) {
			this.title = title;
			this.tipCount = tipCount;
			this.onClickListener = l;
		}
		@Override
		public String toString() {
			return "title:"+title+", tipNum:"+tipCount+", l:"+onClickListener;
		}

		/**
		 * Zero keeps the layout's text color; any other value is applied to the row's title.
		 */
		public int color;
	}
	
	private SingleSelectDialogBuilder(Context context){
		inflater = LayoutInflater.from(context);
		dialog = new Dialog(context, R.style.Button_Anim_Dialog);

		Window window = dialog.getWindow();
		// Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams wl = window.getAttributes();

		window.setGravity(Gravity.BOTTOM);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	/**
	 * Each call builds a new dialog and returns a new builder.
	 */
	public static SingleSelectDialogBuilder create(Context context, int style) {
		return new SingleSelectDialogBuilder(context);
	}

	/**
	 * Each call inflates a fresh content view and re-adds every option, but returns the same
	 * Dialog object.
	 */
	public Dialog build() {
		contentView = inflater.inflate(R.layout.dialog_single_select, null);
		
		// The title view appears only for a non-empty title; otherwise it keeps the layout's
		// visibility.
		if(!TextUtils.isEmpty(title)){
			TextView textView = (TextView) contentView.findViewById(R.id.dialog_single_select_title_textView);
			textView.setText(title);
			textView.setVisibility(View.VISIBLE);
		}
		cancelButton = (Button) contentView.findViewById(R.id.dialog_single_select_cancel_button);
		if(!"-1".equals( textColor)){
			cancelButton.setTextColor(Color.parseColor(textColor));
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		LinearLayout optionsContainer = (LinearLayout) contentView.findViewById(R.id.dialog_single_select_options_container);
		for(final SelectOption option:options){
			View optionView = inflater.inflate(R.layout.item_dialog_single_select, null);
			TextView textView = (TextView) optionView.findViewById(R.id.item_dialog_single_select_title_textView);
			ImageView tipImageView = (ImageView) optionView.findViewById(R.id.item_dialog_single_select_tip_imageView);
			// String.valueOf turns a null title into the text "null" instead of failing.
			textView.setText(String.valueOf(option.title));
			if(option.color != 0){
				textView.setTextColor(option.color);
			}
			// Any tipCount above zero shows the tip image; zero or less hides it without keeping
			// its space.
			tipImageView.setVisibility( option.tipCount>0 ? View.VISIBLE:View.GONE);
			optionView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The option's listener runs before the dialog is cancelled.
					option.onClickListener.onClick(v);
					dialog.cancel();
				}
			});
			
			optionsContainer.addView(optionView);
			// The row's layout params exist only once it has been added to the container, so the
			// margin is set after addView. Each row gets a 1-pixel gap above it.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) optionView.getLayoutParams();
			lp.setMargins(0, 1, 0, 0);
			optionView.setLayoutParams(lp);
		}
		
		
		dialog.setContentView(contentView);
		return dialog;
	}

	public SingleSelectDialogBuilder addOption(SelectOption option) {
		options.add(option);
		return this;
	}

}

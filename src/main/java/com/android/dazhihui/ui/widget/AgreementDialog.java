/*
 * Shows an agreement dialog with a list of underlined agreement links and a tick box that gates
 * the confirm button. showOptions builds one link per option and stores its title, target, open
 * mode and trust flag as view tags. optionClickListener greys a tapped link, records it as read in
 * optionChecked and opens its content. The tick-box handler set up in onContentReady checks
 * optionChecked before it lets the box be ticked, and handleButtonClick refuses to confirm while
 * the box is visible and unticked. Settings read in onContentReady (hint, tip, box visibility,
 * single or multi mode) apply only if they are set before that method runs.
 */
package com.android.dazhihui.ui.widget;

import com.android.dazhihui.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgreementDialog extends BaseDialog {

	/**
	 * Link views in creation order; a link's view id equals its index in this list, and
	 * optionClickListener relies on that to find it.
	 */
	private List<TextView> optionViews = new ArrayList<TextView>();
	/**
	 * Maps each link index to whether it has been opened; every entry starts as false in
	 * showOptions.
	 */
	private Map<Integer, Boolean> optionChecked = new HashMap<Integer, Boolean>();

	protected boolean checked;
	/**
	 * Stays true until showOptions adds links; in single mode the tip line stays hidden and
	 * ticking needs no reading check.
	 */
	private boolean singleMode = true;
	private boolean readRequired = true;
	protected String hintText;
	private String tipText;
	private String confirmTip;
	private String unreadTip;

	private boolean openInDialog = false;
	private boolean openInline = true;
	private boolean checkVisible = true;

	protected LinearLayout checkLayout;
	protected ImageView checkImage;
	protected TextView hintView;
	private TextView tipView;
	private OnDialogListener extraListener;

	@Override
	protected View createBaseView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.basedialog_layout2, null);
	}

	@Override
	public void onContentReady(View v) {
		checkLayout = (LinearLayout) v.findViewById(R.id.check_ll);
		checkImage = (ImageView) v.findViewById(R.id.imgCheck);
		hintView = (TextView) v.findViewById(R.id.tvHint);
		tipView=(TextView) v.findViewById(R.id.tvTip);
		// The tip line is shown only when links were added, so showOptions must run before this
		// method.
		if(!singleMode){
			tipView.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(hintText)) {
			hintView.setText(hintText);
		}
		if(!TextUtils.isEmpty(tipText)){
			tipView.setText(tipText);
		}

		if (checkVisible) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
		}
		checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unticking is always allowed; only ticking is checked.
				if (checked) {
					checked = false;
					checkImage.setBackgroundResource(R.drawable.news_comment_cbox_normal);
				} else {
					if (readRequired) {
						if (!singleMode) {
							// 所有协议都已阅读才允许勾选
							boolean checkAll = true;
							// An empty map leaves checkAll true, so with no entries the box can be
							// ticked.
							for (Map.Entry<Integer, Boolean> entry : optionChecked.entrySet()) {
								if (!entry.getValue()) {
									checkAll = false;
									break;
								}
							}
							if (checkAll) {
								checked = true;
								checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
							} else {
								// Falls back to a built-in message when no unread tip was set.
								showMessage("提示", TextUtils.isEmpty(unreadTip) ? "经检测您还未阅读完以上协议,请按顺序依次阅读" : unreadTip);
							}
						} else {
							checked = true;
							checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
						}
					} else {
						checked = true;
						checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
					}
				}
			}
		});

	}

	public void setTipText(String tip) {
		this.tipText = tip;
	}

	public void setReadRequired(boolean required) {
		this.readRequired = required;
	}

	public void setOpenInDialog(boolean openInDialog) {
		this.openInDialog = openInDialog;
	}

	public void setOpenInline(boolean openInline) {
		this.openInline = openInline;
	}

	public void setExtraListener(OnDialogListener listener) {
		this.extraListener = listener;
	}

	public void setCheckVisible(boolean checkVisible) {
		this.checkVisible = checkVisible;
	}

	public void setConfirmTip(String tip) {
		this.confirmTip = tip;
	}

	public void setUnreadTip(String tip) {
		this.unreadTip = tip;
	}

	@Override
	public void handleButtonClick(View view) {
		if (view.getId() == R.id.confirm && confirmButtonListener != null) {
			// The check runs only when a confirm listener is set; without one the click just
			// dismisses. Setting keepOpen stops the dismiss below, so the user can tick the box
			// and try again.
			if (checkVisible && !checked) {
				keepOpen = true;
				// Quotes the hint text so the message names the box the user must tick.
				String tip = "阅读完以上协议,请打勾“" + hintView.getText().toString() + "”";
				showMessage("提示", TextUtils.isEmpty(confirmTip) ? tip : confirmTip);
			} else {
				confirmButtonListener.onListener();
			}
		} else if (view.getId() == R.id.cancel && cancelButtonListener != null){
			cancelButtonListener.onListener();
		}
		// keepOpen is reset here, so each blocked click keeps the dialog open only once.
		if (keepOpen) {
			keepOpen = false;
		} else {
			dismiss();
		}

	}

	/**
	 * Same as the five-argument form with the trust flag false.
	 */
	public void showOptions(Context context, String[] options, String[] nextUrls, boolean[] openInWebViewStates) {
		showOptions(context, options, nextUrls, openInWebViewStates, false);
	}

	public void showOptions(Context context, String[] options, String[] nextUrls, boolean[] openInWebViewStates,
			boolean isStockInfoTrust) {
		// Does nothing unless there is at least one option and every option has a matching URL;
		// openInWebViewStates must also be at least as long, or the loop throws.
		if (options.length > 0 && options.length == nextUrls.length) {
			singleMode = false;
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < options.length; i++) {
				TextView child = new TextView(context);
				child.setGravity(Gravity.CENTER_VERTICAL);
				// The id doubles as the index into optionViews and optionChecked.
				child.setId(i);
				child.setTag(R.id.tag_first, options[i]);
				child.setTag(R.id.tag_second, nextUrls[i]);
				child.setTag(R.id.tag_third, openInWebViewStates[i]);
				child.setTag(R.id.tag_fourth, isStockInfoTrust);
				child.setOnClickListener(optionClickListener);
				child.setTextColor(context.getResources().getColor(R.color.contract_color));
				child.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dip20),
						context.getResources().getDimensionPixelOffset(R.dimen.dip10),
						context.getResources().getDimensionPixelOffset(R.dimen.dip20),
						context.getResources().getDimensionPixelOffset(R.dimen.dip10));
				child.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				child.getPaint().setAntiAlias(true);
				child.setClickable(true);
				child.setText(options[i]);
				optionViews.add(child);
				linearLayout.addView(child);
				// Registers the link as unread, so the tick box stays blocked until the link is
				// opened.
				optionChecked.put(i, false);
			}
			setContentView(linearLayout);
		}
	}

	private View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int position = v.getId();
			// Greys the link and records it as read before anything is opened, so it counts as
			// read as soon as it is tapped.
			optionViews.get(position).setTextColor(getResources().getColor(R.color.text_gray));
			optionChecked.put(position, true);
			boolean isStockInfoTrust = (Boolean) v.getTag(R.id.tag_fourth);
			boolean openInWebView = (Boolean) v.getTag(R.id.tag_third);
			// There are four routes. Web content with the trust flag goes to an external VIEW
			// intent. Other web content goes to an in-app web dialog when openInDialog is set, or
			// else to FullScreenDialogActivity with type "1" and the URL. Plain text goes to a
			// message dialog when openInline is set, or else to FullScreenDialogActivity with type
			// "0", a title and the content.
			if (openInWebView) {
				if (isStockInfoTrust) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(v.getTag(R.id.tag_second).toString());
					intent.setData(content_url);
					getActivity().startActivity(intent);
				} else {
					if (openInDialog) {
						showContentDialog(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
					} else {
						Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "1");
						bundle.putString("nexturl", v.getTag(R.id.tag_second).toString());
						// The GBK encoding hint is added only when the app flag equals 8635.
						if (8635 == AppFeatureConfig.getAppFlag()) {
							bundle.putString("encode_type", "GBK");
						}
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				}
			} else {
				if (openInline) {
					showMessage(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
				} else {
					Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "0");
					bundle.putString("title", v.getTag(R.id.tag_first).toString());
					bundle.putString("content", v.getTag(R.id.tag_second).toString());
					if (8635 == AppFeatureConfig.getAppFlag()) {
						bundle.putString("encode_type", "GBK");
					}
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		}
	};

	/**
	 * Builds a secondary dialog. A target starting with "http" loads in a web view, any other text
	 * becomes plain content, and an empty target leaves the body empty.
	 */
	private void showContentDialog(String title, String contentUrl) {
		BaseDialog dialog = new BaseDialog();
		if (!TextUtils.isEmpty(contentUrl)) {
			if (contentUrl.startsWith("https") || contentUrl.startsWith("http")) {
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
						R.layout.dialog_webview, null);
				MyWebVeiw webView = (MyWebVeiw) linearLayout.findViewById(R.id.webview);
				webView.loadUrl(contentUrl);
				dialog.setContentView(linearLayout);
			} else {
				dialog.setContent(contentUrl);
			}
		}
		dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
		// The cancel button appears only when an extra listener is set, and it calls this dialog's
		// cancel listener, not the extra one.
		if (extraListener != null) {
			dialog.setCancelButton(getResources().getString(R.string.cancel), cancelButtonListener);
		}
		dialog.setCancelable(false);
		dialog.showFrom(getActivity());
	}

	@Override
	protected void showMessage(String title, String content) {

		// Messages open in a separate dialog, so this one stays on screen; the new dialog's
		// confirm button has no listener.
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setConfirmButton("确认", null);
		if (extraListener != null) {
			dialog.setCancelButton(getResources().getString(R.string.cancel), cancelButtonListener);
		}
		dialog.showFrom(getActivity());
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	/**
	 * Only reports whether the box is ticked; no views are touched.
	 */
	public boolean refreshViews() {
		return checked;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Sets the window to 90% of the screen width, with its height wrapping the content;
			// for example, a screen 1080 px wide gives a window 972 px wide.
			dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}

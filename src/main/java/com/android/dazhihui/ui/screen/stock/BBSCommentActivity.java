/*
 * Collects a comment on a stock and returns it to the calling activity. The code and name come
 * from intent extras; click handling switches the bottom area between four states through
 * showPanel. Send returns the trimmed text as "send_text" with RESULT_OK, or shows a toast when
 * the text is empty. Delayed handler messages open the input state 200 ms after init and show the
 * phrase list 100 ms after state 3; state 2 cancels a pending phrase-list message.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.EmojiSpanConverter;
import com.android.dazhihui.ui.widget.FacePanel;
import com.android.dazhihui.util.Functions;

public class BBSCommentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * stockCode is passed with each recorded user action; both default to "" when the extra is
	 * missing.
	 */
	protected String stockCode, stockName;
	private View leftMenu;
	private TextView sendButton;
	private RelativeLayout commentMenu;
	private EditText commentEdit;
	private ImageView keyboardIcon, addIcon, emojiIcon;
	private LinearLayout toolPanel;
	private LinearLayout phraseList;// 常用语
	private TextView phrase1, phrase2, phrase3, phrase4, phrase5;
	private Handler uiHandler;
	private FacePanel emojiPanel;
	private FacePanel.FaceListener emojiListener;

	@Override
	public void init(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		stockCode = bundle.getString("code", "");
		stockName = bundle.getString("name", "");
		setContentView(R.layout.bbs_comment_activity);
		leftMenu = findViewById(R.id.head_menu_left);
		sendButton = (TextView) findViewById(R.id.send);
		commentMenu = (RelativeLayout) findViewById(R.id.comment_menu_rl);
		commentEdit = (EditText) findViewById(R.id.comment_edittext);
		keyboardIcon = (ImageView) findViewById(R.id.menu_jianpan_iv);
		addIcon = (ImageView) findViewById(R.id.menu_add_iv);
		emojiIcon = (ImageView) findViewById(R.id.menu_biaoqing_iv);
		toolPanel = (LinearLayout) findViewById(R.id.add_tool_ll);
		phraseList = (LinearLayout) findViewById(R.id.phrase_list_ll);
		phrase1 = (TextView) findViewById(R.id.phrase_1);
		phrase2 = (TextView) findViewById(R.id.phrase_2);
		phrase3 = (TextView) findViewById(R.id.phrase_3);
		phrase4 = (TextView) findViewById(R.id.phrase_4);
		phrase5 = (TextView) findViewById(R.id.phrase_5);
		leftMenu.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		keyboardIcon.setOnClickListener(this);
		addIcon.setOnClickListener(this);
		emojiIcon.setOnClickListener(this);
		phrase1.setOnClickListener(this);
		phrase2.setOnClickListener(this);
		phrase3.setOnClickListener(this);
		phrase4.setOnClickListener(this);
		phrase5.setOnClickListener(this);

		// Message 222 shows the phrase list and 333 switches to the keyboard state; both are
		// posted with a delay from this class.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 222) {
					phraseList.setVisibility(LinearLayout.VISIBLE);
				} else if (msg.what == 333) {
					showPanel(2);
				}
			}
		};
		// A chosen emoji span is converted to its text form by EmojiSpanConverter before being
		// appended at the end of the text. Delete removes backward through GUHDetailBZTJ.
		emojiListener = new FacePanel.FaceListener() {

			@Override
			public void onFaceSelected(SpannableString emoji) {
				if (emoji != null) {
					System.out.println("spanEmojiStr = " + emoji);
					String keyValue = EmojiSpanConverter.convertEmojiSpans(
							emoji, BBSCommentActivity.this);
					System.out.println("msgStr = " + keyValue);
					commentEdit.append(keyValue);
				}
			}

			@Override
			public void onDelete() {
				GUHDetailBZTJ.deleteBackward(commentEdit);
			}
		};
		// 延迟200毫秒后显示输入菜单和键盘
		uiHandler.sendEmptyMessageDelayed(333, 200);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Hides the keyboard and panels before finishing, so the soft input does not stay open
		// over the previous screen.
		if (viewId == R.id.head_menu_left) {
			showPanel(1);
			finish();
		} else if (viewId == R.id.send) {
			// Trimming means text made only of whitespace counts as empty and keeps the screen
			// open.
			String str = commentEdit.getText().toString().trim();
			if (str.equals("")) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				showPanel(1);
				Intent intent = new Intent();
				intent.putExtra("send_text", str);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (viewId == R.id.comment_edittext) {
			showPanel(2);
		} else if (viewId == R.id.menu_jianpan_iv) {
			showPanel(2);
		} else if (viewId == R.id.menu_add_iv) {
			showPanel(3);
		} else if (viewId == R.id.menu_biaoqing_iv) {
			Functions.recordUserAction(stockCode, 20089);
			showPanel(4);
		} else if (viewId == R.id.phrase_1 || viewId == R.id.phrase_2
				|| viewId == R.id.phrase_3 || viewId == R.id.phrase_4
				|| viewId == R.id.phrase_5) {
			Functions.recordUserAction(stockCode, 20077);
			insertPhrase(commentEdit, v);
		}
	}

	/**
	 * 开关键盘
	 * 
	 * @param state
	 *            true开，false关
	 * @param commentEt
	 */
	public void toggleKeyboard(Boolean state, View commentEt) {
		// Opening uses SHOW_FORCED; closing hides by the view's window token with no flags.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (state) {
			imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(commentEt.getWindowToken(),
					0);
		}
	}

	/**
	 * 插入常用语
	 * 
	 * @param commentEt
	 *            EditText控件
	 * @param phrase
	 *            常用语TextView控件
	 */
	public void insertPhrase(EditText commentEt, View phrase) {
		// Inserts at the selection start without replacing any selected text; the text goes in at
		// the cursor, not at the end.
		String str = ((TextView) phrase).getText().toString();
		int cursorStart = commentEt.getSelectionStart();
		commentEt.getText().insert(cursorStart, str);
	}

	/**
	 * 底部菜单
	 * 
	 * @param requestType
	 *            1隐藏底部菜单和面板,隐藏键盘
	 *            2显示底部菜单,隐藏面板,显示键盘
	 *            3显示底部菜单,隐藏键盘,延迟显示常用语
	 *            4隐藏键盘,显示表情面板
	 */
	public void showPanel(int requestType) {
		// Any requestType other than 1 to 4 changes nothing.
		if (requestType == 1) {
			commentMenu.setVisibility(View.GONE);
			toolPanel.setVisibility(View.GONE);
			phraseList.setVisibility(View.GONE);
			addIcon.setVisibility(View.GONE);
			toggleKeyboard(Boolean.valueOf(false), commentEdit);
		} else if (requestType == 2) {
			commentMenu.setVisibility(View.VISIBLE);
			toolPanel.setVisibility(View.GONE);
			phraseList.setVisibility(View.GONE);
			addIcon.setVisibility(View.VISIBLE);
			keyboardIcon.setVisibility(View.GONE);
			// Drops a phrase-list message still pending from state 3, so the list does not
			// reappear over the keyboard.
			uiHandler.removeMessages(222);
			toggleKeyboard(Boolean.valueOf(true), commentEdit);
		} else if (requestType == 3) {
			addIcon.setVisibility(LinearLayout.GONE);
			toolPanel.setVisibility(View.GONE);
			commentMenu.setVisibility(View.VISIBLE);
			toggleKeyboard(Boolean.valueOf(false), commentEdit);
			keyboardIcon.setVisibility(LinearLayout.VISIBLE);
			// The phrase list appears 100 ms later through uiHandler, after the keyboard has been
			// asked to hide.
			uiHandler.sendEmptyMessageDelayed(222, 100);
		} else if(requestType == 4){
			toggleKeyboard(Boolean.valueOf(false), commentEdit);
			phraseList.setVisibility(View.GONE);
			// The emoji panel is built into toolPanel on first use and reused after that.
			if (emojiPanel == null) {
				emojiPanel = new FacePanel(this, toolPanel);
				emojiPanel.setListener(emojiListener);
			}
			toolPanel.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Runs an Android screen for entering block-trade orders: the intent's type picks one of six buy
 * or sell variants, and a chosen stock code then drives a chain of trade requests that fill the
 * form. A stock selection sends a stock-info query. Its reply picks the shareholder account, price
 * precision, limit prices and a starting price, and setting that price fires a validation query;
 * the validation reply sets the maximum quantity on the keyboard and asks for the quantity text
 * shown beside it. The confirm button checks the fields and shows a summary dialog, and only that
 * dialog's confirm sends the order. Replies arrive in handleResponse and are matched by identity
 * against the field holding the latest request of each kind, while a background thread ticking
 * every half second re-sends validation after buy-price edits settle.
 */
package com.android.dazhihui.ui.delegate.screen.blockTrade;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.ResponseHelper;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.StockSearchResult;
import com.android.dazhihui.ui.delegate.security.SecurityPolicy;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.QuantityKeyboard;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlockTradeEntrust extends DelegateBaseActivity implements View.OnClickListener,
		TradeStockFuzzyQueryView.QueryListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener
{
	// Limits the text length, counting characters outside ' '..'z' as two
	class LengthLimitWatcher implements TextWatcher
	{
		private EditText contentEt;
		private int maxLength = -1;

		public LengthLimitWatcher(EditText contentET, int maxLength)
		{
			this.contentEt = contentET;
			this.maxLength = maxLength;
		}

		/**
		 * Counts each character from ' ' to 'z' as one unit and any other as two, and once the
		 * running count passes maxLength cuts the text just before the character that crossed it.
		 * With maxLength 12, six CJK characters count 12 and stay; a seventh makes 14 at index 6,
		 * so the text becomes its first six characters. The setText call re-enters this method,
		 * but the shortened text no longer exceeds the limit, so no further change follows, and
		 * the cursor goes back to its old end, clamped to the new length.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (contentEt != null && maxLength > 0)
			{
				Editable editable = contentEt.getText();
				String text = editable.toString();
				if (text.length() > maxLength)
				{
					text = text.substring(0, maxLength - 1);
				}
				int selEndIndex = Selection.getSelectionEnd(editable);
				int bytesCount = 0;
				for (int i = 0; i < text.length(); i++)
				{
					char c = text.charAt(i);
					if (c >= ' ' && c <= 'z')
					{
						bytesCount += 1;
					}
					else
					{
						bytesCount += 2;
					}
					if (bytesCount > maxLength)
					{
						String newStr = text.substring(0, i);
						contentEt.setText(newStr);
						editable = contentEt.getText();
						int newLen = editable.length();
						if (selEndIndex > newLen)
						{
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);
						break;
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			String text = editable.toString().trim();
			int num = text.length();
		}
	}

	/**
	 * Six-digit code used by every request; null until a stock is chosen and again after
	 * resetForm, which is what the validation and confirm checks test.
	 */
	private String stockCode;
	/**
	 * First two characters of the selected search code, sent with the stock-info query;
	 * onCodeChanged leaves it unchanged.
	 */
	private String exchangePrefix;
	/**
	 * marketType and marketCode are copied from the same reply field; marketType decides the
	 * special-market paths, while marketCode is sent in requests and matched against shareholder
	 * rows.
	 */
	private String marketType;
	private String marketCode;
	/**
	 * Maximum quantity from the validation reply, kept as text; null means unknown and skips both
	 * the keyboard cap and the over-limit warning.
	 */
	private String maxQuantity;
	/**
	 * Account chosen from TradeSession.shareholderAccounts for the stock's market; null blocks
	 * validation, the shareholder query and confirmation.
	 */
	private String shareholderAccount;
	private String upperLimit;
	private String lowerLimit;
	/**
	 * Decimal places of the price: 3 switches the price step to 0.001 and the arrow icons to their
	 * alternate drawables.
	 */
	private int priceDecimals;
	/**
	 * Intent type 0 to 5; even values are the buy variants, and 2 and 3 use seat and agreement
	 * fields instead of contact name and phone.
	 */
	private int entrustType;
	private String businessCode;
	private String presetName;
	private String confirmTitle;
	/**
	 * While true, any price text change sends validation at once; the stock-info reply sets it
	 * false after setting the starting price, and resetForm sets it true again.
	 */
	private boolean autoQueryEnabled;
	private BlockTradeEntrust.PriceRefreshThread priceThread;
	/**
	 * Loop condition for priceThread; it starts true so initHeaderAndThread starts the thread, and
	 * onDestroy sets it true to end the loop.
	 */
	private boolean threadStopped;
	private DzhHeader header;
	private TextView codeLabel;
	private TradeStockFuzzyQueryView stockQuery;
	private TextView priceLabel;
	private EditText priceInput;
	private ImageView priceDownButton;
	private ImageView priceUpButton;
	private CustomTextView suddenStopView;
	private CustomTextView suddenRiseView;
	private CustomTextView canTradeView;
	private TextView numLabel;
	private EditText numInput;
	private TextView contactLabel;
	private EditText contactInput;
	private TextView phoneLabel;
	private EditText phoneInput;
	private Button confirmButton;
	private View blockLayout;
	private View entrustLayout;
	private QuantityKeyboard keyboard;
	/**
	 * Each of these holds the latest request of its kind; handleResponse compares by identity, so
	 * a reply to an older request that was replaced here matches no branch and is dropped.
	 */
	private TradeRequest validateRequest;
	private TradeRequest shareholderRequest;
	private TradeRequest submitRequest;
	private TradeRequest lastInfoRequest;
	private TradeRequest stockInfoRequest;
	/**
	 * Text of reply field 6203, appended right after the quantity in the can-trade label.
	 */
	private String availableQuantity;

	public BlockTradeEntrust()
	{
		this.autoQueryEnabled = true;
		this.threadStopped = true;
		this.validateRequest = null;
		this.shareholderRequest = null;
		this.submitRequest = null;
		this.lastInfoRequest = null;
		this.stockInfoRequest = null;
		this.availableQuantity = "";
	}

	/**
	 * Order matters: views must exist before readIntent styles them, and the keyboard is created
	 * last, which works because the numInput listeners read the keyboard field only when touched
	 * or focused.
	 */
	@Override
	protected void init(Bundle savedInstanceState)
	{
		super.init(savedInstanceState);
		this.setContentView(R.layout.block_trade_entrust_activity);
		this.initViews();
		this.readIntent();
		this.bindListeners();
		this.initHeaderAndThread();
		this.initKeyboard();
	}

	private void initViews()
	{
		blockLayout = findViewById(R.id.rl_block_entrust);
		entrustLayout = findViewById(R.id.ll_trade_entrust);

		this.header = (DzhHeader) findViewById(R.id.dzh_header);
		this.codeLabel = (TextView) findViewById(R.id.tv_code);
		this.stockQuery = (TradeStockFuzzyQueryView) findViewById(R.id.tradestock_fuzzyquery);
		stockQuery.setEtFrame(R.color.transparent);
		this.priceLabel = (TextView) findViewById(R.id.tv_price);
		this.priceInput = (EditText) findViewById(R.id.et_price);
		this.priceUpButton = (ImageView) findViewById(R.id.img_price_up);
		this.priceDownButton = (ImageView) findViewById(R.id.img_price_down);
		this.suddenStopView = (CustomTextView) findViewById(R.id.tv_suddenStop);
		this.suddenRiseView = (CustomTextView) findViewById(R.id.tv_suddenRise);
		this.canTradeView = (CustomTextView) findViewById(R.id.tv_can);
		this.numLabel = (TextView) findViewById(R.id.tv_num);
		this.numInput = (EditText) findViewById(R.id.et_num);
		this.contactLabel = (TextView) findViewById(R.id.tv_contactName);
		this.contactInput = (EditText) findViewById(R.id.et_contactName);
		this.phoneLabel = (TextView) findViewById(R.id.tv_phone);
		this.phoneInput = (EditText) findViewById(R.id.et_phone);
		this.confirmButton = (Button) findViewById(R.id.btn_confirm);
	}

	/**
	 * Without extras entrustType stays 0, so the screen acts as a buy screen but keeps the
	 * layout's labels, and businessCode stays null.
	 */
	private void readIntent()
	{
		Bundle extras = this.getIntent().getExtras();
		if (extras != null)
		{
			this.entrustType = extras.getInt("type");
			this.presetName = extras.getString("name");
			this.applyEntrustType(this.entrustType);
		}
	}

	private void bindListeners()
	{
		this.priceDownButton.setOnClickListener(this);
		this.priceUpButton.setOnClickListener(this);
		this.stockQuery.setTradeStockFuzzyQueryListener(this);
		this.suddenRiseView.setOnClickListener(this);
		this.suddenStopView.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		// While autoQueryEnabled is true the edit validates immediately. Afterwards only buy modes
		// react, by restarting the thread's tick count so validation fires about two seconds after
		// the last change (tick 4 at 500 ms each); sell-mode price edits after the first reply
		// send nothing.
		this.priceInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (autoQueryEnabled)
				{
					requestValidation();
					return;
				}
				if (isBuyMode())
				{
					priceThread.tickCount = 0;
					priceThread.fireQuery = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		// Returns true so the field's own touch handling is skipped; the custom QuantityKeyboard
		// is shown and focus is moved by hand.
		numInput.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				keyboard.showKeyboard();
				numInput.requestFocus();
				Functions.log("mEtCount.setOnTouchListener");
				return true;
			}
		});
		numInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					keyboard.showKeyboard();
				}
				else
				{
					keyboard.hideKeyboard();
				}
			}
		});
	}

	/**
	 * Types 0, 1, 4 and 5 are contact-name and phone variants: they restore the last contact
	 * details, cap the phone at 11 characters and put the text filters on the name. Types 2 and 3
	 * relabel those fields as opposite seat and agreement number, with a numeric seat of up to 6
	 * characters and a number of up to 8, and restore nothing. businessCode is sent under key 1026
	 * by submitEntrust; values outside 0 to 5 leave the screen unchanged.
	 */
	private void applyEntrustType(int type)
	{
		switch (type)
		{
		case 0:
			this.confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
			this.confirmButton.setText("买入");
			this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
			this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
			this.priceLabel.setText("买入价");
			this.businessCode = "113";
			this.restoreLastInfo();
			this.confirmTitle = "意向买入确认";
			phoneInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(11) });
			applyInputFilters(contactInput);
			break;
		case 1:
			this.confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
			this.confirmButton.setText("卖出");
			this.numLabel.setText("卖出数量");
			this.numInput.setHint("请输入卖出数量");
			this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
			this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
			this.priceLabel.setText("卖出价");
			this.businessCode = "114";
			this.canTradeView.setText("可卖 --");
			this.restoreLastInfo();
			this.confirmTitle = "意向卖出确认";
			phoneInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(11) });
			applyInputFilters(contactInput);
			break;
		case 2:
			this.confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
			this.confirmButton.setText("买入");
			this.priceLabel.setText("买入价");
			this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
			this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
			this.businessCode = "117";
			this.confirmTitle = "成交买入确认";
			this.contactLabel.setText("对方席位");
			this.contactInput.setHint("请输入对方席位");
			this.contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.contactInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(6) });
			this.phoneLabel.setText("约定号码");
			this.phoneInput.setHint("请输入约定号码");
			this.phoneInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(8) });
			break;
		case 3:
			this.confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
			this.confirmButton.setText("卖出");
			this.priceLabel.setText("卖出价");
			this.numLabel.setText("卖出数量");
			this.numInput.setHint("请输入卖出数量");
			this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
			this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
			this.businessCode = "118";
			this.confirmTitle = "成交卖出确认";
			this.canTradeView.setText("可卖 --");
			this.contactLabel.setText("对方席位");
			this.contactInput.setHint("请输入对方席位");
			this.contactInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.contactInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(6) });
			this.phoneLabel.setText("约定号码");
			this.phoneInput.setHint("请输入约定号码");
			this.phoneInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(8) });
			break;
		case 4:
			this.confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
			this.confirmButton.setText("买入");
			this.priceLabel.setText("买入价");
			this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
			this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
			this.businessCode = "115";
			this.restoreLastInfo();
			this.confirmTitle = "定价买入确认";
			phoneInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(11) });
			applyInputFilters(contactInput);
			break;
		case 5:
			this.confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
			this.confirmButton.setText("卖出");
			this.priceLabel.setText("卖出价");
			this.numLabel.setText("卖出数量");
			this.numInput.setHint("请输入卖出数量");
			this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
			this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
			this.businessCode = "116";
			this.canTradeView.setText("可卖 --");
			this.restoreLastInfo();
			this.confirmTitle = "定价卖出确认";
			phoneInput.setFilters(new InputFilter[]
			{ new InputFilter.LengthFilter(11) });
			applyInputFilters(contactInput);
			break;
		}
	}

	/**
	 * Installs three filters that replace the view's existing ones, plus a weighted length
	 * watcher. A filter returning "" drops the inserted text and null keeps it. The LengthFilter
	 * caps raw characters at 12 and the watcher caps the weighted count at 12, so a name made of
	 * CJK characters stops at six.
	 */
	public void applyInputFilters(EditText editText)
	{
		if (editText == null)
		{
			return;
		}
		// Rejects emoji and other symbol characters
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Compiled on every call; flag 2 is Pattern.CASE_INSENSITIVE. Because find() is
				// used, one matching character anywhere in the inserted text drops the whole
				// insertion.
				Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						2 | Pattern.UNICODE_CASE);
				Matcher emojiMatcher = pattern.matcher(source);
				if (emojiMatcher.find())
				{
					return "";
				}
				return null;
			}
		};
		// Rejects input consisting of a single punctuation character
		InputFilter filter2 = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
				// matches() requires the whole inserted piece to be one listed character, so a
				// single typed punctuation mark is dropped while a pasted string containing one
				// passes.
				Matcher m = p.matcher(source.toString());
				if (m.matches())
				{
					return "";
				}
				return null;
			}
		};
		InputFilter filter3 = new InputFilter.LengthFilter(12);
		// A new watcher is added on each call, while setFilters replaces any earlier filters.
		editText.addTextChangedListener(new LengthLimitWatcher(editText, 12));
		editText.setFilters(new InputFilter[]
		{ filter, filter2, filter3 });
	}

	/**
	 * Reads the "contact,phone" pair that a successful order saved for
	 * TradeSession.currentAccount; if none is stored, it asks the server instead, and that reply
	 * fills the same two fields.
	 */
	private void restoreLastInfo()
	{
		String ret = PreferenceStore.getInstance(this).getString("lasttradeinfo" + TradeSession.currentAccount);
		if (TextUtils.isEmpty(ret))
		{
			this.requestLastTradeInfo();
		}
		else
		{
			String[] info = ret.split(",");
			this.contactInput.setText(info[0]);
			this.phoneInput.setText(info[1]);
		}
	}

	/**
	 * The thread exists before the price watcher can reach it in non-auto mode, since
	 * autoQueryEnabled stays true until the first stock-info reply.
	 */
	private void initHeaderAndThread()
	{
		this.header.create(this, this);
		this.priceThread = new BlockTradeEntrust.PriceRefreshThread();
		if (this.threadStopped)
		{
			this.priceThread.start();
			this.threadStopped = false;
		}
		this.stockQuery.getmEtCode().setHint("请输入证券代码");
		this.stockQuery.getmEtCode().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void initKeyboard()
	{
		keyboard = new QuantityKeyboard(blockLayout, this, numInput, entrustLayout);
	}

	/**
	 * A back press while the quantity keyboard is showing only closes the keyboard.
	 */
	@Override
	public void onBackPressed()
	{
		if (keyboard != null && keyboard.isShowing())
		{
			keyboard.hideKeyboard();
			return;
		}
		this.finish();
	}

	/**
	 * Setting threadStopped ends the thread's loop once its current 500 ms sleep finishes.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.threadStopped = true;
		this.priceThread = null;
	}

	/**
	 * This does nothing until the code has 6 characters and the stock-info reply has picked a
	 * shareholder account. The buy request sends the current price text. The sell request sends no
	 * price, and its function number depends on TradeSession.accountType.
	 */
	private void requestValidation()
	{
		if (this.stockCode != null && this.stockCode.length() == 6)
		{
			if (this.shareholderAccount == null)
			{
				return;
			}
			QueryResult queryResult;
			if (this.isBuyMode())
			{
				// The buy query carries the market code and the raw price text, so an empty or
				// partial price is sent as typed.
				queryResult = TradeSession.createRequest("12124").put("1021", this.marketCode).put("1019", this.shareholderAccount)
						.put("1036", this.stockCode).put("1041", this.priceInput.getText().toString()).put("1026", "85").put("1221", "")
						.put("1028", "");
			}
			else
			{
				queryResult = TradeSession.createRequest((TradeSession.accountType == 1) ? "12130" : "11146").put("1019", this.shareholderAccount)
						.put("1036", this.stockCode).put("1206", "0").put("1277", "1");
			}
			// Each request wraps one built item; registering it before sending routes the reply to
			// handleResponse.
			RequestItem[] item_arr = new RequestItem[1];
			item_arr[0] = new RequestItem(queryResult.build());
			this.validateRequest = new TradeRequest(item_arr);
			this.registRequestListener(this.validateRequest);
			this.sendRequest(this.validateRequest, false);
		}
	}

	/**
	 * Called from the validation reply before that reply is checked, so it goes out whether or not
	 * validation succeeded; it needs the same code, account and market. Its reply only fills the
	 * can-trade label.
	 */
	public void requestShareholder()
	{
		if (!TradeSession.isLoggedIn())
		{
			return;
		}
		if (this.stockCode != null && this.stockCode.length() == 6)
		{
			if (this.shareholderAccount == null)
			{
				return;
			}
			if (this.marketCode == null)
			{
				return;
			}
			QueryResult queryResult = TradeSession.createRequest("22028").put("1021", this.marketCode).put("1036", this.stockCode).put("1026", "1")
					.put("2315", "");
			RequestItem[] item_arr = new RequestItem[1];
			item_arr[0] = new RequestItem(queryResult.build());
			this.shareholderRequest = new TradeRequest(item_arr);
			this.registRequestListener(this.shareholderRequest);
			this.sendRequest(this.shareholderRequest, false);
		}
	}

	/**
	 * Called only from the confirm dialog. Price and quantity are sent as typed, not in the
	 * BigDecimal forms shown in the dialog. When the security policy is on and checkSendInterval
	 * refuses, the order is not sent and no message is shown.
	 */
	public void submitEntrust()
	{
		if (!TradeSession.isLoggedIn())
		{
			return;
		}
		if (AppFeatureConfig.isSecurityPolicy() && !SecurityPolicy.getInstance().checkSendInterval())
		{
			return;
		}
		QueryResult queryResult = TradeSession.createRequest(String.valueOf(22152)).put("1026", this.businessCode).put("1021", this.marketCode)
				.put("1019", this.shareholderAccount).put("1036", this.stockCode).put("1041", this.priceInput.getText().toString())
				.put("1040", this.numInput.getText().toString());
		// Types 2 and 3 send the seat under 1059 and the agreement number under 1347 with 2324
		// empty; the others send the contact name under 2325 and the phone under 1024.
		switch (this.entrustType)
		{
		case 2:
		case 3:
			queryResult.put("1059", this.contactInput.getText().toString()).put("2324", "")
					.put("1347", this.phoneInput.getText().toString());
			break;
		default:
			queryResult.put("2325", this.contactInput.getText().toString()).put("1024", this.phoneInput.getText().toString());
			break;
		}
		RequestItem[] item_arr = new RequestItem[1];
		item_arr[0] = new RequestItem(queryResult.build());
		this.submitRequest = new TradeRequest(item_arr);
		this.registRequestListener(this.submitRequest);
		this.sendRequest(this.submitRequest, true);
	}

	/**
	 * The reply fills the contact name from 1018 and the phone from 2002 of row 0, each blank when
	 * missing.
	 */
	public void requestLastTradeInfo()
	{
		QueryResult queryResult = TradeSession.createRequest("12364");
		RequestItem[] item_arr = new RequestItem[1];
		item_arr[0] = new RequestItem(queryResult.build());
		this.lastInfoRequest = new TradeRequest(item_arr);
		this.registRequestListener(this.lastInfoRequest);
		this.sendRequest(this.lastInfoRequest, true);
	}

	/**
	 * Returns the form to its pre-selection state and sets autoQueryEnabled before clearing the
	 * price; with stockCode already null, the watcher's immediate validation returns without
	 * sending. marketCode, shareholderAccount, upperLimit and lowerLimit keep their old values
	 * until the next stock-info reply.
	 */
	private void resetForm()
	{
		this.maxQuantity = null;
		if (this.keyboard != null)
		{
			this.keyboard.setQuantity(0);
			this.keyboard.useDefaultRounder();
		}
		this.stockCode = null;
		this.exchangePrefix = null;
		this.autoQueryEnabled = true;
		this.priceDecimals = 0;
		this.priceThread.resetFlag = false;
		this.marketType = null;
		this.priceInput.setText("");
		this.suddenRiseView.setText("涨停 -");
		this.suddenStopView.setText("跌停 -");
		if (this.isBuyMode())
		{
			this.canTradeView.setText("可买 --");
		}
		else
		{
			this.canTradeView.setText("可卖 --");
		}
		this.numInput.setText("");
	}

	/**
	 * The title comes from the "name" extra read in readIntent, which runs before
	 * initHeaderAndThread creates the header.
	 */
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig)
	{
		String title = this.presetName;
		titleConfig.style = 40;
		titleConfig.title = title;
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header)
	{
		this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace skin)
	{
		super.changeLookFace(skin);
		this.header.refreshLookFace();
	}

	/**
	 * Only the header child tagged 0 closes the screen; false is returned in every case.
	 */
	@Override
	public boolean OnChildClick(View childView)
	{
		if (((Integer) childView.getTag()).intValue() == 0)
		{
			this.finish();
		}
		return false;
	}

	/**
	 * A manual search first clears the form. The code sent is Functions.getRealCode of the result,
	 * and the first two characters of the raw code become the prefix only when it is longer than
	 * two characters; otherwise the previous prefix stays.
	 */
	@Override
	public void onStockSelected(StockSearchResult result, boolean isManualSearch)
	{
		if (isManualSearch)
		{
			this.resetForm();
		}
		this.stockCode = Functions.getRealCode(result.getCode());
		if (result.getCode().length() > 2)
		{
			this.exchangePrefix = result.getCode().substring(0, 2);
		}
		this.requestStockInfo();
	}

	/**
	 * Uses the code as typed and queries again; exchangePrefix keeps whatever the last selection
	 * left.
	 */
	@Override
	public void onCodeChanged(String code)
	{
		this.stockCode = code;
		this.requestStockInfo();
	}

	@Override
	public void onCodeCleared()
	{
		this.resetForm();
	}

	/**
	 * Notifies the security policy only for non-empty text and only when that feature is on.
	 */
	@Override
	public void onCodeTextChanged(CharSequence childView)
	{
		if (AppFeatureConfig.isSecurityPolicy() && !TextUtils.isEmpty(childView.toString()))
		{
			SecurityPolicy.getInstance().onEditTextContentChanged(SecurityPolicy.ActionKind.ACTION_KIND_PUTONG_CODE_EDITTEXT);
		}
	}

	/**
	 * Needs a code and a logged-in session; an absent prefix is sent as an empty string.
	 */
	private void requestStockInfo()
	{
		String queryStock = this.stockCode;
		if (queryStock == null)
		{
			return;
		}
		if (!TradeSession.isLoggedIn())
		{
			return;
		}
		QueryResult queryResult = TradeSession.createRequest("11102")
				.put("1003", (TextUtils.isEmpty(this.exchangePrefix) ? "" : this.exchangePrefix)).put("1036", queryStock);
		RequestItem[] items = new RequestItem[1];
		items[0] = new RequestItem(queryResult.build());
		this.stockInfoRequest = new TradeRequest(items);
		this.registRequestListener(this.stockInfoRequest);
		this.sendRequest(this.stockInfoRequest, true);
	}

	/**
	 * Types 0, 2 and 4 are buys; every other value, including an unknown type, counts as a sell.
	 */
	private boolean isBuyMode()
	{
		return this.entrustType == 0 || this.entrustType == 2 || this.entrustType == 4;
	}

	/**
	 * Market type "22" enables the fallback account search on market "3" rows and the 200-step
	 * keyboard rounder.
	 */
	private boolean isSpecialMarket()
	{
		return "22".equals(this.marketType);
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response)
	{
		super.handleResponse(request, response);
		if (request == this.stockInfoRequest)
		{
			TradeResponse tradeResponse = (TradeResponse) response;
			RequestItem result = tradeResponse.getRequestItem();
			if (RequestItem.isValid(result, this))
			{
				byte[] content = result.getData();
				QueryResult queryContent = QueryResult.parse(content);
				String body = ResponseHelper.getBody(content);
				if (!queryContent.isSuccess())
				{
					return;
				}
				if (TextUtils.isEmpty(queryContent.getString(0, "1036")))
				{
					return;
				}
				String isHasName = queryContent.getString(0, "1037");
				if (!TextUtils.isEmpty(isHasName))
				{
					this.stockQuery.setStockName(isHasName);
				}
				this.marketType = queryContent.getString(0, "1021");
				this.marketCode = queryContent.getString(0, "1021");
				boolean isFoundMarket = false;
				this.shareholderAccount = null;
				// Scans from the last row to the first, with column 0 as market, 1 as account and
				// 2 as flag. A matching row flagged "1" is taken and ends the scan; otherwise each
				// match overwrites the previous pick, so the lowest-index match wins. Example:
				// unflagged rows A and B for the same market give A; if either one is flagged,
				// that one is chosen.
				if (TradeSession.shareholderAccounts != null)
				{
					for (int j = TradeSession.shareholderAccounts.length - 1; j >= 0; --j)
					{
						if (TradeSession.shareholderAccounts[j][0].equals(this.marketCode))
						{
							String isDefault = TradeSession.shareholderAccounts[j][2];
							if (isDefault == null || !isDefault.equals("1"))
							{
								this.shareholderAccount = TradeSession.shareholderAccounts[j][1];
								isFoundMarket = true;
							}
							else
							{
								this.shareholderAccount = TradeSession.shareholderAccounts[j][1];
								isFoundMarket = true;
								break;
							}
						}
					}
				}
				// For market type "22" with no direct match, the same scan is repeated over rows
				// of market "3".
				if (!isFoundMarket && this.isSpecialMarket() && TradeSession.shareholderAccounts != null)
				{
					for (int j = TradeSession.shareholderAccounts.length - 1; j >= 0; --j)
					{
						if ("3".equals(TradeSession.shareholderAccounts[j][0]))
						{
							String isDefault = TradeSession.shareholderAccounts[j][2];
							if (isDefault == null || !isDefault.equals("1"))
							{
								this.shareholderAccount = TradeSession.shareholderAccounts[j][1];
								isFoundMarket = true;
							}
							else
							{
								this.shareholderAccount = TradeSession.shareholderAccounts[j][1];
								isFoundMarket = true;
								break;
							}
						}
					}
				}
				// Only the 8704 build warns here when no account was found; otherwise the missing
				// account shows up at confirmation.
				if (AppFeatureConfig.getAppFlag() == 8704 && !isFoundMarket)
				{
					this.promptTrade("未开立相应市场股东账户");
				}
				// Only a value of 3 selects the alternate arrow drawables for the mode's colour.
				this.priceDecimals = Functions.toInt(queryContent.getBodyValue(body, "3801"));
				if (this.isBuyMode())
				{
					if (this.priceDecimals == 3)
					{
						this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red2);
						this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red2);
					}
					else
					{
						this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_red);
						this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_red);
					}
				}
				else if (this.priceDecimals == 3)
				{
					this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue2);
					this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue2);
				}
				else
				{
					this.priceUpButton.setBackgroundResource(R.drawable.wt_price_up_blue);
					this.priceDownButton.setBackgroundResource(R.drawable.wt_price_down_blue);
				}
				// The starting price prefers field 1181 and falls back to 1178, each formatted to
				// priceDecimals and used only when it is non-empty, not "--" and greater than
				// zero. It is set while autoQueryEnabled is still true, so the price watcher sends
				// validation before the flag is cleared below; if neither value qualifies, nothing
				// triggers validation here.
				String closePrice1 = queryContent.getString(0, "1181");
				String closePrice2 = queryContent.getString(0, "1178");
				closePrice1 = TradeSession.formatPrice(closePrice1, "" + this.priceDecimals);
				closePrice2 = TradeSession.formatPrice(closePrice2, "" + this.priceDecimals);
				this.upperLimit = queryContent.getString(0, "1172");
				this.upperLimit = TradeSession.formatPrice(this.upperLimit, "" + this.priceDecimals);
				this.lowerLimit = queryContent.getString(0, "1173");
				this.lowerLimit = TradeSession.formatPrice(this.lowerLimit, "" + this.priceDecimals);
				if (!TextUtils.isEmpty(closePrice1) && !"--".equals(closePrice1)
						&& Double.compare(DateUtil.toDouble(closePrice1), 0.0) == 1)
				{
					this.priceInput.setText(closePrice1);
				}
				else if (!TextUtils.isEmpty(closePrice2) && !"--".equals(closePrice2)
						&& Double.compare(DateUtil.toDouble(closePrice2), 0.0) == 1)
				{
					this.priceInput.setText(closePrice2);
				}
				this.suddenRiseView.setText("涨停 " + this.upperLimit);
				this.suddenStopView.setText("跌停 " + this.lowerLimit);
				this.autoQueryEnabled = false;
			}
		}
		else if (request == this.validateRequest)
		{
			this.requestShareholder();
			TradeResponse tresponse = (TradeResponse) response;
			RequestItem result = tresponse.getRequestItem();
			if (RequestItem.isValid(result, this))
			{
				byte[] content = result.getData();
				QueryResult queryContent = QueryResult.parse(content);
				if (!queryContent.isSuccess())
				{
					return;
				}
				if (queryContent.getRowCount() == 0)
				{
					return;
				}
				// Buys read the maximum from 1462 and sells from 1061. The keyboard caps at that
				// number, rounding by 200 on the special market and by its default otherwise, and
				// sells switch it to exact mode.
				if (this.isBuyMode())
				{
					this.maxQuantity = queryContent.getString(0, "1462");
				}
				else
				{
					this.maxQuantity = queryContent.getString(0, "1061");
				}
				if (this.maxQuantity != null)
				{
					if (this.isSpecialMarket())
					{
						this.keyboard.useRounder200();
					}
					else
					{
						this.keyboard.useDefaultRounder();
					}
					this.keyboard.setQuantity((int) DateUtil.parseLong(this.maxQuantity));
				}
				if (this.isBuyMode())
				{
					this.keyboard.setExactMode(false);
				}
				else
				{
					this.keyboard.setExactMode(true);
				}
			}
		}
		else if (request == this.shareholderRequest)
		{
			TradeResponse tresponse = (TradeResponse) response;
			RequestItem result = tresponse.getRequestItem();
			if (RequestItem.isValid(result, this))
			{
				byte[] content = result.getData();
				QueryResult queryContent = QueryResult.parse(content);
				this.availableQuantity = queryContent.getString(0, "6203");
				this.availableQuantity = Functions.nonNull(this.availableQuantity);
				// The label reads "可卖" in sell modes and "可买" in buy modes. With a known maximum
				// it shows that number followed by the 6203 text, or by "股" when that text is
				// empty; for example, a maximum of "3000" with empty 6203 gives "可买 3000股", and
				// the 8601 build prints the number through DateUtil.parseLong. Without a maximum
				// an underscore takes the number's place.
				if (!this.isBuyMode())
				{
					if (this.maxQuantity != null)
					{
						if (!TextUtils.isEmpty(this.availableQuantity))
						{
							if (AppFeatureConfig.getAppFlag() == 8601)
							{
								this.canTradeView.setText("可卖 " + DateUtil.parseLong(this.maxQuantity) + this.availableQuantity);
							}
							else
							{
								this.canTradeView.setText("可卖 " + this.maxQuantity + this.availableQuantity);
							}
						}
						else if (AppFeatureConfig.getAppFlag() == 8601)
						{
							this.canTradeView.setText("可卖 " + DateUtil.parseLong(this.maxQuantity) + "股");
						}
						else
						{
							this.canTradeView.setText("可卖 " + this.maxQuantity + "股");
						}
					}
					else if (!TextUtils.isEmpty(this.availableQuantity))
					{
						this.canTradeView.setText("可卖 _" + this.availableQuantity);
					}
					else
					{
						this.canTradeView.setText("可卖 _股");
					}
				}
				else if (this.maxQuantity != null)
				{
					if (!TextUtils.isEmpty(this.availableQuantity))
					{
						if (AppFeatureConfig.getAppFlag() == 8601)
						{
							this.canTradeView.setText("可买 " + DateUtil.parseLong(this.maxQuantity) + this.availableQuantity);
						}
						else
						{
							this.canTradeView.setText("可买 " + this.maxQuantity + this.availableQuantity);
						}
					}
					else if (AppFeatureConfig.getAppFlag() == 8601)
					{
						this.canTradeView.setText("可买 " + DateUtil.parseLong(this.maxQuantity) + "股");
					}
					else
					{
						this.canTradeView.setText("可买 " + this.maxQuantity + "股");
					}
				}
				else if (!TextUtils.isEmpty(this.availableQuantity))
				{
					this.canTradeView.setText("可买 _" + this.availableQuantity);
				}
				else
				{
					this.canTradeView.setText("可买 _股");
				}
			}
		}
		else if (request == this.submitRequest)
		{
			TradeResponse tresponse = (TradeResponse) response;
			RequestItem result = tresponse.getRequestItem();
			if (RequestItem.isValid(result, this))
			{
				byte[] content = result.getData();
				QueryResult queryContent = QueryResult.parse(content);
				// A failure shows the server message. On success the contract number from 1042 is
				// shown, the contact variants save "contact,phone" for restoreLastInfo, types 2
				// and 3 clear both fields, and the stock query view is reset.
				if (!queryContent.isSuccess())
				{
					this.promptTrade(queryContent.getMessage());
				}
				else
				{
					this.promptTrade("委托请求提交成功。合同号为：" + queryContent.getString(0, "1042"));
					if (this.entrustType != 2 && this.entrustType != 3)
					{
						PreferenceStore.getInstance(this).putString("lasttradeinfo" + TradeSession.currentAccount,
								this.contactInput.getText().toString() + "," + this.phoneInput.getText().toString());
					}
					else
					{
						this.contactInput.setText("");
						this.phoneInput.setText("");
					}
					this.stockQuery.reset();
				}
			}
		}
		else if (request == this.lastInfoRequest)
		{
			TradeResponse tresponse = (TradeResponse) response;
			RequestItem result = tresponse.getRequestItem();
			if (RequestItem.isValid(result, this))
			{
				byte[] content = result.getData();
				QueryResult queryContent = QueryResult.parse(content);
				if (!queryContent.isSuccess())
				{
					return;
				}
				if (queryContent.getRowCount() > 0)
				{
					String contactContent = queryContent.getString(0, "1018");
					if (contactContent == null)
					{
						contactContent = "";
					}
					this.contactInput.setText(contactContent);
					String phoneContent = queryContent.getString(0, "2002");
					if (phoneContent == null)
					{
						phoneContent = "";
					}
					this.phoneInput.setText(phoneContent);
				}
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure with its toast: missing code, price or
	 * quantity (only while the price field is enabled), code not six characters, no account, no
	 * quantity, a missing contact pair, and for contact variants a phone that is not 11 characters
	 * long.
	 */
	private void validateAndConfirm()
	{
		if (this.priceInput.isEnabled() && (this.stockCode == null || this.priceInput.getText().length() == 0
				|| this.priceInput.getText().toString().equals(".") || this.numInput.getText().length() == 0))
		{
			this.showToast(0);
			return;
		}
		if (this.stockCode == null || this.stockCode.length() != 6)
		{
			this.showToast(1);
			return;
		}
		if (this.shareholderAccount == null)
		{
			this.showToast(2);
			return;
		}
		if (this.numInput.getText().length() == 0)
		{
			this.showToast(4);
			return;
		}
		if (TextUtils.isEmpty(this.contactInput.getText().toString())
				|| TextUtils.isEmpty(this.phoneInput.getText().toString()))
		{
			if (this.entrustType != 2 && this.entrustType != 3)
			{
				this.showToast(6);
			}
			else
			{
				this.showToast(5);
			}
			return;
		}
		if (this.entrustType != 2 && this.entrustType != 3 && this.phoneInput.getText().toString().length() != 11)
		{
			this.showToast(7);
			return;
		}
		String text = "";
		DialogModel model = DialogModel.create();
		model.add("股东账号:", this.shareholderAccount);
		model.add("证券代码:", this.stockCode);
		model.add("证券名称:", this.stockQuery.getStockName());
		// BigDecimal gives the dialog a normalised form, for example "0010" shows as 10, while
		// submitEntrust still sends the raw text.
		model.add("委托价格:", new BigDecimal(this.priceInput.getText().toString()).toString().trim());
		model.add("委托数量:", new BigDecimal(this.numInput.getText().toString()).toString());
		if (this.entrustType == 2 || this.entrustType == 3)
		{
			model.add("对方席位:", this.contactInput.getText().toString());
			model.add("约定号码:", this.phoneInput.getText().toString());
		}
		else
		{
			model.add("联系人姓名:", this.contactInput.getText().toString());
			model.add("手机号码:", this.phoneInput.getText().toString());
		}
		// The over-limit line is only a warning and confirmation stays possible. Example: quantity
		// 5000 with maximum "3000" adds the line, while 3000 does not.
		if (this.maxQuantity != null && !this.maxQuantity.equals("")
				&& Functions.toInt(this.numInput.getText().toString()) > (int) Functions.parseDouble(this.maxQuantity))
		{
			text = (String.valueOf(text)
					+ String.format("%s数量大于最大%s,交易可能不会成功!\n", new Object[] { this.isBuyMode() ? "买入" : "卖出", this.isBuyMode() ? "可买" : "可卖" }));
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(this.confirmTitle);
		dialog.setRows(model.getTableList());
		dialog.setContent(text);
		dialog.setCancelable(true);
		// Only the confirm button sends the order; cancel does nothing further.
		dialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.OnDialogListener()
		{
			@Override
			public void onListener()
			{
				submitEntrust();
			}
		});
		dialog.setCancelButton(this.getString(R.string.cancel), new BaseDialog.OnDialogListener()
		{
			@Override
			public void onListener()
			{
			}
		});
		dialog.showFrom(this);
	}

	/**
	 * Each type shows one fixed message centred on screen; type 1 changes its wording for the 8684
	 * build, and any type outside 0 to 7 gets the last message.
	 */
	public void showToast(int type)
	{
		if (type == 0)
		{
			Toast toast = Toast.makeText(this, "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u3001\u4ef7\u683c\u3001\u6570\u91cf\u90fd\u5fc5\u987b\u586b\u5199\u3002",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 1)
		{
			Toast toast = Toast.makeText(this,
					((AppFeatureConfig.getAppFlag() != 8684) ? "\u3000\u3000\u80a1\u7968\u4ee3\u7801\u987b\u4e3a\u5b8c\u6574 6 \u4f4d\u3002"
							: "\u60a8\u7684\u8f93\u5165\u80a1\u7968\u4ee3\u7801\u683c\u5f0f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01"),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 2)
		{
			Toast toast = Toast.makeText(this,
					"\u3000\u3000\u6ca1\u6709\u5339\u914d\u7684\u80a1\u4e1c\u8d26\u53f7\uff0c\u65e0\u6cd5\u4ea4\u6613\u3002", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 3)
		{
			Toast toast = Toast.makeText(this,
					"\u3000\u3000\u6b63\u5728\u83b7\u53d6\u6570\u636e\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 4)
		{
			Toast toast = Toast.makeText(this, "\u3000\u3000\u8bf7\u8f93\u5165\u59d4\u6258\u6570\u91cf", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 5)
		{
			Toast toast = Toast.makeText(this,
					"\u3000\u3000\u8bf7\u8f93\u5165\u5bf9\u65b9\u5e2d\u4f4d\u548c\u7ea6\u5b9a\u53f7\u7801", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 6)
		{
			Toast toast = Toast.makeText(this,
					"\u3000\u3000\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba\u59d3\u540d\u3001\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if (type == 7)
		{
			Toast toast = Toast.makeText(this,
					"\u3000\u3000\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(this,
					"\u3000\u3000\u59d4\u6258\u8bf7\u6c42\u63d0\u4ea4\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_confirm)
		{
			if (this.keyboard.isShowing())
			{
				this.keyboard.hideKeyboard();
			}
			this.validateAndConfirm();
		}
		else if (id == R.id.img_price_down)
		{
			// The down arrow acts when a stock name is non-empty, or on the 8663 build when a code
			// is set; the up arrow's early return below is the exact negation of this test.
			if ((this.stockCode != null && AppFeatureConfig.getAppFlag() == 8663) || !this.stockQuery.getStockName().equals(""))
			{
				if (this.priceInput.getText().toString() != null && !this.priceInput.getText().toString().equals(""))
				{
					double price = CanvasUtil.parseDouble(this.priceInput.getText().toString());
					// Steps down by 0.001 or 0.01 according to priceDecimals while the price is
					// above one step; otherwise the field becomes "0". Example: 10.00 with two
					// decimals gives 9.99, and 0.01 gives 0.
					if (price > 0.001 && this.priceDecimals == 3)
					{
						this.priceInput.setText(CanvasUtil.formatDecimal(price - 0.001, "0.000"));
					}
					else if (price > 0.01 && this.priceDecimals == 2)
					{
						this.priceInput.setText(CanvasUtil.formatDecimal(price - 0.01, "0.00"));
					}
					else
					{
						this.priceInput.setText("0");
					}
				}
			}
		}
		else if (id == R.id.img_price_up)
		{
			if ((this.stockCode == null || AppFeatureConfig.getAppFlag() != 8663) && this.stockQuery.getStockName().equals(""))
			{
				return;
			}
			// Adds one step, 0.001 for three decimals and 0.01 otherwise, so 9.99 becomes 10.00;
			// an empty field starts at one step.
			if (this.priceInput.getText().toString() != null && !this.priceInput.getText().toString().equals(""))
			{
				double price = CanvasUtil.parseDouble(this.priceInput.getText().toString());
				if (this.priceDecimals == 3)
				{
					this.priceInput.setText(CanvasUtil.formatDecimal(price + 0.001, "0.000"));
				}
				else
				{
					this.priceInput.setText(CanvasUtil.formatDecimal(price + 0.01, "0.00"));
				}
			}
			else if (this.priceDecimals == 3)
			{
				this.priceInput.setText("0.001");
			}
			else
			{
				this.priceInput.setText("0.01");
			}
		}
		else if (id == R.id.tv_suddenRise)
		{
			// The limit labels copy the last formatted limit price into the field, which then
			// reaches the price watcher like any edit.
			this.priceInput.setText(this.upperLimit);
		}
		else if (id == R.id.tv_suddenStop)
		{
			this.priceInput.setText(this.lowerLimit);
		}
	}

	/**
	 * Counts 500 ms ticks. The price watcher resets tickCount and sets fireQuery, and validation
	 * fires on the check where the count equals exactly 4; because the count keeps rising past 4
	 * and fireQuery stays set, it fires once per reset rather than every two seconds.
	 */
	class PriceRefreshThread extends Thread
	{
		public int tickCount = 0;
		public boolean fireQuery = false;
		public int elapsedTicks = 0;
		public boolean resetFlag = false;

		@Override
		public void run()
		{
			this.setName("PriceheartThread");
			while (!BlockTradeEntrust.this.threadStopped)
			{
				// Re-validate once the price has been unchanged for four ticks
				if (this.fireQuery && this.tickCount == 4)
				{
					BlockTradeEntrust.this.requestValidation();
				}
				try
				{
					Thread.sleep(500L);
				}
				catch (InterruptedException ex)
				{
					Functions.log("EntrustNew", ex.toString());
				}
				++this.tickCount;
				++this.elapsedTicks;
			}
		}
	}
}

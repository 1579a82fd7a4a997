/*
 * Runs the stock-options trading home screen: a capital panel, quick action tiles and several
 * grouped list menus read from string-array resources. A tile or row opens its order or query
 * screen only while logged in with login mode 2, and opens login otherwise. onCreateView builds
 * the views in a fixed order (initViews, loadFieldNames, initListViews, bindListeners), because
 * later steps use the views and the sequencer that earlier steps create. Fund data comes from a
 * 12578 trade request; handleResponse picks one row, feeds it to the capital panel and fills the
 * fund-detail popup. onResume also moves the shared static StepSequencer through
 * TradeLoginInfoScreen.loginInfoRows, and sequenceCallback carries it on after each step.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import com.android.dazhihui.R;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.config.TradeFieldConfig;
import com.android.dazhihui.ui.delegate.model.AccountManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.TradeLogin;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.margin.AccountPass;
import com.android.dazhihui.ui.delegate.screen.newstock.QueryCallback;
import com.android.dazhihui.ui.delegate.screen.otc.OtcConfig;
import com.android.dazhihui.ui.delegate.screen.trade.AuthenticationPass;
import com.android.dazhihui.ui.delegate.screen.trade.TradeChecklistMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.view.AccountLayout;
import com.android.dazhihui.ui.delegate.view.CapitalView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StepSequencer;

import java.util.Comparator;

/**
 * Stock options home menu screen.
 */
public class StockOptionsMenu extends DelegateBaseFragment implements AccountManager.LoginStateListener, CapitalView.CapitalClickListener {

	/**
	 * One adapter per menu group, index-aligned with listViews, itemLabels and itemParams;
	 * initListViews sizes all four from the StockOptionsMenuMainIds array.
	 */
	private StockOptionsAdapter[] adapters;
	/**
	 * Mirrors onHiddenChanged; the step sequence and onResume check it so that nothing advances
	 * while the fragment is hidden.
	 */
	private boolean hidden = false;
	private LinearLayout listContainer;
	private AccountLayout accountLayout;
	private View rootView;
	private CapitalView capitalPanel;
	private LinearLayout buyLayout;
	private LinearLayout sellLayout;
	private LinearLayout cancelLayout;
	private LinearLayout searchLayout;
	private RelativeLayout contentLayout;
	/**
	 * Set true at the end of onCreateView, which has already requested fund data, so the first
	 * onResume after creation skips a second request; onResume sets it back to false.
	 */
	private boolean viewCreated;
	private LinearLayout holdingLayout;
	private QueryResult fundDetail;
	private SelfPopwindow popWindow;
	private LinearLayout zykLayout;
	/**
	 * Value cells of the popup table, index-aligned with fieldCodes; they exist only once
	 * updateFundDetail has built popWindow.
	 */
	private TextView[] valueViews;
	private NoScrollListView[] listViews;
	private Button exitButton;
	private LinearLayout.LayoutParams[] itemParams;
	private int activeIndex = -1;
	/**
	 * loadFieldNames fills this from config 12579, but building the popup in updateFundDetail
	 * replaces it, and fieldLabels, with config 11105.
	 */
	private String[] fieldCodes;
	private int fieldCount;
	private LinearLayout loginLayout;
	/**
	 * Row of fundDetail chosen in handleResponse; updateFundDetail reads every popup value from
	 * this row.
	 */
	private int selectedIndex;
	private String[] fieldLabels;
	private String[][] itemLabels;
	private LayoutInflater inflater;
	/**
	 * Static, so it is shared by all instances; dismissDialogs closes whichever dialog
	 * showForcePasswordDialog stored here last.
	 */
	private static BaseDialog dialog;
	/**
	 * Holds the most recent fund request; handleResponse compares by identity, so only the
	 * response to this exact object is parsed.
	 */
	private TradeRequest fundRequest = null;
	private StepSequencer sequencer;
	private Double balance = 0.0;
	private int sectionIndex = -1;
	/**
	 * When set, it receives every response after this fragment has handled it.
	 */
	private QueryCallback newStockListener = null;
	/**
	 * Handed to the StepSequencer in initListViews. When a step finishes, it advances only while
	 * still logged in and visible. On an error it shows a dialog: one listener advances
	 * unconditionally, the other only while logged in and visible.
	 */
	private StepSequencer.SequenceCallback sequenceCallback = new StepSequencer.SequenceCallback() {

		@Override
		public void onSequenceDone() {
			if (!TradeSession.isLoggedIn() || hidden) {
				return;
			}
			requestNextStep();
		}

		@Override
		public void onSequenceError(String msg) {
			promptTrade("提示", msg, "确定", null, new BaseDialog.OnDialogListener() {
				@Override
				public void onListener() {
					requestNextStep();
				}
			}, null, new BaseDialog.OnDialogListener() {
				@Override
				public void onListener() {
					if (!TradeSession.isLoggedIn() || hidden) {
						return;
					}
					requestNextStep();
				}
			});
		}
	};

	/**
	 * Redraws contentLayout on any message it receives.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			contentLayout.invalidate();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.stockoptions_menu_main_gp, container, false);
		initViews();
		loadFieldNames();
		// Must run before bindListeners, which loops over listViews, and before onResume, which
		// needs the sequencer created here.
		initListViews();
		bindListeners();
		updateAccountVisibility();
		resetState();
		// Only a mode-2 login has fund data to fetch; otherwise updateCapitalVisibility has
		// already shown the login layout.
		if (TradeSession.isLoggedIn() && TradeSession.loginMode == 2) {
			requestFundDetail();
		}
		viewCreated = true;
		return rootView;
	}

	/**
	 * Clearing popWindow makes the next updateFundDetail rebuild the popup table from scratch.
	 */
	public void resetState() {
		capitalPanel.showPlaceholder();
		activeIndex = -1;
		popWindow = null;
		OtcConfig.config = null;
	}

	@Override
	public void dismissDialogs() {
		// sequencer is null if this runs before onCreateView.
		if (sequencer != null) {
			sequencer.cancel();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * AccountManager calls this when the session ends; showLogoutConfirm calls it too, so the
	 * screen falls back to the login layout.
	 */
	@Override
	public void hasLoginOut() {
		updateAccountVisibility();
		capitalPanel.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Undoes the addListener made in onResume.
		AccountManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Outside a mode-2 login nothing below applies; only the creation flag is cleared.
		if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 2) {
			viewCreated = false;
			return;
		}
		// Returning to a visible fragment with no login pending refreshes the panels and fetches
		// fund data again; viewCreated blocks this right after creation.
		if (!isHidden() && !hidden && !viewCreated && !AccountManager.getInstance(getActivity()).isLoginPending()
				&& TradeSession.isLoggedIn() && TradeSession.loginMode == 2) {
			updateAccountVisibility();
			loginLayout.setVisibility(View.GONE);
			capitalPanel.setVisibility(View.VISIBLE);
			requestFundDetail();
		}
		AccountManager.getInstance(getActivity()).addListener(this);
		if (TradeLogin.autoLoginPending && !isHidden() && !hidden && TradeSession.loginMode == 2) {
			TradeLogin.autoLoginPending = false;
		}
		viewCreated = false;
		// Step sequence: it runs only when login info rows or an account exist and the sequencer
		// is not busy. currentStep and stepCount are static, so they survive screen changes
		// between steps.
		if (TradeSession.loginMode == 2 && (TradeLoginInfoScreen.hasLoginInfo() || !TextUtils.isEmpty(TradeLoginInfoScreen.loginInfoAccount))
				&& !sequencer.isBusy() && !hidden) {
			// currentStep == -1 means not started: stepCount is taken from the rows and the
			// sequence starts at step 0.
			if (TradeSession.isLoggedIn() && StepSequencer.currentStep == -1) {
				StepSequencer.stepCount = TradeLoginInfoScreen.loginInfoRows.length;
				StepSequencer.currentStep = 0;
				sequencer.runStep(getActivity(), StepSequencer.currentStep, this);
			} else if (StepSequencer.currentStep < StepSequencer.stepCount) {
				String currentType = TradeLoginInfoScreen.loginInfoRows[StepSequencer.currentStep][1];
				// Each row's first column is split on the character with code 2. The backslash
				// escapes it for the regex, and limit -1 keeps trailing empty fields so index 2
				// stays meaningful.
				String[] parts = TradeLoginInfoScreen.loginInfoRows[StepSequencer.currentStep][0].split("\\" + String.valueOf((char) 2), -1);
				// type "2" in auto mode runs the same step again without advancing
				if (!currentType.equals("2") || !TradeLoginInfoScreen.loginInfoLoaded) {
					// A type "8" step whose third field is "1" ends the session and reopens login
					// instead of continuing.
					if (currentType.equals("8") && parts.length > 2 && parts[2].trim().equals("1")) {
						TradeSession.logout();
						TradeManager.getInstance().reset();
						TradeSession.openLogin(getActivity());
						return;
					}
					// skipAdvance is a one-shot flag. Example: currentStep 1 of type "3" with
					// skipAdvance false becomes 2 and step 2 runs; with skipAdvance true, step 1
					// runs again and the flag is cleared.
					if (StepSequencer.skipAdvance) {
						StepSequencer.skipAdvance = false;
					} else {
						StepSequencer.currentStep++;
					}
				}
				sequencer.runStep(getActivity(), StepSequencer.currentStep, this);
			}
		}
		// Checked on every resume, so the notice comes back until AuthenticationPass leaves
		// STATE_NONE.
		showPasswordChangeNotice();
	}

	private void showPasswordChangeNotice() {
		// Only the build whose app flag is 8617 shows the forced password-change notice.
		if (AppFeatureConfig.getAppFlag() != 8617) {
			return;
		}
		if (AuthenticationPass.currentState == AuthenticationPass.STATE_NONE) {
			return;
		}
		showForcePasswordDialog(" 您已经自动开通网上交易,请立即修改通讯密码,通讯密码原密码统一为888888 ");
	}

	/**
	 * Moves the shared step pointer forward and runs that step; callers check login and visibility
	 * first where needed.
	 */
	private void requestNextStep() {
		StepSequencer.currentStep++;
		sequencer.runStep(getActivity(), StepSequencer.currentStep, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from a step's screen makes the sequencer retry the current step.
		if (resultCode != 2) {
			return;
		}
		sequencer.retryStep();
	}

	/**
	 * Not cancelable, so the user can only confirm; confirming opens AuthenticationPass with
	 * UPDATE_FORCE set. The dialog is kept in the static field so dismissDialogs can close it.
	 */
	private void showForcePasswordDialog(String message) {
		dialog = new BaseDialog();
		dialog.setContent(message);
		dialog.setTitle("信息提示");
		dialog.setCancelable(false);
		dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				Bundle params = new Bundle();
				params.putBoolean("UPDATE_FORCE", true);
				startActivity(AuthenticationPass.class, params);
			}
		});
		dialog.showFrom(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	/**
	 * Builds the popup table lazily on the first call after resetState, then binds values from
	 * fundDetail's selected row. On a null or empty result it only reports an error when a popup
	 * was requested, and leaves the old values in place.
	 */
	private void updateFundDetail(QueryResult result, boolean showPopup) {
		int i = 0;
		if (result == null || result.getRowCount() == 0) {
			if (showPopup) {
				promptTrade("数据异常，请稍候再试...");
			}
			return;
		}
		if (popWindow == null) {
			// Popup fields come from config 11105, which overwrites the 12579 field set loaded by
			// loadFieldNames; fieldCount is set only here.
			String[][] fieldConfig = TradeFieldConfig.getFields("11105");
			fieldLabels = fieldConfig[0];
			fieldCodes = fieldConfig[1];
			fieldCount = fieldCodes.length;
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
			TableLayout tableLayout = (TableLayout) linearLayout.findViewById(R.id.auto_table);
			TableRow[] tableRows = new TableRow[fieldCount];
			TextView[] titles = new TextView[fieldCount];
			valueViews = new TextView[fieldCount];
			// one row per field: label and value
			for (i = 0; i < fieldCount; i++) {
				tableRows[i] = new TableRow(getActivity());
				// 0x11 is Gravity.CENTER (center vertical 0x10 combined with center horizontal
				// 0x01).
				tableRows[i].setGravity(0x11);
				titles[i] = new TextView(getActivity());
				titles[i].setTextColor(getResources().getColor(R.color.black));
				titles[i].setGravity(Gravity.LEFT);
				titles[i].setPadding(10, 5, 10, 5);
				tableRows[i].addView(titles[i]);
				titles[i].setText(fieldLabels[i]);
				valueViews[i] = new TextView(getActivity());
				valueViews[i].setTextColor(getResources().getColor(R.color.black));
				valueViews[i].setGravity(Gravity.LEFT);
				valueViews[i].setPadding(70, 5, 10, 5);
				tableRows[i].addView(valueViews[i]);
				valueViews[i].setText("--");
				tableLayout.addView(tableRows[i]);
			}
			popWindow = new SelfPopwindow(getActivity());
			popWindow.setContent(linearLayout);
			popWindow.setTitle("资金详情");
		}
		// bind values from current selected index
		for (i = 0; i < fieldCount; i++) {
			// nonNull lets the equals checks below run on a missing field.
			String value = Functions.nonNull(result.getString(selectedIndex, fieldCodes[i]));
			if (fieldCodes[i].equals("1028")) {
				value = TradeSession.formatValue("1028", value);
			}
			// Color is applied before the "--" substitution, so an empty change field is colored
			// black.
			if (fieldCodes[i].equals("1064") || fieldCodes[i].equals("2223") || fieldCodes[i].equals("6099")) {
				applyChangeColor(value, valueViews[i]);
			}
			if (value.equals("")) {
				value = "--";
			}
			valueViews[i].setText(value);
		}
		// Values are refreshed on every response, but the popup is opened only for the tvDetail
		// request.
		if (showPopup) {
			popWindow.show(this.rootView);
		}
	}

	/**
	 * Returns early while the views do not yet exist, since show() can run before onCreateView.
	 */
	private void updateAccountVisibility() {
		if (accountLayout == null) {
			return;
		}
		if (TradeSession.isLoggedIn() && TradeSession.loginMode == 2) {
			accountLayout.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			// Posted so the height is measured first; the layout starts shifted up by its own
			// height until the user toggles it open.
			accountLayout.post(new Runnable() {
				@Override
				public void run() {
					accountLayout.setTranslationY(-accountLayout.getHeight());
				}
			});
			// With two-step login the layout is reloaded for the current login mode; otherwise it
			// only refreshes.
			if (AppFeatureConfig.isSupportTwoStepLogin()) {
				accountLayout.setData(TradeSession.loginMode);
			} else {
				accountLayout.refresh();
			}
			capitalPanel.setTipHidden(false);
		} else {
			accountLayout.setTranslationY(-accountLayout.getHeight());
			accountLayout.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		super.show();
		updateCapitalVisibility();
		updateAccountVisibility();
		if (!TradeSession.isLoggedIn()) {
			return;
		}
		if (rootView != null && TradeSession.loginMode == 2) {
			resetState();
			requestFundDetail();
		}
	}

	private void updateCapitalVisibility() {
		if (loginLayout == null) {
			return;
		}
		if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 2) {
			loginLayout.setVisibility(View.VISIBLE);
			capitalPanel.setVisibility(View.GONE);
			capitalPanel.setTipHidden(false);
		} else {
			loginLayout.setVisibility(View.GONE);
			capitalPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row adapter for one menu group. titles and visibilities must have the same length, because
	 * getView indexes both by position; initListViews marks every extra view INVISIBLE.
	 */
	class StockOptionsAdapter extends BaseAdapter {
		private int[] visibilities;
		public String[] titles;

		public void setTitles(String[] titles) {
			this.titles = titles;
		}

		public void setVisibilities(int[] visibilities) {
			this.visibilities = visibilities;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through the ItemHolder tag, so findViewById runs only when a row
			// is first inflated.
			ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.margin_main_listitem_layout_test, null);
				holder = new ItemHolder();
				holder.titleView =
						(TextView)convertView.findViewById(R.id.tv);
				holder.extraView =
						(TextView)convertView.findViewById(R.id.tv1);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder)convertView.getTag();
			}
			holder.titleView.setText(titles[position]);
			holder.extraView.setVisibility(visibilities[position]);
			return convertView;
		}
	}

	/**
	 * Looks up every view used later; bindListeners and the visibility updates depend on these
	 * fields being set.
	 */
	private void initViews() {
		accountLayout = (AccountLayout) rootView.findViewById(R.id.layAccountView);
		capitalPanel = (CapitalView) rootView.findViewById(R.id.capitalView);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.layLogin);
		zykLayout = (LinearLayout) rootView.findViewById(R.id.ll_zyk);
		buyLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy);
		sellLayout = (LinearLayout) rootView.findViewById(R.id.ll_sell);
		cancelLayout = (LinearLayout) rootView.findViewById(R.id.ll_cancel);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
		holdingLayout = (LinearLayout) rootView.findViewById(R.id.ll_holding);
		listContainer = (LinearLayout) rootView.findViewById(R.id.ll_listview);
		exitButton = (Button) rootView.findViewById(R.id.btnExit);
		updateCapitalVisibility();
		rootView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens login in mode 2, the only mode this screen treats as logged in.
				TradeSession.openLogin(2);
			}
		});
		capitalPanel.setMode(2);
		accountLayout.setMode(2);
		// The parent fragment must be a DelegateMainFragment, or this cast throws.
		accountLayout.setDelegateMainFragment((DelegateMainFragment) getParentFragment());
	}

	/**
	 * When config 12579 has no labels or codes, it falls back to one-element arrays so later
	 * length checks do not meet null.
	 */
	private void loadFieldNames() {
		String[][] fieldConfig = TradeFieldConfig.getFields("12579");
		fieldLabels = fieldConfig[0];
		fieldCodes = fieldConfig[1];
		if (fieldLabels == null || fieldCodes == null) {
			fieldLabels = new String[]{""};
			fieldCodes = new String[]{""};
		}
	}

	class ItemHolder {
		TextView titleView;
		TextView extraView;
	}

	/**
	 * Dispatches tile clicks by view id. Buy and sell open StockOptionsPosActivity with postype 0
	 * or 1; cancel, ll_search and holding open StockOptionsQuiryNew with the id_Mark and mark_type
	 * shown. Every branch needs a mode-2 login.
	 */
	class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Bundle bundle;
			if(TradeSession.isLoggedIn() && TradeSession.loginMode==2){
				bundle = new Bundle();
				int id=v.getId();
				Resources res=getResources();

				if(id==R.id.btn_yzzz2 || id==R.id.btn_yzzz){
					((BaseActivity)getActivity()).startActivity(TransferMenuNew.class);
				}else if(id==R.id.img_refresh){
					requestFundDetail();
				}
				else if(id==R.id.ll_buy){
					bundle.putInt("type", 0);
					bundle.putInt("postype", 0);
					((BaseActivity) getActivity()).startActivity(StockOptionsPosActivity.class,bundle);
				}else if(id==R.id.ll_sell){
					bundle.putInt("type", 0);
					bundle.putInt("postype", 1);
					((BaseActivity) getActivity()).startActivity(StockOptionsPosActivity.class,bundle);
				}else if(id==R.id.ll_cancel){
					bundle.putInt("id_Mark", 12574);
					bundle.putString("name_Mark", "撤单");
					bundle.putInt("mark_type", 4097);
					((BaseActivity) getActivity()).startActivity(StockOptionsQuiryNew.class,bundle);
				}
				else if(id==R.id.ll_search){
					bundle.putInt("id_Mark", 12580);
					bundle.putString("name_Mark", "行权");
					bundle.putInt("mark_type", 4098);
					((BaseActivity) getActivity()).startActivity(StockOptionsQuiryNew.class,bundle);
				}
				else if(id==R.id.ll_more){
					bundle.putInt("type", 0);
					((BaseActivity) getActivity()).startActivity(TradeChecklistMenu.class,bundle);
				}else if(id==R.id.ll_holding){
					bundle.putInt("id_Mark", 12580);
					bundle.putString("name_Mark", "期权财产持仓");
					bundle.putInt("mark_type", 4100);
					((BaseActivity) getActivity()).startActivity(StockOptionsQuiryNew.class,bundle);
				}

			}else {
				TradeSession.openLogin(2);
			}
		}
	}

	/**
	 * Chooses the action by comparing the tapped row's text with string resources, so labels in
	 * the menu arrays must match those strings exactly; text that matches nothing does nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if(TradeSession.isLoggedIn()&& TradeSession.loginMode==2){
				String text=((TextView)view.findViewById(R.id.tv)).getText().toString();
				Bundle bundle = new Bundle();
				if(text.equals(getString(R.string.StockOptionsMenu_DRWT))){
					bundle.putInt("id_Mark", 12572);
					bundle.putInt("mark_type", 4097);
					bundle.putString("name_Mark", getString(R.string.StockOptionsMenu_DRWT));
					startActivity(StockOptionsQuiryNew.class,bundle);
				}else if(text.equals(getString(R.string.StockOptionsMenu_DRCJ))){
					bundle.putInt("id_Mark", 12576);
					bundle.putInt("mark_type", 4097);
					bundle.putString("name_Mark", getString(R.string.StockOptionsMenu_DRCJ));
					startActivity(StockOptionsQuiryNew.class,bundle);
				}else if(text.equals(getString(R.string.StockOptionsMenu_LSWT))){
					bundle.putInt("id_Mark", 12588);
					bundle.putInt("mark_type", 4097);
					bundle.putString("name_Mark", getString(R.string.StockOptionsMenu_LSWT));
					startActivity(StockOptionsQuiryNew.class,bundle);
				}else if(text.equals(getString(R.string.StockOptionsMenu_LSCJ))){
					bundle.putInt("id_Mark", 12590);
					bundle.putInt("mark_type", 4097);
					bundle.putString("name_Mark", getString(R.string.StockOptionsMenu_LSCJ));
					startActivity(StockOptionsQuiryNew.class,bundle);
				}else if(text.equals(getString(R.string.StockOptionsMenu_ZQSD))){
					Bundle b= new Bundle();
					b.putString("category", "证券锁定");
					// StockOptionsConfig.secondVerifyEnabled decides whether the lock and unlock
					// category opens StockOptionsSecondVerify or StockOptionsLockActivity.
					if (StockOptionsConfig.secondVerifyEnabled) {
						startActivity(StockOptionsSecondVerify.class, b);
					}else{
						startActivity(StockOptionsLockActivity.class, b);
					}
				}else if(text.equals(getString(R.string.StockOptionsMenu_ZQJS))){
					Bundle b= new Bundle();
					b.putString("category", "证券解锁");
					if (StockOptionsConfig.secondVerifyEnabled) {
						startActivity(StockOptionsSecondVerify.class, b);
					}else{
						startActivity(StockOptionsLockActivity.class, b);
					}
				}else if(text.equals(getString(R.string.StockOptionsMenu_XGMM))){
					bundle.putInt("type", 0);
					startActivity(AccountPass.class,bundle);
				}

			}else {
				TradeSession.openLogin(2);
			}
		}
	}

	/**
	 * Each entry in StockOptionsMenuMainIds is the name of another string array, found with
	 * getIdentifier. Each array becomes one NoScrollListView in listContainer, and every group
	 * after the first gets a 10dip top margin.
	 */
	private void initListViews(){
		inflater=LayoutInflater.from(getActivity());
		String[] idArray = getResources().getStringArray(R.array.StockOptionsMenuMainIds);
		int listCount = idArray.length;
		listViews=new NoScrollListView[listCount];
		itemLabels=new String[listCount][];
		adapters=new StockOptionsAdapter[listCount];
		itemParams=new LinearLayout.LayoutParams[listCount];
		// Every StepSequencer call in this fragment goes through the instance created here.
		sequencer=new StepSequencer(sequenceCallback);
		int index = 0;
		while (index < listCount) {
			String resName = idArray[index];
			itemLabels[index] = getResources().getStringArray(getResources().getIdentifier(resName, "array", getActivity().getPackageName()));
			adapters[index] = new StockOptionsAdapter();
			adapters[index].setTitles(itemLabels[index]);
			int rows = itemLabels[index].length;
			int i = 0;
			int[] visibilities = new int[rows];
			while (i < rows) {
				visibilities[i] = View.INVISIBLE;
				i++;
			}
			adapters[index].setVisibilities(visibilities);
			listViews[index] = new NoScrollListView(getActivity());
			listViews[index].setAdapter(adapters[index]);
			listViews[index].setBackgroundColor(Color.WHITE);
			listViews[index].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
			listViews[index].setDividerHeight((int)(getResources().getDimension(R.dimen.dip1)));
			listViews[index].setPadding((int)(getResources().getDimension(R.dimen.dip15)), 0, 0, 0);
			itemParams[index] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (index != 0) {
				itemParams[index].setMargins(0, (int)(getResources().getDimension(R.dimen.dip10)), 0, 0);
			}
			listContainer.addView(listViews[index], itemParams[index]);
			index++;
		}
	}

	private void bindListeners() {
		capitalPanel.setCapitalViewClickListener(this);
		View.OnClickListener menuListener = new MenuClickListener();
		buyLayout.setOnClickListener(menuListener);
		sellLayout.setOnClickListener(menuListener);
		cancelLayout.setOnClickListener(menuListener);
		searchLayout.setOnClickListener(menuListener);
		holdingLayout.setOnClickListener(menuListener);
		rootView.findViewById(R.id.ll_more).setOnClickListener(menuListener);

		AdapterView.OnItemClickListener itemListener = new ItemClickListener();
		for (int k = 0; k < listViews.length; k++) {
			listViews[k].setOnItemClickListener(itemListener);
		}
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutConfirm();
			}
		});
		// When the account panel is open, the capital panel's tip is hidden, and shown again when
		// it closes.
		accountLayout.setListener(new AccountLayout.AccountLayoutListener() {
			@Override
			public void onToggle(boolean isOpen) {
				capitalPanel.setTipHidden(!isOpen);
			}
		});
	}

	public void showLogoutConfirm() {
		// This local dialog hides the static field, so dismissDialogs does not close the logout
		// prompt.
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示");
		// The build with app flag 8686 uses different confirmation wording.
		if (AppFeatureConfig.getAppFlag() == 8686) {
			dialog.setContent("您确定要退出账户吗？");
		} else {
			dialog.setContent("你确定退出？");
		}
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
			@Override
			public void onListener() {
				// The session ends and TradeManager is reset before hasLoginOut redraws the screen
				// as logged out.
				TradeSession.logout();
				TradeManager.getInstance().reset();
				hasLoginOut();
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showFrom(getActivity());
	}

	/**
	 * Sorts rows by their second element as a number, largest first. Example: ["a","5"] against
	 * ["b","3"] gives Double.compare(3, 5) = -1, so the row with 5 comes first. A row that is null
	 * or shorter than 2 makes the result -1 when it is the first argument and 1 when it is the
	 * second.
	 */
	public static final Comparator<String[]> descendingByValue = new Comparator<String[]>() {
		@Override
		public int compare(String[] lhs, String[] rhs) {
			return compareByValue(lhs, rhs);
		}

		public int compareByValue(String[] row1, String[] row2) {
			if (row1 == null || row1.length < 2) {
				return -1;
			}
			if (row2 == null || row2.length < 2) {
				return 1;
			}
			return Double.compare(Double.valueOf(row2[1]), Double.valueOf(row1[1]));
		}
	};

	/**
	 * Refreshes the fund data without opening the popup.
	 */
	public void requestFundDetail() {
		requestFundDetail(false);
	}

	private void requestFundDetail(boolean showPopup) {
		if (!TradeSession.isLoggedIn() || TradeSession.loginMode != 2) {
			return;
		}
		// Request 12578 with field 1028 set to "0". showPopup rides on the request as extra data,
		// so handleResponse can tell a refresh from a tvDetail tap.
		QueryResult request = TradeSession.createRequest("12578").put("1028", "0");
		RequestItem[] items = new RequestItem[]{new RequestItem(request.build())};
		this.fundRequest = new TradeRequest(items);
		this.fundRequest.setExtraData(Boolean.valueOf(showPopup));
		// The request is registered before it is sent, so its response reaches handleResponse.
		registRequestListener(this.fundRequest);
		sendRequest(this.fundRequest,true);
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		// Skips work once the fragment is detached, because the code below needs getActivity and
		// the views.
		if (response == null || !isAdded()) {
			return;
		}
		if (request == fundRequest) {
			RequestItem item = ((TradeResponse) response).getRequestItem();
			if (RequestItem.isValid(item, getActivity())) {
				QueryResult result = QueryResult.parse(item.getData());
				// A failed query only shows the server message, centered, and leaves the panels
				// unchanged.
				if (!result.isSuccess()) {
					Toast t = Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					return;
				}
				int count = result.getRowCount();
				int selectedIndex=0;
				if (count > 0) {
					// use the first row whose 1415 field is "1", else the first row
					int i = 0;
					// Example: with 1415 values [null, "0", "1", "1"], the loop stops at i = 2; if
					// no row has "1", selectedIndex stays 0.
					while (i < count) {
						String value = result.getString(i, "1415");
						if (value == null || !value.equals("1")) {
							i++;
						} else {
							selectedIndex = i;
							break;
						}
					}
					capitalPanel.updateData(result, selectedIndex);
					fundDetail = result;
					this.selectedIndex = selectedIndex;
				}
				// On an empty result, fundDetail still holds the previous response, so the popup
				// shows the old data; if there was none, updateFundDetail takes its empty path.
				boolean showPopup = (Boolean) request.getExtraData();
				updateFundDetail(fundDetail, showPopup);
			}
		}
		// Forwarded for every request and response, not only the fund request.
		if (newStockListener != null) {
			newStockListener.onResponse(request, response);
		}
	}

	@Override
	public void changeLookFace(LookFace skin) {
		if(capitalPanel != null){
			capitalPanel.setLookFace(skin);
		}
	}

	@Override
	public void onCapitalClick(int viewId) {
		if (viewId == R.id.imgYzzz) {
			((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
		} else {
			if(viewId == R.id.tvDetail){
				requestFundDetail(true);
			}
		}
	}

	@Override
	public void netException(NetRequest request, Exception exception) {
		super.netException(request, exception);
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
	}

	/**
	 * Positive values are red, negative ones bule_color, and zero or empty values black.
	 */
	private void applyChangeColor(String value, TextView v) {
		if (!TextUtils.isEmpty(value) && Double.parseDouble(value) > 0) {
			v.setTextColor(Color.RED);
		} else if (!TextUtils.isEmpty(value) && Double.parseDouble(value) < 0) {
			v.setTextColor(getResources().getColor(R.color.bule_color));
		} else {
			v.setTextColor(Color.BLACK);
		}
	}

}

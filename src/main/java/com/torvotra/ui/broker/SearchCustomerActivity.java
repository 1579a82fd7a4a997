/*
 * Searches brokers by keyword in pages of 10, with pull-down to reload and pull-up to load more. A
 * text change resets page to 1 and posts a what=1 message that fires 200 ms later. searchBrokers
 * posts to "cuser/searchbrokerpaged", and its callback posts a FLAG_SEARCH_COMPLETE message
 * carrying code, clear flag, totalPage and keyword. The main-thread handler drops replies for a
 * stale keyword, rolls page back after a failed further page, and otherwise calls showResult or
 * showEmpty. A RESULT_OK from any screen started here also closes this screen with RESULT_OK.
 */
package com.torvotra.ui.broker;

import com.obdatro.app.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.handmark.pulltorefresh.library.JZPullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.JZPullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.JZPullToRefreshListView;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.DateFormatter;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.IOSSearchView;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

//搜索经纪人页面
public class SearchCustomerActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Handler message codes: 1 asks for a debounced search and this one delivers a result.
	 */
	private final int FLAG_SEARCH_COMPLETE = 0x02;// 刷新后搜索结果
	/**
	 * One-based page number sent with the next request. Pull-up raises it before requesting, and
	 * the handler lowers it again when that page fails.
	 */
	private int page = 1;
	private IOSSearchView searchView;
	private TextView cancelView;
	private TextView emptyTipView;
	private JZPullToRefreshListView listView;

	/**
	 * Rows from all loaded pages. It is cleared only by a reply whose clear flag is 1.
	 */
	private ArrayList<Broker> brokers;
	private BrokerListAdapter adapter;
	private boolean isFromOpen;
	private LinearLayout recommendLayout;
	private String roleName;
	private String roleId;
	private Handler handler;
	/**
	 * Page count from the last reply that was not dropped. Failures and empty replies set it to 0.
	 */
	private int totalPages;

	// 搜索文字变化监听
	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			searchKey = s.toString().trim();
			page = 1;
			// Each edit removes the pending what=1 message and posts a new one. Typing "a" then
			// "b" within 200 ms therefore sends one search, for "ab".
			handler.removeMessages(1);
			Message message = new Message();
			message.what = 1;
			message.obj = searchKey;
			handler.sendMessageDelayed(message, 200);
		}
	};

	/**
	 * Starts empty, so the first load in onCreate searches with an empty keyword.
	 */
	private String searchKey = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any RESULT_OK counts here, whatever the request code.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_customer);
		brokers = new ArrayList<>();
		searchView = (IOSSearchView) findViewById(R.id.et_search_customer);
		searchView.addTextChangedListener(searchWatcher);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
		emptyTipView = (TextView) findViewById(R.id.tv_search_empty);
		listView = (JZPullToRefreshListView) findViewById(R.id.act_search_customer_listview);
		recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend_layout);
		if(getIntent()!= null){
			roleId = getIntent().getStringExtra("roleID");
			roleName = getIntent().getStringExtra("roleName");
			// Defaults to true when the extra is absent.
			isFromOpen = getIntent().getBooleanExtra("isFromOpen", true);
		}
		// The adapter starts without data and gets the list later in showResult.
		adapter = new BrokerListAdapter(SearchCustomerActivity.this, null,
				isFromOpen,roleName);
		listView.setAdapter(adapter);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(JZPullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				page = 1;
				// Clear flag 1 makes showResult replace the list instead of appending to it.
				searchBrokers(searchKey, 1);
			}

			@Override
			public void onPullUpToRefresh(JZPullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				++page;
				if (page > totalPages) {
					ToastUtils.show(getApplicationContext(), "没有更多了");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finishRefresh();
						}
					}, 200);
				} else {
					// Clear flag 0 appends the next page to the rows already shown.
					searchBrokers(searchKey, 0);
				}
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Uses the keyword captured when the message was posted.
					String searchKey = (String) msg.obj;
					searchBrokers(searchKey, 1);
					break;

				case FLAG_SEARCH_COMPLETE:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						int code = bundle.getInt("code", -1);
						// getInt returns 0 when the key is missing, which means append.
						int clear_flag = bundle.getInt("clear");
						// A reply for a keyword that is no longer in the box is dropped.
						if (!SearchCustomerActivity.this.searchKey.equals(bundle.getString("searchKey", ""))) {
							break;
						}
						// A further page that failed, or came back with code 1 outside isFromOpen,
						// keeps the pages shown and totalPages, and the same page is asked again on
						// the next pull-up.
						if (code != 0 && !(code == 1 && isFromOpen) && clear_flag == 0
								&& SearchCustomerActivity.this.brokers.size() > 0) {
							page--;
							finishRefresh();
							break;
						}
						// Reached by replies with clear flag 1, by successes, and by failures
						// while nothing is shown. A failure therefore sets totalPages to 0.
						totalPages = bundle.getInt("totalPage");
						// Code 1 shows rows only when isFromOpen is set. Otherwise code 1 is
						// treated as an empty result.
						if (code == 0) {// 搜索成功且非空
							ArrayList<Broker> brokers = (ArrayList<Broker>) msg.obj;
							showResult(clear_flag, brokers, totalPages, code);
						} else if(code == 1 && isFromOpen) {
							ArrayList<Broker> brokers = (ArrayList<Broker>) msg.obj;
							showResult(clear_flag, brokers, totalPages, code);
						}else{
							showEmpty();
							listView.setVisibility(View.GONE);
							recommendLayout.setVisibility(View.GONE);
						}
					}
					break;
				}
			}
		};
		focusSearchInput();

		// Initial load, with page 1 and the empty keyword. The clear flag is 0, but the list is
		// still empty at this point.
		searchBrokers(searchKey, 0);
	}

	/**
	 * Also stamps the pull label with the current time.
	 */
	public void finishRefresh() {
		listView.onRefreshComplete();
		listView.setLastUpdatedLabel(DateFormatter.formatNow("HH:mm:ss"));
	}

	/**
	 * @param clear_flag
	 *            是否清空原数据标志位0-不清空，1-清空
	 * @param brokers
	 * @param totalPage
	 *            总页数
	 * @param code
	 *            code==1时：搜索结果为空，展示完整营业部信息
	 */
	private void showResult(int clear_flag, ArrayList<Broker> brokers,
			int totalPage, int code) {
		if (clear_flag == 1) {
			this.brokers.clear();
		}
		// A first page that reports one page in total turns pull-up off. For example, totalPage 1
		// gives PULL_FROM_START, while totalPage 3 keeps BOTH.
		if (page == 1 && brokers != null && totalPage == 1) {
			page = 1;
			listView.setMode(Mode.PULL_FROM_START);
		} else {
			listView.setMode(Mode.BOTH);
		}
		if (brokers != null) {
			this.brokers.addAll(brokers);
		}
		if (this.brokers.size() > 0) {
			// Code 1 with rows shows the empty tip and the recommendation layout above the list
			// together.
			if (code == 1) {
				emptyTipView.setText(roleName+ "暂无搜索结果");
				emptyTipView.setVisibility(View.VISIBLE);
				recommendLayout.setVisibility(View.VISIBLE);
			} else {
				recommendLayout.setVisibility(View.GONE);
				emptyTipView.setVisibility(View.GONE);
			}
			listView.setVisibility(View.VISIBLE);
			adapter.setBrokers(this.brokers);
			adapter.notifyDataSetChanged();
			finishRefresh();
		} else {
			showEmpty();
			recommendLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	private void showEmpty() {
		emptyTipView.setVisibility(View.VISIBLE);
		// Falls back to the fixed branch text when roleName is empty.
		if(StringUtils.isNotEmpty(roleName)){
			emptyTipView.setText(roleName+ "暂无搜索结果");
		}else{
			emptyTipView.setText("本营业部暂无搜索结果");
		}
	}

	/**
	 * 弹出键盘
	 */
	private void focusSearchInput() {
		searchView.setFocusable(true);
		searchView.setFocusableInTouchMode(true);
		searchView.requestFocus();
		// showSoftInput runs 998 ms later on the Timer's own thread. cancel then ends that thread
		// after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchView
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchView, 0);
				timer.cancel();
			}
		}, 998);
	}

	// 根据搜索条件搜索经纪人
	private void searchBrokers(final String searchKey,
			final int clear_flag) {
		JSONObject params = new JSONObject();
		RequestParamUtils.putCommonParams(params);
		try {
			// Reads the page field at call time, so callers must set page before calling.
			params.put("page", page);
			params.put("pageSize", 10);
			params.put("keyword", searchKey);
			// Uses the role from the intent when isFromOpen is set, otherwise the stored
			// "broker_role" preference, defaulting to "".
			if (isFromOpen) {
				params.put("role", roleId);
			} else {
				String role = PrefsHelper.getStringOrDefault(
						NetUtils.getContext(), "broker_role", "");
				params.put("role", role);
			}

			NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/searchbrokerpaged", params,
					new ResponseCallback() {
						@Override
						public void onRequestSuc(int code, String msg,
								JSONObject data) {
							// Only codes 0 and 1 are parsed. Any other code goes straight to the
							// empty message below.
							if (code == 0 || code == 1) {
								data = data.optJSONObject("data");
								if (data != null) {
									JSONObject recommJson = data
											.optJSONObject("recommendation");
									int status = -1;
									int idAuditStatus = -1;
									String brokerId = null;
									String brokerName = "";
									String brokerRole = "";
									// The recommendation block is optional. When it is missing,
									// the defaults (-1, null and "") are copied onto every broker
									// in the page.
									if (recommJson != null) {
										status = recommJson.optInt("status");
										idAuditStatus = recommJson.optInt(
												"id_audit_status", -1);
										brokerId = recommJson.optString(
												"bid", "");
										brokerName = recommJson
												.optString("b_user_name");
										brokerRole = recommJson
												.optString("roleName");
									}
									int totalPages = data
											.optInt("totalPages");
									JSONArray data_lists = data
											.optJSONArray("lists");
									// A missing or empty list falls through to the null message
									// with totalPage 0. With code 0 the handler still calls
									// showResult, which shows the empty tip if no earlier rows
									// exist.
									if (data_lists != null
											&& data_lists.length() > 0) {
										ArrayList<Broker> brokers = new ArrayList<Broker>();
										for (int i = 0; i < data_lists
												.length(); i++) {
											JSONObject item = data_lists
													.optJSONObject(i);
											if (item != null) {
												Broker broker = LoginSessionManager
														.parseBroker(item);
												broker.recommBrokerID = brokerId;
												broker.recommBrokerName = brokerName;
												broker.recommBrokerRoleName = brokerRole;
												broker.recommBrokerStatus = status;
												broker.recommBrokerIdStatus = idAuditStatus;
												brokers.add(broker);
											}
										}
										Message message = new Message();
										message.what = FLAG_SEARCH_COMPLETE;
										Bundle bundle = new Bundle();
										bundle.putInt("code", code);
										bundle.putInt("clear", clear_flag);
										bundle.putInt("totalPage", totalPages);
										// The keyword is echoed back so the handler can drop
										// replies for text that has since changed.
										bundle.putString("searchKey", searchKey);
										message.setData(bundle);
										message.obj = brokers;
										handler.sendMessage(message);
										return;
									}
								}
							}
							Message message = new Message();
							message.what = FLAG_SEARCH_COMPLETE;
							Bundle bundle = new Bundle();
							bundle.putInt("code", code);
							bundle.putInt("clear", clear_flag);
							bundle.putInt("totalPage", 0);
							bundle.putString("searchKey", searchKey);
							message.setData(bundle);
							message.obj = null;
							handler.sendMessage(message);
						}

						@Override
						public void onRequestFail(String result) {
							Message message = new Message();
							message.what = FLAG_SEARCH_COMPLETE;
							Bundle bundle = new Bundle();
							bundle.putInt("code", -1);
							bundle.putInt("clear", clear_flag);
							bundle.putInt("totalPage", 0);
							bundle.putString("searchKey", searchKey);
							message.setData(bundle);
							message.obj = null;
							handler.sendMessage(message);
							// Shows the failure text after posting the result message.
							Toast.makeText(SearchCustomerActivity.this, result,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// If building the parameters throws, no result message is posted.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			finish();
		}
	}
}

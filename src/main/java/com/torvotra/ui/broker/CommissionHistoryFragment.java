/*
 * Fetches the broker's commission change records from "trade/getbrokerage" and shows the records
 * that are not deleted in a list, with an empty-data tip as the alternative. loadData sends the
 * request, and on a non-empty success it rebuilds items, recomputes hasNewStatus and calls
 * refreshList, which builds a fresh HistoryAdapter over items. onResume only redraws from whatever
 * items already holds. Tapping a row opens ChangeCommissionActivity for a result, and a RESULT_OK
 * reply with the same request code triggers loadData again. Every outcome also sets noticeImage,
 * when present, to match hasNewStatus.
 */
package com.torvotra.ui.broker;

import com.obdatro.app.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.torvotra.ui.commission.ChangeCommissionActivity;
import com.torvotra.ui.commission.ItemData;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 佣金历史
 */
public class CommissionHistoryFragment extends Fragment {
	/**
	 * The adapter's startActivityForResult and onActivityResult both use this code, so only the
	 * edit screen's replies cause a reload.
	 */
	private final int requestCode = 1;
	private ListView listView;
	private HistoryAdapter adapter;
	private TextView noDataTip;
	private View rootView;
	/**
	 * Null until the first non-empty success. It is replaced only on a non-empty reply, so empty
	 * or failed replies leave the last list in place.
	 */
	public ArrayList<ItemData> items;
	private ImageView noticeImage;
	/**
	 * True when the last non-empty reply held at least one STATUS_NEW record. Empty or failed
	 * replies keep the previous value.
	 */
	private boolean hasNewStatus = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled returns and other request codes leave the list as it is.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			this.loadData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_commission_history, null);
		listView = (ListView) rootView
				.findViewById(R.id.fragment_commission_history_list);
		noDataTip = (TextView) rootView
				.findViewById(R.id.fragment_commission_history_no_data_tip);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// No request is sent here, so the list shows the empty tip until loadData has filled items
		// at least once.
		this.refreshList();

	}

	// 获取佣金变更记录
	public void loadData() {
		JSONObject jo = new JSONObject();
		RequestParamUtils.putBrokerParams(jo);
		NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "trade/getbrokerage", jo,
				new ResponseCallback() {

					@Override
					public void onRequestSuc(int status, String result,
							JSONObject dataRaw) {
						// Only code 0 counts as success. Any other code is handled the same way as
						// a network failure.
						if (dataRaw.optInt("code") == 0) {
							JSONArray jsonArray = dataRaw.optJSONArray("data");
							if (jsonArray != null && jsonArray.length() > 0) {
								// A new list replaces the old one, so repeated loads never
								// duplicate rows.
								items = new ArrayList<ItemData>();
								// The flag is collected in a local over the whole array and
								// written to the field once after the loop.
								boolean hasNewStatus = false;
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jItemData = jsonArray
											.optJSONObject(i);
									if (jItemData != null) {
										ItemData itemData = new Gson()
												.fromJson(
														jItemData.toString(),
														ItemData.class);
										// Deleted records are skipped. For example, statuses NEW,
										// DEL and END give two rows and set hasNewStatus to true.
										if (itemData.status != ItemData.STATUS_DEL) {
											items.add(itemData);
										}
										if (itemData.status == ItemData.STATUS_NEW) {
											hasNewStatus = true;
										}
									}
								}
								CommissionHistoryFragment.this.hasNewStatus = hasNewStatus;
								CommissionHistoryFragment.this.refreshList();
								if (noticeImage != null) {
									if (CommissionHistoryFragment.this.hasNewStatus) {
										noticeImage
												.setVisibility(View.VISIBLE);
									} else {
										noticeImage.setVisibility(View.GONE);
									}
								}
							} else {
								// An empty array changes only the views. items and hasNewStatus
								// keep their previous values.
								if (listView != null && noDataTip != null) {
									listView.setVisibility(View.GONE);
									noDataTip.setVisibility(View.VISIBLE);
								}
								if (noticeImage != null) {
									if (CommissionHistoryFragment.this.hasNewStatus) {
										noticeImage
												.setVisibility(View.VISIBLE);
									} else {
										noticeImage.setVisibility(View.GONE);
									}
								}
							}
						} else {
							if (listView != null && noDataTip != null) {
								listView.setVisibility(View.GONE);
								noDataTip.setVisibility(View.VISIBLE);
							}
							if (noticeImage != null) {
								if (CommissionHistoryFragment.this.hasNewStatus) {
									noticeImage.setVisibility(View.VISIBLE);
								} else {
									noticeImage.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onRequestFail(String result) {
						if (listView != null && noDataTip != null) {
							listView.setVisibility(View.GONE);
							noDataTip.setVisibility(View.VISIBLE);
						}
						if (noticeImage != null) {
							if (CommissionHistoryFragment.this.hasNewStatus) {
								noticeImage.setVisibility(View.VISIBLE);
							} else {
								noticeImage.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * Does nothing before onCreateView has set the views. Each call builds a new adapter instead
	 * of notifying the old one.
	 */
	private void refreshList() {
		if (listView != null && noDataTip != null) {
			if (items != null && items.size() > 0) {
				adapter = new HistoryAdapter(getActivity(), items);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				noDataTip.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noDataTip.setVisibility(View.VISIBLE);
			}
			if (rootView != null) {
				rootView.postInvalidate();
			}
		}
	}

	/**
	 * Non-static so that a row click can call the fragment's getActivity and
	 * startActivityForResult. It holds the list it is given, not a copy.
	 */
	class HistoryAdapter extends BaseAdapter {
		private Activity activity;
		private List<ItemData> items;

		public HistoryAdapter(Activity activity, List<ItemData> items) {
			this.activity = activity;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows skip inflation, but the three TextViews are looked up again on every
			// bind.
			if (convertView == null) {
				convertView = this.activity.getLayoutInflater().inflate(
						R.layout.fragment_commission_history_list_item, null);
			}
			final ItemData item = this.items.get(position);
			TextView time = (TextView) convertView
					.findViewById(R.id.fragment_commission_history_list_item_time);
			TextView commission = (TextView) convertView
					.findViewById(R.id.fragment_commission_history_list_item_commission);
			TextView status = (TextView) convertView
					.findViewById(R.id.fragment_commission_history_list_item_status);
			commission.setText(item.dsp_commission);
			// Any status not listed below falls to the else branch and gets the same label and
			// background as STATUS_NEW.
			if (item.status == ItemData.STATUS_NEW) {
				status.setText("待确认");
				status.setBackgroundResource(R.drawable.button);
			} else if (item.status == ItemData.STATUS_BROKER_CANCEL) {
				status.setText("已取消");
				status.setBackgroundResource(R.drawable.transparent);
			} else if (item.status == ItemData.STATUS_USER_AGREE_SERVICE_NOT_PROCESS) {
				status.setText("处理中");
				status.setBackgroundResource(R.drawable.button);
			} else if (item.status == ItemData.STATUS_END) {
				status.setText("已完成");
				status.setBackgroundResource(R.drawable.transparent);
			} else {
				status.setText("待确认");
				status.setBackgroundResource(R.drawable.button);
			}
			time.setText(item.request_time);
			// The listener is set again on every bind and captures the final item, so a recycled
			// row opens the record it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ChangeCommissionActivity.class);
					// ItemData is passed as an intent extra, so it must be Serializable or
					// Parcelable.
					intent.putExtra("data", item);
					// Calling the fragment's own startActivityForResult routes the reply to this
					// fragment's onActivityResult.
					startActivityForResult(intent, requestCode);
				}
			});
			return convertView;
		}
	}
}

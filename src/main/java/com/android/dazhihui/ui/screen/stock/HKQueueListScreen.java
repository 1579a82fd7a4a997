/*
 * Polls a queue data source every three seconds for one stock's sell and buy queues and shows them
 * side by side as paired rows in a list. The stock code and name come from the launching intent.
 * refreshQueue sends the request and re-arms a handler timer whose message 0 calls refreshQueue
 * again, so polling loops until onStop cancels it and onResume restarts it. When the data source
 * calls onQueueChanged, both queues are flattened into QueueEntry rows and handed to QueueAdapter.
 * changeLookFace swaps the background colors and the shared textColor that getView applies on
 * every bind.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.QueueDataManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

import java.util.ArrayList;

/**
 * 港股委托队列: shows the sell and buy queues of a stock side by side.
 */
public class HKQueueListScreen extends BaseActivity implements QueueDataManager.QueueListener {
	private StockChartHeaderTitleView stockInfoView;
	private ImageView backImage;
	private QueueAdapter adapter;
	private ListView queueListView;
	private String stockName;
	private String stockCode;
	// The color of text
	private int textColor = 0xffedf2f6;
	
	private View headerLayout;
	private View leftView;
	private View rightView;
	/** 刷新定时器 **/
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0) {
				refreshQueue();
			}
		}
	};
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.hk_queue_list_screen);
		headerLayout = findViewById(R.id.header_layout);
		leftView = findViewById(R.id.left_view);
		rightView = findViewById(R.id.right_view);
		queueListView = (ListView) findViewById(R.id.queue_list);
		stockInfoView = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
		stockInfoView.setShowPrice(false);
		backImage = (ImageView) findViewById(R.id.trade_queue_back_img);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HKQueueListScreen.this.finish();
			}
		});
	
		adapter = new QueueAdapter(this);
		queueListView.setAdapter(adapter);
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null) {
			stockCode = getIntent().getExtras().getString("code");
			stockName = getIntent().getExtras().getString("name");
			stockInfoView.setNameAndCode(stockName, stockCode);
		}
		refreshQueue();
	}
	
	/**
	 * Without a stock code no request is sent, but the timer is still re-armed, so the loop keeps
	 * running.
	 */
	public void refreshQueue() {
		if(stockCode != null) {
			QueueDataManager.getInstance().requestQueue(stockCode, this);
		}
		// Removing the pending message first keeps at most one timer queued, because init, the
		// handler and onResume all arm it; without this each call would start another loop.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	@Override
	protected void onResume() {
		// Restarts polling that onStop cancelled, first message after 3000 ms.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Stops the loop while hidden; the queue listener itself is only removed in onDestroy.
		refreshHandler.removeMessages(0);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		QueueDataManager.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Called back by QueueDataManager after requestQueue; rebuilds the whole row list from the
	 * current queues each time.
	 */
	@Override
	public void onQueueChanged() {
		int[][] sellPrices = QueueDataManager.getInstance().getSellQueue();
		int[][] buyPrices = QueueDataManager.getInstance().getBuyQueue();
		// With both queues null the previous rows stay on screen.
		if (sellPrices == null && buyPrices == null) {
			return;
		}
		ArrayList<QueueEntry> items = new ArrayList<QueueEntry>();
		if (sellPrices != null) {
			// Each inner array is one price level and each element one row; only the first row of
			// a level shows the label "卖n", an empty level still gets one labelled blank row, and
			// values of 0 or less leave volume and price blank.
			for (int i = 0; i < sellPrices.length; i++) {
				if(sellPrices[i].length > 0) {
					for (int k = 0; k < sellPrices[i].length; k++) {
						QueueEntry entry = new QueueEntry();
						if(k == 0) {
							entry.sellLabel = "卖" + (i + 1);
						} else {
							entry.sellLabel = "";
						}
						if(sellPrices[i][k] > 0) {
							entry.sellVolume = String.valueOf(sellPrices[i][k]);
							entry.sellPrice = QueueDataManager.getInstance().getNameByCode(sellPrices[i][k]);
						}
						items.add(entry);
					}
				} else {
					QueueEntry entry = new QueueEntry();
					entry.sellLabel = "卖" + (i + 1);
					items.add(entry);
				}
			}
		}
		
		if (buyPrices != null) {
			// count walks the rows in the same order as the sell pass, filling the buy side of
			// existing rows and appending new ones beyond them. Example: sell [[5,0],[]] gives
			// three rows; buy [[7]] fills only row 0 with "买1" and volume 7, leaving rows 1 and 2
			// blank on the buy side.
			int count = 0;
			for (int i = 0; i < buyPrices.length; i++) {
				if(buyPrices[i].length > 0) {
					for (int k = 0; k < buyPrices[i].length; k++) {
						QueueEntry entry;
						if(count < items.size()) {
							entry = items.get(count);
						} else {
							entry = new QueueEntry();
						}
						if(k == 0) {
							entry.buyLabel = "买" + (i + 1);
						} else {
							entry.buyLabel = "";
						}
						if(buyPrices[i][k] > 0) {
							entry.buyVolume = String.valueOf(buyPrices[i][k]);
							entry.buyPrice = QueueDataManager.getInstance().getNameByCode(buyPrices[i][k]);
						}
						if(count >= items.size()) {
							items.add(entry);
						}
						count++;
					}
				} else {
					QueueEntry entry;
					if(count < items.size()) {
						entry = items.get(count);
					} else {
						entry = new QueueEntry();
					}
					entry.buyLabel = "买" + (i + 1);
					if(count >= items.size()) {
						items.add(entry);
					}
					count++;
				}
			}
		}
		
		// The adapter keeps the new list by reference and redraws.
		if (adapter != null) {
			adapter.setItems(items);
		}
	}
	
	/**
	 * One list row holding both sides; every field defaults to "" so a side with no data shows
	 * blank text.
	 */
	class QueueEntry {
		String sellLabel = "";
		String sellVolume = "";
		String sellPrice = "";
		String buyLabel = "";
		String buyVolume = "";
		String buyPrice = "";
	}

	public class QueueAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<QueueEntry> items;
		
		public QueueAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setItems(ArrayList<QueueEntry> items) {
			this.items = items;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(items != null) {
				return items.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if(items != null && items.size() > position) {
				return items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses the row view and its cached TextViews when the list recycles one, so lookups
			// run only on first inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hk_queue_list_item, null);
				holder = new ViewHolder();
				holder.sellText = (TextView) convertView.findViewById(R.id.sell_text);
				holder.sellCode = (TextView) convertView.findViewById(R.id.sell_code);
				holder.sellName = (TextView) convertView.findViewById(R.id.sell_name);
				holder.buyText = (TextView) convertView.findViewById(R.id.buy_text);
				holder.buyCode = (TextView) convertView.findViewById(R.id.buy_code);
				holder.buyName = (TextView) convertView.findViewById(R.id.buy_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sellText.setText(items.get(position).sellLabel);
			// Color is set on every bind rather than at inflation so recycled rows pick up a
			// look-face change.
			holder.sellText.setTextColor(textColor);
			holder.sellCode.setText(items.get(position).sellVolume);
			holder.sellCode.setTextColor(textColor);
			holder.sellName.setText(items.get(position).sellPrice);
			holder.sellName.setTextColor(textColor);
			holder.buyText.setText(items.get(position).buyLabel);
			holder.buyText.setTextColor(textColor);
			holder.buyCode.setText(items.get(position).buyVolume);
			holder.buyCode.setTextColor(textColor);
			holder.buyName.setText(items.get(position).buyPrice);
			holder.buyName.setTextColor(textColor);
			return convertView;
		}

		class ViewHolder {
			TextView sellText;
			TextView sellCode;
			TextView sellName;
			TextView buyText;
			TextView buyCode;
			TextView buyName;
		}
	}
	
	@Override
	protected void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		// Any face other than BLACK uses the light palette.
		if(face == LookFace.BLACK) {
			headerLayout.setBackgroundColor(0xff2e3137);
			leftView.setBackgroundColor(0xff1a2521);
			rightView.setBackgroundColor(0xff2d1b1f);
			textColor = 0xffedf2f6;
		} else {
			headerLayout.setBackgroundColor(0xff1e46b4);
			leftView.setBackgroundColor(0xffebf4eb);
			rightView.setBackgroundColor(0xfffde9e9);
			textColor = 0xff222222;
		}
		// Redraws the rows so getView applies the new textColor.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}

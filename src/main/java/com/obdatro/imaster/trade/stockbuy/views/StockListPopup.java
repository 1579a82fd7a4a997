/*
 * Drop-down list of stock search results shown under the code field. setStocks hands a list to a
 * lazily created StockListAdapter, which draws one row per stock with its name, code and
 * stkPyName. A row tap reports the stock to the OnStockSelectListener set through
 * setSelectListener and then closes the popup. The window is touchable but not focusable, so it
 * works alongside the soft keyboard.
 */
package com.obdatro.imaster.trade.stockbuy.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.trade.StockBean;

import java.util.ArrayList;

public class StockListPopup extends PopupWindow {

	private ListView listView;
	private StockListAdapter adapter;
	private OnStockSelectListener listener;
	private Context context;

	public StockListPopup(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.win_stock_list, null);
		// Resize-on-keyboard together with INPUT_METHOD_NEEDED keeps the list laid out with the
		// soft keyboard that the field is using.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		listView = (ListView) view.findViewById(R.id.stock_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap before any setStocks call, or with no listener set, does nothing and
				// leaves the popup open.
				if (adapter != null) {
					StockBean stk = adapter.getStockAt(position);
					if (stk != null && listener != null) {
						listener.onStockSelected(stk);
						dismiss();
					}
				}
			}
		});
		// Kept for the adapter, which inflates row views from this context.
		this.context = context;
		this.setContentView(view);
		// Not focusable, so typed keys keep reaching the code field; Back and outside touches then
		// go to the screen and do not close the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		setFocusable(false);
	}

	/** The stocks listed, one row each. */
	public void setStocks(ArrayList<StockBean> stocks) {
		// The adapter is created and attached once. Later calls swap the list reference and
		// refresh the rows.
		if (adapter == null) {
			adapter = new StockListAdapter();
			adapter.popup = this;
			listView.setAdapter(adapter);
		}
		adapter.stocks = stocks;
		adapter.notifyDataSetChanged();
	}

	public void setSelectListener(OnStockSelectListener listener) {
		this.listener = listener;
	}

	public interface OnStockSelectListener {
		void onStockSelected(StockBean stk);
	}

	public class StockListAdapter extends BaseAdapter {

		StockListPopup popup;
		private ArrayList<StockBean> stocks;

		public Object getItem(int position) {
			return getStockAt(position);
		}

		public int getCount() {
			// With no list set, there are zero rows.
			return stocks != null ? stocks.size() : 0;
		}

		public StockBean getStockAt(int pos) {
			// Returns null only when no list is set. A position outside the list throws from
			// ArrayList.get.
			return stocks != null ? stocks.get(pos) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused: a new row caches its three TextViews in a ViewHolder tag, and a
			// recycled row reads them back.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) popup.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.win_stock_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_stk_name);
				holder.codeView = (TextView) convertView.findViewById(R.id.tv_stk_code);
				holder.shortView = (TextView) convertView.findViewById(R.id.tv_stk_short);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StockBean stk = getStockAt(position);
			holder.nameView.setText(stk.stkName);
			holder.codeView.setText(stk.stkCode);
			holder.shortView.setText(stk.stkPyName);
			// Even positions (0, 2, 4, and so on) get trade_stock_list_blue and odd ones get
			// color_white, so the rows alternate.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.color.trade_stock_list_blue);
			} else {
				convertView.setBackgroundResource(R.color.color_white);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView nameView;
			public TextView codeView;
			public TextView shortView;
		}
	}
}

package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.d.NetworkManager.QuoteListener;
import com.android.dazhihui.d.b.NetRequest;
import com.android.dazhihui.d.b.NetResponse;
import com.android.dazhihui.d.b.ResponseListener;
import com.android.dazhihui.d.b.TradeRequest;
import com.android.dazhihui.d.b.TradeResponse;
import com.android.dazhihui.ui.delegate.TradeManager.DelegateListener;
import com.android.dazhihui.ui.delegate.model.AccountManager.AccountListener;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager.TradeListener;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog.OnDialogListener;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.DateUtil;
import java.util.ArrayList;

public class StockBottomFastWidget extends RelativeLayout implements View.OnClickListener,
		ResponseListener, QuoteListener, DelegateListener, AccountListener,
		TradeListener, IRequestAdapterListener, DpIndexFrameWidget.IndexDataReceiver,
		BottomHelper.BottomHelperListener, MinChartDetailSwitchView.SwitchListener {
	private Context context;
	private LookFace theme;// 当前主题
	private ImageView iconFund;
	private ImageView cancelButton;
	RelativeLayout rootLayout;
	private TextView titleView;
	private boolean formatAmount;// 账号是否格式化后显示
	private ArrayList<AccountItem> accountItems;// 账号
	private int mode = 0;
	private TradeRequest pendingB;
	public final int TYPE_BUY;
	public final int TYPE_SELL;
	public final int TYPE_CANCEL;
	String label;

	public interface ThemeListener {
		public void onThemeChanged(LookFace theme);
	}

	public interface Callback {
		public void onConfirm();
	}

	public interface StateListener {
		public void onStateChanged(boolean state);
	}

	/** 账号类 */
	public class AccountItem {
		String name;
		String label;
		String third;

		public void setLabel(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setThird(String third) {
			this.third = third;
		}

		public String getThird() {
			return third;
		}
	}

	/**
	 * Shows the outcome of an order reply. A warning message takes priority over a tip, and the
	 * contract number is shown only when neither is present.
	 */
	public void showOrderResult(final QueryResult result) {
		final String warnMsg = result.getValue(0, "6220");
		final String tip = result.getValue(0, "1208");
		result.getValue(0, "1396");
		if (!TextUtils.isEmpty(warnMsg)) {
			final String codeType = result.getValue(0, "6224");// 1=URL，2=HTML，其余按文本显示

			AgreementDialog dialog = new AgreementDialog();
			dialog.setCheckVisible(false);
			// Type "2" passes the warning to the web view as an HTML string with a null base URL.
			// Type "1" loads it as a URL.
			if (codeType.equals("1") || codeType.equals("2")) {
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						context).inflate(R.layout.dialog_webview, null);
				MyWebVeiw webview = (MyWebVeiw) linearLayout
						.findViewById(R.id.webview);
				if (codeType.equals("2")) {
					webview.loadDataWithBaseURL(null, warnMsg, "text/html",
							"utf-8", null);
				} else {
					webview.loadUrl(warnMsg);
				}
				dialog.setContentView(linearLayout);
			} else {
				dialog.setContent(warnMsg);

			}
			dialog.setTitle(getResources().getString(R.string.tishixinxi));
			dialog.setConfirmButton("确定", new OnDialogListener() {
				@Override
				public void onListener() {
					String tipCode = result.getValue(0, "6221");// 提示编码
					// Maps the tip code to the request type for the resubmission: 1→"3", 2→"4",
					// 3→"5", 4→"7", 5→"9". Any other code resends with a null argument.
					if (tipCode.equals("1")) {
						sendOrderRequest("3", result);
					} else if (tipCode.equals("2")) {
						sendOrderRequest("4", result);
					} else if (tipCode.equals("3")) {
						sendOrderRequest("5", result);
					} else if (tipCode.equals("4")) {
						sendOrderRequest("7", result);
					} else if ("5".equals(tipCode)) {
						sendOrderRequest("9", result);
					} else {
						sendOrderRequest(result, null);
					}
				}
			});

			// Cancel sends nothing, so the order is not resubmitted.
			dialog.setCancelButton(context.getString(R.string.cancel),
					new OnDialogListener() {

						@Override
						public void onListener() {
						}
					});
			dialog.setCancelable(false);
			// The dialog is shown on the activity held by PushManager, not on this view's context.
			dialog.showSafely(PushManager.getInstance().getActivity());
		} else if (!TextUtils.isEmpty(tip)) {
			BaseDialog baseDialog = new BaseDialog();
			baseDialog.setTitle(getResources().getString(R.string.tishixinxi));
			baseDialog.setContent(tip);
			baseDialog.setConfirmButton(context.getString(R.string.confirm),
					new OnDialogListener() {

						@Override
						public void onListener() {
							// Confirming a plain tip always resubmits with a null second argument.
							sendOrderRequest(result, null);
						}
					});
			baseDialog.setCancelButton(context.getString(R.string.cancel),
					new OnDialogListener() {

						@Override
						public void onListener() {
						}
					});
			baseDialog.setCancelable(false);
			baseDialog.showSafely(PushManager.getInstance().getActivity());
		} else {
			String contractNo = result.getValue(0, "1042");// 合同号
			BaseDialog baseDialog = new BaseDialog();
			baseDialog.setContent("委托请求提交成功。合同号为：" + contractNo);
			baseDialog.setConfirmButton(context.getString(R.string.confirm),
					null);
			baseDialog.setCancelable(false);
			baseDialog.showSafely(PushManager.getInstance().getActivity());

		}
	}

	public void onPacketReceived(NetRequest request, NetResponse response) {
		// A null response is dropped before the cast to TradeResponse.
		if (response == null) {
			return;
		}
		// Only the reply to pendingB is handled, matched by reference, so any other request's
		// reply is ignored here.
		if (request == pendingB) {
			RequestItem item = ((TradeResponse) response).getItem();
			if (RequestItem.checkResult(item, context)) {
				QueryResult result = QueryResult.parse(item.getData());
				// A failed parse result ends handling silently, with no dialog and no
				// resubmission.
				if (!result.isSuccess()) {
					return;
				}
				// An empty result sends nothing. Otherwise the original query result stored on the
				// request is resubmitted. The code from the first row defaults to "" when absent.
				if (result.getCount() > 0) {
					String exchangeNo = result.getValue(0, "6225", "");
					sendOrderRequest((QueryResult) request.getResult(),
							exchangeNo);
				}
			}
		}
	}

	/**
	 * The period is ignored, so this widget sets up no timed refresh.
	 */
	@Override
	public void setAutoRequestPeriod(long t) {

	}

	/** 下拉列表 */
	class PopupGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] labels;
		private int[][] iconSets;

		/** 构造函数 */
		public PopupGridAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		/** 设置Item文字 */
		public void setLabels(String[] labels) {
			this.labels = labels;
		}

		/** 设置Item图标 */
		public void setIconSets(int[][] iconSets) {
			this.iconSets = iconSets;
		}

		@Override
		public int getCount() {
			// setLabels must be called before the adapter is used, since the count reads labels
			// directly.
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return labels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			// Recycled rows reuse the holder kept in the tag, so the lookups run only once per
			// inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fest_buyorsell_pop_item, null);
				holder = new GridHolder();
				holder.textView = (CustomTextView) convertView
						.findViewById(R.id.tv);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.img);
				holder.deliverView = convertView.findViewById(R.id.deliver);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			holder.textView.setText(labels[position]);
			holder.iconView.setVisibility(View.VISIBLE);
			// Row 0 of iconSets serves the BLACK theme and row 1 serves WHITE. Each row is indexed
			// by position, so it needs at least as many entries as labels. Other themes leave the
			// icon and colors as the recycled view had them.
			switch (theme) {
			case BLACK:
				holder.iconView.setImageResource(iconSets[0][position]);
				holder.textView
						.setTextColor(getResources()
								.getColor(
										R.color.theme_black_stock_bottom_text));
				holder.deliverView
						.setBackgroundResource(R.color.trade_list_pressed);
				break;
			case WHITE:
				holder.iconView.setImageResource(iconSets[1][position]);
				holder.textView
						.setTextColor(getResources()
								.getColor(
										R.color.theme_white_stock_bottom_text));
				holder.deliverView
						.setBackgroundResource(R.color.theme_white_stock_bottom_divide_line4);
				break;
			default:
				break;
			}
			return convertView;
		}

		private class GridHolder {
			CustomTextView textView;
			ImageView iconView;
			View deliverView;
		}
	}

	/** 下拉列表 */
	class ItemListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/** 构造函数 */
		public ItemListAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// A null account list shows as an empty list rather than failing.
			return accountItems == null ? 0 : accountItems.size();
		}

		@Override
		public Object getItem(int position) {
			return accountItems == null ? null : accountItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.trade_title_pop_item,
						null);
				holder = new ItemHolder();
				holder.nameView = (CustomTextView) convertView
						.findViewById(R.id.entrust_name);
				holder.accountView = (CustomTextView) convertView
						.findViewById(R.id.entrust_account);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Text colors follow the current theme. Other themes keep whatever colors the recycled
			// row already had.
			switch (theme) {
			case BLACK:
				holder.nameView.setTextColor(getResources().getColor(
						R.color.white_color));
				holder.accountView.setTextColor(getResources().getColor(
						R.color.white_color));
				break;
			case WHITE:
				holder.nameView.setTextColor(getResources().getColor(
						R.color.theme_white_stock_bottom_text));
				holder.accountView.setTextColor(getResources().getColor(
						R.color.theme_white_stock_bottom_text));
				break;
			default:
				break;
			}
			holder.nameView.setText(accountItems.get(position).getLabel());
			// When formatAmount is set, the account name passes through DateUtil.format before
			// display. Otherwise it is shown unchanged.
			if (formatAmount) {
				holder.accountView.setText(DateUtil.format(accountItems.get(
						position).getName()));
			} else {
				holder.accountView.setText(accountItems.get(position).getName());
			}
			return convertView;
		}

		private class ItemHolder {
			CustomTextView nameView;
			CustomTextView accountView;
		}
	}

}

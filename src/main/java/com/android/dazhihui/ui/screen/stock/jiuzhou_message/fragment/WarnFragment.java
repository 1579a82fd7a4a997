/*
 * Shows one category of pushed messages, picked by the integer "type" argument (0, 1 or 10), as a
 * list, or shows an empty-state image instead. When the view is created, it first fills the list
 * from the local database for the first cached mobile number. It then sends a 3001 packet that
 * wraps a 518 sub-request. When the reply arrives, handleResponse parses each JSON string and
 * saves, through PushManager, each message whose id is not already stored. It then reloads from
 * the database so the list shows the merged data. Loading, parsing and the adapter all read or
 * replace the same three list fields, chosen by msgType.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreenActivity;
import com.android.dazhihui.ui.widget.MessageListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WarnFragment extends TradeTabViewBaseFragment {

	private MessageListView listView;
	private WarnAdapter adapter;
	/**
	 * Defaults to 0 when no arguments are given. The values 0, 1 and 10 select priceWarnList,
	 * selfSelectList and newStockList. Any other value gives a list with zero rows, because the
	 * adapter's getCount returns 0 for it.
	 */
	private int msgType;
	private LayoutInflater inflater;
	/**
	 * Used with timeFormat in bindHolder to split each message's millisecond time into a separate
	 * date cell and time cell.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private PushManager pushManager = PushManager.getInstance();
	private LocalDatabase messageStore = LocalDatabase.getInstance();
	/**
	 * Each of these three lists is replaced as a whole, never appended to, by loadCachedData and
	 * parseWarnMessages. The adapter reads whichever list is current on every call, so a replaced
	 * list only appears on screen after notifyDataSetChanged.
	 */
	private List<PushManager.WarnPushMessage> priceWarnList = new ArrayList<>();
	private List<PushManager.TemplatePushMessage> selfSelectList = new ArrayList<>();
	private List<PushManager.TemplatePushMessage> newStockList = new ArrayList<>();
	private ImageView emptyImage;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Must run before setupList, because both loadCachedData and requestWarnList read msgType.
		readArguments(getArguments());

		View mView = inflater.inflate(R.layout.warn_fragment_layout, null);
		bindViews(mView);
		setupList();

		super.onViewReady();
		return mView;
	}

	private void readArguments(Bundle bundle) {
		if (bundle != null) {
			msgType = bundle.getInt("type");
		}
	}

	private void bindViews(View view) {
		listView = (MessageListView) view.findViewById(R.id.message_list_view);
		emptyImage = (ImageView) view.findViewById(R.id.msg_empty_img);
	}

	private void setupList() {
		// Kept in a field because the adapter's getView inflates every row with it. It is set
		// before the adapter is attached.
		inflater = LayoutInflater.from(getActivity());
		// A zero (transparent) cache color hint stops the list from painting a solid background
		// colour while it scrolls.
		listView.setCacheColorHint(0);
		adapter = new WarnAdapter();
		listView.setAdapter(adapter);

		// Cached rows appear at once. The network reply later calls loadCachedData again to show
		// the merged result.
		loadCachedData();
		requestWarnList();
	}

	private void loadCachedData() {
		// Without a trade login nothing is read and the empty image is shown. The list fields keep
		// whatever they held before. requestWarnList still runs afterwards, and its reply reaches
		// this same early return.
		if (!TradeSession.isLoggedIn()) {
			listView.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
			return;
		}
		switch (msgType) {
			case 0:
				// Only messages stored for the first cached mobile number are read. The database
				// is closed straight after each read.
				priceWarnList = messageStore.getWarnPushesByPhone(AccountCache.mobileNumbers[0]);
				messageStore.closeCursorAndDatabase();
				break;
			case 1:
				// 自选股消息以类型 0 存储
				selfSelectList = messageStore.getTemplatePushesByPhone(0, AccountCache.mobileNumbers[0]);
				messageStore.closeCursorAndDatabase();
				break;
			case 10:
				newStockList = messageStore.getTemplatePushesByPhone(10, AccountCache.mobileNumbers[0]);
				messageStore.closeCursorAndDatabase();
				break;
		}
		// Any msgType other than 0, 1 or 10 skips the switch. It still reaches here, where
		// isListVisible stays true, so an empty list view is shown rather than the empty image.
		updateListVisibility();
	}

	private void updateListVisibility() {
		boolean isListVisible = true;

		switch (msgType) {
			case 0:
				if (priceWarnList == null || priceWarnList.size() == 0) {
					isListVisible = false;
				}
				break;
			case 1:
				if (selfSelectList == null || selfSelectList.size() == 0) {
					isListVisible = false;
				}
				break;
			case 10:
				if (newStockList == null || newStockList.size() == 0) {
					isListVisible = false;
				}
				break;
		}
		if (isListVisible) {
			emptyImage.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The adapter is told about new data only on this branch. A list that becomes empty is
			// hidden, not refreshed.
			adapter.notifyDataSetChanged();
		} else {
			listView.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fields go into the 518 sub-packet in this order: user name, device id, platform type byte,
	 * version, msgType, then the fixed values 0, 100 and 1. handleResponse recognises the reply by
	 * the same 3001 and 518 ids.
	 */
	private void requestWarnList() {
		RequestPacket requestPacket = new RequestPacket(3001);
		requestPacket.writeByte(2);
		RequestPacket innerPacket = new RequestPacket(518);
		innerPacket.writeString(UserManager.getInstance().getUserName());
		innerPacket.writeString(SettingManager.getInstance().getDeviceId());
		innerPacket.writeByte(SettingManager.getInstance().getPlatformType());
		innerPacket.writeString(SettingManager.getInstance().getVersion());
		innerPacket.writeShort(msgType);
		innerPacket.writeShort(0);
		innerPacket.writeShort(100);
		innerPacket.writeByte(1);

		// The current session id goes with the sub-packet. handleResponse stores the session id
		// that the server sends back.
		requestPacket.addSubPacket(innerPacket, 1, AppConfig.getInstance().getSessionId());
		StockRequest request = new StockRequest(requestPacket, StockRequest.RequestType.BEFRORE_LOGIN);
		registRequestListener(request);
		sendRequest(request);
	}

	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		// Only a packet response is handled whose body is of type 3001, starts with byte 2 and
		// names sub-id 518. Anything else is ignored without feedback, and no reload happens.
		if (response instanceof PacketResponse) {
			PacketResponse packetResponse = (PacketResponse) response;
			PacketResponse.ResponseBody r = packetResponse.getResponseBody();
			if (r != null && r.data != null) {
				if (r.type == 3001) {
					PacketReader reader = new PacketReader(r.data);
					int ec = reader.readByte();
					if (ec == 2) {
						// The two shorts after the sub-id are read and discarded. The int that
						// follows replaces the stored session id, and this happens before the 518
						// check, so it applies to any sub-id.
						int cid = reader.readShort();
						reader.readShort();
						reader.readShort();
						AppConfig.getInstance().setSessionId(reader.readInt());
						if (cid == 518) {
							int count = reader.readShort();
							// A negative count skips parsing, but the cache is still reloaded
							// below.
							if (count >= 0) {
								String[] mes = reader.readStringArray();
								parseWarnMessages(mes);
							}
							// Re-reads the list for msgType from the database instead of using the
							// parsed objects. Messages saved just now are shown only if the
							// phone-filtered query returns them.
							loadCachedData();
						}
					}
				}
			}
		}
	}

	/**
	 * Each string holds one JSON object: "mt" selects the kind and "md" gives the id. For kinds 0,
	 * 1, 2, 3, 6 and 10, the stored messages of that kind are read and searched for the same id.
	 * Only a new id is saved, through the matching PushManager method called with false. Any other
	 * mt is skipped. The try block surrounds the whole loop, so one malformed string, or a null
	 * array, ends the processing of all strings that follow it.
	 */
	private void parseWarnMessages(String[] dataList) {

		try {
			for (String aDataList : dataList) {
				Functions.log("WarnFragment", "518 str: " + aDataList);

				JSONObject item = new JSONObject(aDataList);
				long mesId = item.optLong("md");
				// Keeps only the low 24 bits so the id fits the int messageId fields; for example,
				// 0x1ABCDEF becomes 0xABCDEF. The duplicate checks below compare these masked
				// values.
				mesId = mesId & 0xFFFFFF;
				int type = item.optInt("mt");
				if (type == 0) {
					PushManager.WarnPushMessage warnMessage = new PushManager.WarnPushMessage();
					warnMessage.messageId = (int) mesId;
					warnMessage.message = item.optString("des");
					// "pt" is in seconds. Multiplying by 1000 gives the milliseconds that Date
					// expects; for example, 1500000000 becomes 1500000000000.
					warnMessage.time = item.optLong("pt") * 1000;

					JSONObject exp = item.optJSONObject("exp");
					if (exp != null) {
						warnMessage.code = exp.optString("StkCode");
						warnMessage.name = exp.optString("StkName");
					}
					boolean exist = false;
					// Reads all stored price warnings, not only those for the current phone, and
					// puts them in priceWarnList. The loadCachedData call after parsing replaces
					// this with the phone-filtered list.
					priceWarnList = messageStore.getWarnPushes();
					messageStore.closeCursorAndDatabase();
					// Every stored entry is checked, so an id already stored is not added again.
					for (int j = 0; j < priceWarnList.size(); j++) {
						if (priceWarnList.get(j).messageId == warnMessage.messageId) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						pushManager.saveWarnPush(warnMessage, false);
					}
				} else if (type == 1) {
					PushManager.TemplatePushMessage pushMessage = new PushManager.TemplatePushMessage();
					pushMessage.messageId = (int) mesId;
					pushMessage.message = item.optString("des");
					pushMessage.time = item.optLong("pt") * 1000;

					JSONObject exp = item.optJSONObject("exp");
					if (exp != null) {
						pushMessage.redirect = exp.optString("rt");
						pushMessage.type = exp.optInt("ty");
						pushMessage.url = exp.optString("url");
						pushMessage.code = exp.optString("code");
					}
					// Kind 1 is checked against, and saved under, template type 0, the same type
					// that loadCachedData reads for msgType 1.
					pushMessage.messageType = 0;
					selfSelectList = messageStore.getTemplatePushes(0);
					messageStore.closeCursorAndDatabase();
					boolean exist = false;
					for (int j = 0; j < selfSelectList.size(); j++) {
						if (selfSelectList.get(j).messageId == pushMessage.messageId) {
							exist = true;
							break;
						}
					}

					if (!exist) {
						pushManager.saveTemplatePush(pushMessage, false);
					}
				} else if (type == 2) {
					PushManager.PublicPushMessage publicPushMessage = new PushManager.PublicPushMessage();
					publicPushMessage.messageId = (int) mesId;
					publicPushMessage.message = item.optString("des");
					publicPushMessage.pushTime = item.optLong("pt") * 1000;

					JSONObject exp = item.optJSONObject("exp");
					if (exp != null) {
						// Public messages take their link from the capitalised "Url" key, unlike
						// the "url" key used by the template kinds.
						publicPushMessage.param = exp.optString("Url");
					}
					List<PushManager.PublicPushMessage> publicMessages = messageStore.getPublicPushes();
					messageStore.closeCursorAndDatabase();
					boolean exist = false;
					for (int j = 0; j < publicMessages.size(); j++) {
						if (publicMessages.get(j).messageId == publicPushMessage.messageId) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						pushManager.savePublicPush(publicPushMessage, false);
					}
				} else if (type == 3) {
					PushManager.TemplatePushMessage pushMessage = new PushManager.TemplatePushMessage();
					pushMessage.messageId = (int) mesId;
					pushMessage.message = item.optString("des");
					pushMessage.time = item.optLong("pt") * 1000;

					JSONObject exp = item.optJSONObject("exp");
					if (exp != null) {
						pushMessage.redirect = exp.optString("rt");
						pushMessage.type = exp.optInt("ty");
						pushMessage.url = exp.optString("url");
						pushMessage.code = exp.optString("code");
					}
					// Kind 3 is compared only against stored template messages of type 3 and saved
					// with saveType3Push.
					pushMessage.messageType = 3;
					List<PushManager.TemplatePushMessage> pushMessages = messageStore.getTemplatePushes(3);
					messageStore.closeCursorAndDatabase();
					boolean exist = false;
					for (int j = 0; j < pushMessages.size(); j++) {
						if (pushMessages.get(j).messageId == pushMessage.messageId) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						pushManager.saveType3Push(pushMessage, false);
					}
				} else if (type == 6) {
					PushManager.TemplatePushMessage pushMessage = new PushManager.TemplatePushMessage();
					pushMessage.messageId = (int) mesId;
					pushMessage.message = item.optString("des");
					pushMessage.time = item.optLong("pt") * 1000;

					JSONObject exp = item.optJSONObject("exp");
					if (exp != null) {
						// Kind 6 reads capitalised keys. When Center is non-empty, it becomes the
						// message text with its placeholders filled: {0} is Time (in seconds)
						// formatted as HH:mm in the default zone, {1} is Name, {2} is Strategy and
						// {3} is Price. For example, "at {0} buy {3}", with Time 0 in a UTC+8 zone
						// and Price 9.5, becomes "at 08:00 buy 9.5". When Center is empty, the
						// "des" text is kept.
						String url = exp.optString("URL");
						String code = exp.optString("Code");
						pushMessage.code = code;
						pushMessage.url = url;
						long time = exp.optLong("Time");
						String orderType = exp.optString("Name");
						String orderStrate = exp.optString("Strategy");
						String center = exp.optString("Center");
						// A missing Price makes optDouble return NaN, and the text "NaN" then
						// replaces {3}.
						double price = exp.optDouble("Price");
						if (!TextUtils.isEmpty(center)) {
							SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
							String date = formatter.format(new Date(time * 1000));
							center = center.replace("{0}", date);
							if (orderType != null) {
								center = center.replace("{1}", orderType);
							}

							if (orderStrate != null) {
								center = center.replace("{2}", orderStrate);
							}

							center = center.replace("{3}", String.valueOf(price));
							pushMessage.message = center;
						}
					}
					pushMessage.messageType = 6;
					List<PushManager.TemplatePushMessage> pushMessages = messageStore.getTemplatePushes(6);
					messageStore.closeCursorAndDatabase();
					// Stays true only when no stored kind-6 message has the same masked id.
					boolean needAdd = true;
					for (int j = 0; j < pushMessages.size(); j++) {
						PushManager.TemplatePushMessage push = pushMessages.get(j);
						if (push.messageId == pushMessage.messageId) {
							// 已存在相同消息时，若服务器返回的时间不同，则更新时间并刷新消息
							if(pushMessage.time!=0 && push.time!=pushMessage.time){
								// The new time is set on the stored object in the list.
								// refreshMessage receives the newly parsed message, which already
								// carries that time.
								push.time = pushMessage.time;
								pushManager.refreshMessage(pushMessage);
							}
							needAdd = false;
							break;
						}
					}
					if (needAdd) {
						pushManager.saveType6Push(pushMessage, false);
					}
				} else if (type == 10) {
					PushManager.TemplatePushMessage pushMessage = new PushManager.TemplatePushMessage();
					pushMessage.messageId = (int) mesId;
					pushMessage.message = item.optString("des");
					pushMessage.time = item.optLong("pt") * 1000;

					JSONObject exp = item.optJSONObject("exp");
					if (exp != null) {
						pushMessage.redirect = exp.optString("rt");
						pushMessage.type = exp.optInt("ty");
						pushMessage.url = exp.optString("url");
						// Kind 10 takes its stock code from "StkCode", while kinds 1 and 3 use
						// "code".
						pushMessage.code = exp.optString("StkCode");
					}
					pushMessage.messageType = 10;
					// Replaces newStockList with all stored type-10 messages, without the phone
					// filter that loadCachedData applies.
					newStockList = messageStore.getTemplatePushes(10);
					messageStore.closeCursorAndDatabase();
					boolean exist = false;
					for (int j = 0; j < newStockList.size(); j++) {
						if (newStockList.get(j).messageId == pushMessage.messageId) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						pushManager.saveType10Push(pushMessage, false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every method reads the list field that matches msgType at the moment it is called, so
	 * replacing a list and then calling notifyDataSetChanged is enough to redraw. The holder field
	 * is reassigned for each row and holds no state between rows.
	 */
	private class WarnAdapter extends BaseAdapter {

		WarnViewHolder holder;

		@Override
		public int getCount() {
			int length = 0;
			// A null list, or a msgType not handled here, gives 0 rows, so getView is never asked
			// for those cases.
			switch (msgType) {
				case 0:
					if (priceWarnList == null)
						return 0;
					length = priceWarnList.size();
					break;
				case 1:
					if (selfSelectList == null)
						return 0;
					length = selfSelectList.size();
					break;
				case 10:
					if (newStockList == null)
						return 0;
					length = newStockList.size();
					break;
				default:
					break;
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			switch (msgType) {
				case 0:
					if (priceWarnList == null || priceWarnList.size() == 0)
						return null;
					return priceWarnList.get(position);
				case 1:
					if (selfSelectList == null || selfSelectList.size() == 0)
						return null;
					return selfSelectList.get(position);
				case 10:
					if (newStockList == null || newStockList.size() == 0)
						return null;
					return newStockList.get(position);
				default:
					break;
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated, and its child views looked up, only when no recycled view is
			// supplied. The views are cached in the row's tag for reuse.
			if (convertView == null) {
				holder = new WarnViewHolder();
				convertView = inflater.inflate(R.layout.warn_fragment_item, null);
				holder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
				holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
				holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
				holder.warnLayout = (LinearLayout) convertView.findViewById(R.id.warn_ll);
				holder.messageView = (TextView) convertView.findViewById(R.id.message_tv);
				holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.details_rl);
				holder.detailView = (TextView) convertView.findViewById(R.id.detail_tv);
				convertView.setTag(holder);
			} else {
				holder = (WarnViewHolder) convertView.getTag();
			}
			bindHolder(holder, position);
			return convertView;
		}

		/**
		 * Fills the title, icon, message, and date and time from the millisecond time of the
		 * message at position po. Only price warnings (msgType 0) show warnLayout, which opens
		 * MessageWarnScreenActivity. Every type makes the detail area open the stock by its code.
		 */
		private void bindHolder(WarnViewHolder holder, int po) {
			switch (msgType) {
				case 10:
					final PushManager.TemplatePushMessage mNewStockMessage = newStockList.get(po);
					holder.titleView.setText("新股涨停打开");
					holder.dateView.setText(dateFormat.format(new Date(mNewStockMessage.time)));
					holder.timeView.setText(timeFormat.format(new Date(mNewStockMessage.time)));
					holder.messageView.setText(mNewStockMessage.message);
					holder.iconView.setImageResource(R.drawable.gujiayujing);
					// Checking the visibility first avoids calling setVisibility when the state is
					// already correct.
					if (holder.warnLayout.getVisibility() != View.GONE) {
						holder.warnLayout.setVisibility(View.GONE);
					}
					bindStockClick(holder.detailLayout, mNewStockMessage.code);
					break;
				case 1:
					final PushManager.TemplatePushMessage mMessage = selfSelectList.get(po);
					holder.titleView.setText("自选股消息");
					holder.dateView.setText(dateFormat.format(new Date(mMessage.time)));
					holder.timeView.setText(timeFormat.format(new Date(mMessage.time)));
					holder.messageView.setText(mMessage.message);
					holder.iconView.setImageResource(R.drawable.zixuanguxiaoxi);
					if (holder.warnLayout.getVisibility() != View.GONE) {
						holder.warnLayout.setVisibility(View.GONE);
					}
					bindStockClick(holder.detailLayout, mMessage.code);
					break;
				case 0:
					final PushManager.WarnPushMessage mWarnPushMessage = priceWarnList.get(po);
					holder.titleView.setText("股价预警");
					holder.dateView.setText(dateFormat.format(new Date(mWarnPushMessage.time)));
					holder.timeView.setText(timeFormat.format(new Date(mWarnPushMessage.time)));
					holder.messageView.setText(mWarnPushMessage.message);
					holder.iconView.setImageResource(R.drawable.gujiayujing);
					if (holder.warnLayout.getVisibility() != View.VISIBLE) {
						holder.warnLayout.setVisibility(View.VISIBLE);
					}
					// A new click listener is attached on every bind. The click only starts the
					// warning screen and does not depend on the row.
					holder.warnLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), MessageWarnScreenActivity.class);
							startActivity(intent);
						}
					});
					bindStockClick(holder.detailLayout, mWarnPushMessage.code);
					break;
				default:
					break;
			}
		}

		/**
		 * The listener is replaced on each bind so that it captures this row's code. An empty or
		 * null code makes the click do nothing. The stock opens with an empty name, and the code
		 * is also passed in the bundle.
		 */
		private void bindStockClick(View mView, final String code) {
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(code)) {
						Bundle bundle = new Bundle();
						bundle.putString("code", code);
						StockVo stockVo = new StockVo("", code, -1, false);
						StockNavigator.openStock(getActivity(), stockVo, bundle);
					}
				}
			});
		}
	}

	/**
	 * Holds the child views of one row. They are found once in getView and stored as that row's
	 * tag.
	 */
	private class WarnViewHolder {
		private TextView dateView;
		private ImageView iconView;
		private TextView timeView;
		private TextView titleView;
		private LinearLayout warnLayout;
		private TextView messageView;
		private RelativeLayout detailLayout;
		private TextView detailView;
	}
}

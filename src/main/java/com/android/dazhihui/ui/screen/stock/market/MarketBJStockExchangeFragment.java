/*
 * Shows three ranked Beijing Stock Exchange lists (gainers, losers, turnover) and refreshes them
 * on a timer. refresh builds one StockRequest that holds one packet per title in categoryTitles,
 * using the 3402 or 2990 format depending on the quote protocol. handleResponse decodes each reply
 * into at most ten MarketStockVo rows and posts them to the base-class handler under the list
 * index that typeOf derives. The request's Boolean tag records whether a reply has arrived since
 * the last send, so only a failure before that point shows a toast.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.util.ColorUtil;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.ui.widget.stockchart.PriceFormat;

import java.util.ArrayList;

public class MarketBJStockExchangeFragment extends MarketBaseFragment{
	/**
	 * One row list per category, created on the first refresh and kept for the life of the
	 * fragment.
	 */
	private ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<ArrayList<MarketStockVo>>();
	/**
	 * The latest auto-refresh request; callbacks compare against it by reference to spot their own
	 * replies.
	 */
	private StockRequest request;

	public MarketBJStockExchangeFragment(){
		pageType = 15;
		// This order fixes the list indexes used by typeOf, buildAdapter and onHeaderClick.
		categoryTitles = new String[]{"涨幅榜", "跌幅榜", "成交榜"};
		groupExtra = null;
	}

	@Override protected void onVisible(){
		super.onVisible();
		resetData();
	}

	/**
	 * Empties the cached lists and every adapter before re-requesting, so the previous visit's
	 * rows are not shown while new data loads.
	 */
	public void resetData(){
		if(cachedLists != null){
			cachedLists.clear();
		}
		if(listAdapters != null && listAdapters.length > 0){
			for(MarketListAdapter d : listAdapters){
				d.setData(null, d);
			}
		}
		refresh();
	}

	@Override public void show(){
		super.show();
		refresh();
	}

	/**
	 * Each call builds a new request object and replaces the auto request with it. An interval of
	 * 0 from AppConfig falls back to 5, so the timer runs every 5000 ms.
	 */
	@Override public void refresh(){
		super.refresh();
		if(stockLists.size() == 0){
			for(int i = 0; i < categoryTitles.length; i++){
				ArrayList<MarketStockVo> b = new ArrayList<MarketStockVo>();
				stockLists.add(b);
			}
		}
		int s = AppConfig.getInstance().getRefreshInterval();
		if(s == 0){
			s = 5;
		}
		setAutoRequestPeriod(s * 1000L);
		request = createRequest();
		request.setDescription("北交所----自动包  NioRequest");
		// TRUE means no reply yet. handleResponse, netException and handleTimeout set it to FALSE,
		// and netException only shows a toast while it is still TRUE.
		request.setTag(Boolean.TRUE);
		registRequestListener(request);
		setAutoRequest(request);
		sendRequest(request);
		startAutoRequestPeriod();
		afterRefresh();
	}

	private StockRequest createRequest(){
		StockRequest request = null;
		int len = categoryTitles.length;
		RequestPacket[] rp = new RequestPacket[len];
		// Packets follow categoryTitles order, and all are sent in one StockRequest.
		for(int i = 0; i < len; i++){
			rp[i] = buildRequest(new BoardRequestParams(categoryTitles[i]));
		}
		request = new StockRequest(rp);
		return request;
	}

	/**
	 * Both formats write the same fields. The new protocol writes the constant 8300 and an 8-byte
	 * market type, while the old one writes marketCode and a 4-byte type. parseResponse reads the
	 * type back at the matching width.
	 */
	private RequestPacket buildRequest(BoardRequestParams params){
		if(TradeSession.isNewQuoteProtocol()){
			RequestPacket bp = new RequestPacket(3402);
			bp.writeShort(8300);
			bp.writeLong((long) params.marketType);
			bp.writeByte(params.sequenceId);
			bp.writeByte(params.sortType);
			bp.writeShort(0);
			bp.writeShort(params.pageSize);
			return bp;
		}else{
			RequestPacket bp = new RequestPacket(2990);
			bp.writeShort(params.marketCode);
			bp.writeInt(params.marketType);
			bp.writeByte(params.sequenceId);
			bp.writeByte(params.sortType);
			bp.writeShort(0);
			bp.writeShort(params.pageSize);
			return bp;
		}
	}

	/**
	 * onDataReceived runs in finally, so it runs even when parsing throws. It does not run on the
	 * early returns for a missing response or an empty body.
	 */
	@Override public void handleResponse(NetRequest commonRequest, NetResponse response){
		if(commonRequest == request){
			commonRequest.setTag(Boolean.FALSE);
		}
		PacketResponse re = (PacketResponse) response;
		if(re == null){
			return;
		}
		PacketResponse.ResponseBody rb = re.getResponseBody();
		if(rb == null || rb.data == null || rb.data.length == 0){
			return;
		}

		try{
			switch(rb.type){
				case 2990:
				case 3402:
					parseResponse(rb);
					break;
				default:
					break;
			}
		}catch(Exception e){
			Functions.log("北交所", rb.type + "数据解析失败：" + e.toString());
		}finally{
			onDataReceived();
		}
	}

	/**
	 * The reply starts with a short position passed to every decode call, then the market type, a
	 * skipped short, and the row count. One Stock2990Vo is reused, and each decode overwrites it
	 * before its fields are copied into a new MarketStockVo.
	 */
	private void parseResponse(PacketResponse.ResponseBody rb){
		ArrayList<MarketStockVo> aa = new ArrayList<MarketStockVo>();
		PacketReader rd = new PacketReader(rb.data);
		int beginAt = rd.readShort();
		long marketCode = (rb.type == 3402) ? rd.readLong() : rd.readInt();
		rd.readShort();
		int total = rd.readShort();
		Stock2990Vo vo;
		vo = new Stock2990Vo();
		MarketStockVo mzvo;
		// 每个分类只显示10条数据，如果后台返回的数量大于10条，只取前10条
		int limit = 10;
		for(int i = 0; (i < total) && (i < limit); i++){
			mzvo = new MarketStockVo();
			vo.decode(rd, beginAt, marketCode);
			fillStockVo(vo, mzvo);
			aa.add(mzvo);
		}
		rd.close();
		// The list index comes from the returned type and count, not from the request order. A
		// count of 11 with type 0x20000000 maps to the losers list, which asked for pageSize 11,
		// while the loop still keeps only ten rows.
		sendListToHandler(BoardRequestParams.typeOf(marketCode, total), aa);
	}

	private void fillStockVo(Stock2990Vo vo, MarketStockVo mzvo){
		mzvo.setStockCode(vo.code);
		mzvo.checkIsSelfStock();
		mzvo.setStockName(vo.name);
		mzvo.setDecl(vo.decLen);
		mzvo.setZs(vo.zshou);
		mzvo.setZxData(vo.zx);
		mzvo.setCje(vo.cje);
		mzvo.setType(vo.type);
		mzvo.ggss = vo.ggsm;
		mzvo.setLb(vo.lb);
		mzvo.isKStock = vo.isKStock;
		mzvo.gdr = vo.gdr;
		mzvo.isCDR = vo.isCDR;
		mzvo.isBJStock = vo.isBJStock;
		// A "--" result is kept as is. A value containing "-" gets "%" appended, and anything else
		// gets "+" in front, so 3.21 becomes "+3.21%".
		String fiveZf = ColorUtil.formatRate(vo.zsu, ColorUtil.formatPrice(vo.zx, vo.decLen));
		if(fiveZf.trim().equals("--")){
			mzvo.setFiveZf(fiveZf);
		}else{
			if(fiveZf.contains("-")){
				mzvo.setFiveZf(fiveZf + "%");
			}else{
				mzvo.setFiveZf("+" + fiveZf + "%");
			}
		}
		mzvo.setLoanable(vo.isLoanable);
		// Shifting both arguments by 10000 compares zsu against zero, so the colour follows the
		// sign of the change.
		int fiveZfColor = ColorUtil.getCompareColor(vo.zsu + 10000, 10000);
		mzvo.setFiveColor(fiveZfColor);
		// Net inflow is drzjlr minus drzjlc, cast to long before formatting. Non-negative results
		// get a "+" prefix.
		String je = PriceFormat.formatVolume((long) (vo.drzjlr - vo.drzjlc));
		if(!je.contains("-")){
			je = "+" + je;
		}
		mzvo.setJe(je);
		int jeColor = ColorUtil.getSignColor(vo.drzjlr - vo.drzjlc);
		mzvo.setJeColor(jeColor);
		String hsl = ColorUtil.formatPercent(vo.hs);
		if(hsl.trim().equals("--")){
			mzvo.setHsl(hsl);
		}else{
			mzvo.setHsl(hsl + "%");
		}
		if(SettingManager.getInstance().getLookFace() == LookFace.WHITE){
			mzvo.setHslColor(0xff666666);
		}else{
			mzvo.setHslColor(0xffa9b4c0);
		}
	}

	/**
	 * Gainers and losers share adapter argument 0, turnover uses 6, and any other index is passed
	 * through unchanged.
	 */
	@Override protected MarketListAdapter buildAdapter(int type){
		switch(type){
			case 0:
			case 1:
				return new MarketHSListAdapter(null, 0, getActivity(), listener, 0);
			case 2:
				return new MarketHSListAdapter(null, 6, getActivity(), listener, 0);
			default:
				return new MarketHSListAdapter(null, type, getActivity(), listener, 0);
		}
	}

	private void sendListToHandler(int position, ArrayList<MarketStockVo> stockList){
		Message message = handler.obtainMessage(position, stockList);
		handler.sendMessage(message);
	}

	@Override public void netException(NetRequest commonRequest, Exception exception){
		if(commonRequest == request){
			if(commonRequest.getTag() == Boolean.TRUE){
				showShortToast(R.string.request_data_exception);
			}
			commonRequest.setTag(Boolean.FALSE);
		}
	}

	@Override public void handleTimeout(NetRequest commonRequest){
		super.handleTimeout(commonRequest);
		if(commonRequest == this.request){
			commonRequest.getTag();
			commonRequest.setTag(Boolean.FALSE);
		}
	}

	/**
	 * Rebuilds the clicked category's sequenceId and sortType for the full list screen. It always
	 * opens the "沪深市场" market with child index 1, and also sets that child on the shared MarketVo.
	 */
	@Override public void onHeaderClick(int i){
		BoardRequestParams params = new BoardRequestParams(categoryTitles[i]);
		Bundle bundle = new Bundle();
		MarketVo market = MarketManager.get().getMarketVo("沪深市场");
		bundle.putInt("child_index", 1);
		market.setCurrentChild(1);
		bundle.putInt("sequenceID", params.sequenceId);
		bundle.putByte("SortType", params.sortType);
		bundle.putParcelable("market_vo", market);
		Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private static class BoardRequestParams{
		/**
		 * marketCode is used only by the old 2990 packet. The new protocol writes 8300 directly in
		 * buildRequest.
		 */
		int marketCode = TradeSession.isNewQuoteProtocol() ? 8300 : 47;
		int marketType = 0x20000000;
		int sequenceId = 0;
		byte sortType = 0;
		int pageSize = 10;
		String title;

		BoardRequestParams(@NonNull String name){ // 名称
			this.title = name;
			applyTitle(name);
		}

		private void applyTitle(@NonNull String name){ // 名称
			int code = -1;
			// The hash switch narrows the title, and equals confirms it, so an unknown title
			// leaves code at -1 and keeps the field defaults.
			switch(name.hashCode()){
				case 24776072:
					if(name.equals("成交榜")){
						code = 2;
					}
					break;
				case 27752351:
					if(name.equals("涨幅榜")){
						code = 0;
					}
					break;
				case 35659459:
					if(name.equals("跌幅榜")){
						code = 1;
					}
					break;
			}
			switch(code){
				case 0:
					sequenceId = 1;
					sortType = 0;
					marketType = 0x20000000;
					pageSize = 10;
					break;
				case 1:
					sequenceId = 1;
					sortType = 1;
					marketType = 0x20000000;
					// The loser request asks for 11 rows. typeOf relies on this count to tell
					// losers apart from gainers, which share the same market type.
					pageSize = 11;
					break;
				case 2:
					sequenceId = 3;
					sortType = 0;
					marketType = 0x20000003;
					pageSize = 10;
					break;
			}
		}

		/**
		 * Receives the reply's row count, not the requested size. Any type other than 0x20000000
		 * maps to turnover, and for that type only a count of exactly 10 maps to gainers.
		 */
		public static int typeOf(long marketCode, int pageSize){
			if(marketCode == 0x20000000){
				if(pageSize == 10){
					return 0; // 涨幅榜
				}else{
					return 1; // 跌幅榜
				}
			}else{
				return 2; // 成交榜
			}
		}

	}
}

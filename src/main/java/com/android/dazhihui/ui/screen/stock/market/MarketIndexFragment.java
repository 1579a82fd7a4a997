/*
 * Shows a market page of index quotes in up to eight categories (A-share indices, index futures,
 * Asia-Pacific, US, Europe, forex, other, options). The category order and code lists come from
 * the global menu config when it has index entries, and from built-in defaults otherwise. refresh
 * sends one batched request with a sub-packet per category, once immediately and then on a timer.
 * handleResponse parses each returned sub-packet, works out its category from the first code, and
 * posts that list to the base fragment's handler under the category's position. The static
 * position fields map each category to its tab or header index; click handlers use them to decide
 * where to navigate.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MarketIndexFragment extends MarketBaseFragment {
  protected MergeAdapter mergeAdapter;
  protected View rootView;
  protected String[] codeList = null;
  protected HashMap<String, ArrayList<MarketStockVo>> stockListMap = new HashMap<String, ArrayList<MarketStockVo>>();
  protected HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
  protected boolean initialized = false;

  private StockRequest singleRequest;
  private StockRequest autoRequest;
  private Vector<String> requestCodes = new Vector<String>(); // 请求的代码

  GlobalMenuVo globalMenu;

  /**
   * These positions are static, so every instance shares them, and the most recently constructed
   * fragment decides their values. A value of -1 means the category is not shown, so no response
   * list is posted for it and no header click matches it.
   */
  public static int shIndexPos = -1;
  public static int futuresIndexPos =-1;
  public static int asiaIndexPos =-1;
  public static int usIndexPos =-1;
  public static int europeIndexPos = -1;
  public static int forexIndexPos = -1;
  public static int otherIndexPos = -1;
  public static int optionIndexPos = -1;

  /**
   * Indexed by menu id minus one: ids 1 to 7 pick entries 0 to 6. Id 8 (options) uses its own
   * literal title in applyGlobalMenu.
   */
  private static String[] categoryNames = {"A股指数","股指期货","亚太指数","美国市场","欧洲市场","外汇","其它市场"};

  /**
   * Default code lists. applyGlobalMenu replaces a list only when the menu contains that category.
   * handleResponse uses the first element of each list to recognise which category a response
   * belongs to.
   */
  private String[] shCodes = { "SH000001", "SZ399001", "SZ399006", "SH000300", "SH000016", "SH000905" };
  private String[] futuresCodes = { "SFIF0001", "SFIC0001", "SFIH0001", "SMCNY0" };
  private String[] asiaCodes = { "HKHSI", "IXN225", "IXXIN9" };
  private String[] usCodes = { "IXSPX", "IXDJIA", "IXNDX" };
  private String[] europeCodes = { "IXFTSE", "IXGDAXI", "IXFCHI", "IXSX5E", "IXAEX", "IXS30" };
  private String[] forexCodes = { "IBUSDCNYC", "IBHKDCNYC", "FXEURUSD", "FXGBPUSD", "FXUSDJPY",
      "FXUSDHKD" };
  private String[] otherCodes = { "IXUDI", "FXXAUUSD" };
  private String[] optionCodes = {"SH510050", "SH510300", "SZ159919"};//期权

  public MarketIndexFragment() {
    // initIconMap runs on every construction. It fills the shared static map with put, so
    // repeating it only overwrites the same entries.
    tabCount = 12;
    codeList = null;
    headerTitle = null;
    initIconMap();
    //从全局菜单配置获取规则
    globalMenu = GlobalConfigManager.getInstace().getGlobalMenu();
    // The menu is used only when every level down to indexdb is non-null. Otherwise the hard-coded
    // layout below applies, with positions 0 to 7 in the fixed category order.
    if(globalMenu != null && globalMenu.data != null && globalMenu.data.indexdb != null){
      applyGlobalMenu(globalMenu);
    }else{
      shIndexPos = 0;
      futuresIndexPos = 1;
      asiaIndexPos = 2;
      usIndexPos = 3;
      europeIndexPos = 4;
      forexIndexPos = 5;
      otherIndexPos = 6;
      optionIndexPos = 7;
      categoryTitles = new String[]{ "A股指数", "股指期货", "亚太指数", "美国市场", "欧洲市场", "外汇", "其它市场" };
      categoryEnabled = new boolean[] { true, true, true, true, true, true,false };
    }
  }

  /**
   * 根据全局菜单配置更新规则
   */
  private void applyGlobalMenu(GlobalMenuVo menu){
    // The arrays are sized to the menu, so a category's position is simply its index in the menu
    // list. An entry with an unknown id keeps Java's defaults in both arrays, a null title and
    // false for enabled, and sets no position.
    categoryTitles = new String[menu.data.indexdb.size()];
    categoryEnabled = new boolean[menu.data.indexdb.size()];
    // The position fields are static, so they are reset first and a category missing from the menu
    // stays at -1.
    shIndexPos = futuresIndexPos = asiaIndexPos = usIndexPos = -1;
    europeIndexPos = forexIndexPos = otherIndexPos = optionIndexPos = -1;
    // Example: menu ids in the order [1, 6, 8] give shIndexPos 0, forexIndexPos 1 and
    // optionIndexPos 2, and every other position stays -1. Their code arrays are copied from that
    // entry's codes list.
    for(int i = 0;i < menu.data.indexdb.size();i++){
      switch (menu.data.indexdb.get(i).id){
        case 1://A股指数
          categoryTitles[i] = categoryNames[0];
          categoryEnabled[i] = true;
          shIndexPos = i;
          shCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 2://股指期货
          categoryTitles[i] = categoryNames[1];
          categoryEnabled[i] = true;
          futuresIndexPos = i;
          futuresCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 3://亚太指数
          categoryTitles[i] = categoryNames[2];
          categoryEnabled[i] = true;
          asiaIndexPos = i;
          asiaCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 4://美国市场
          categoryTitles[i] = categoryNames[3];
          categoryEnabled[i] = true;
          usIndexPos = i;
          usCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 5://欧洲市场
          categoryTitles[i] = categoryNames[4];
          categoryEnabled[i] = true;
          europeIndexPos = i;
          europeCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 6://外汇
          categoryTitles[i] = categoryNames[5];
          categoryEnabled[i] = true;
          forexIndexPos = i;
          forexCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 7://其他市场
          categoryTitles[i] = categoryNames[6];
          // The "other" category gets a position and codes, but it is marked disabled here,
          // matching the false default in the constructor.
          categoryEnabled[i] = false;
          otherIndexPos = i;
          otherCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        case 8://期权
          categoryTitles[i] = "期权";
          categoryEnabled[i] = true;
          optionIndexPos = i;
          optionCodes = menu.data.indexdb.get(i).codes.toArray(new String[menu.data.indexdb.get(i).codes.size()]);
          break;
        default:
          break;
      }

    }
  }

  @Override
  protected MarketListAdapter buildAdapter(int pos) {
    // Positions 0 to 7 all build an adapter with the same second argument, 7. Any higher position
    // passes its own index instead.
    switch (pos) {
      case 0: // 沪深指数
      case 1: // 股指期货
      case 2: // 亚太指数
      case 3: // 美国市场
      case 4: // 欧洲市场
      case 5: // 外汇
      case 6: // 其它市场
      case 7: // 期权
        return new MarketHSListAdapter(null, 7, getActivity(), listener, 0);
      default:
        return new MarketHSListAdapter(null, pos, getActivity(), listener, 0);
    }
  }

  @Override
  public void onStockItemClick(int pos, int childIndex, int listPos) {
    // A negative childIndex is ignored. So is a listPos past the end of the list, which can happen
    // if the list was replaced between the tap and this call.
    if (childIndex < 0) { return; }
    ArrayList<MarketStockVo> list = stockLists.get(childIndex);
    if (list == null || listPos >= list.size()) {
      return;
    }
    // For the options category, only the tapped contract's name and code are handed to the option
    // list screen, with type 0 and not loanable.
    if(childIndex == optionIndexPos){
      Intent intent = new Intent(getActivity(), OptionListNewActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("BUNDLE_OPTION_TITLE","");
      //根据点击的具体的合约
      bundle.putParcelable("stock_vo",new StockVo(list.get(listPos).getName(),list.get(listPos).getCode(),0,false));
      intent.putExtras(bundle);
      startActivity(intent);
    }else{
      // For other categories, the whole list is copied into StockVo objects, so the stock screen
      // gets every sibling and opens at listPos. The bundle carries the same tapped element.
      Vector<StockVo> idlist = new Vector<StockVo>();
      for (int i = 0; i < list.size(); i++) {
        idlist.add(new StockVo(list.get(i).getStockName(), list.get(i).getStockCode(), list.get(i).getType(), list.get(i).isLoanable(),list.get(i).getZx(),list.get(i).getZf(),list.get(i).getZd()));
      }
      Bundle bundle = new Bundle();
      bundle.putParcelable("stock_vo", idlist.get(listPos));
      StockNavigator.openStock(getActivity(), idlist, listPos, bundle);
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    // 请求
     singleRequest = buildRequest();
     singleRequest.setExtraData(Boolean.TRUE);
     singleRequest.setDescription("市场-股指----单次包 NioRequest");
     registRequestListener(singleRequest);
     sendRequest(singleRequest);

    // The configured interval is in seconds, and 0 falls back to 5. For example, 0 becomes 5 and
    // the period is set to 5 * 1000 = 5000 ms.
    int updateTime = AppConfig.getInstance().getRefreshInterval();
    if (updateTime == 0) {
      updateTime = 5;
    }
    setAutoRequestPeriod(updateTime * 1000);
    // The auto request is built only once and then reused. Its packets therefore keep the code
    // lists that were current at its first refresh.
    if (autoRequest == null) {
      autoRequest = buildRequest();
      autoRequest.setDescription("市场-股指----自动包  NioRequest");
      autoRequest.setExtraData(Boolean.TRUE);
      registRequestListener(autoRequest);
      setAutoRequest(autoRequest);
    }
    startAutoRequestPeriod();
    afterRefresh();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Statistics event 3004 is logged with 1 on resume and 2 on pause, but only while this
    // fragment is visible, not hidden, and the current page. show and beforeHidden log the same
    // pair when switching tabs.
    if (getUserVisibleHint() && !isHidden()) {
      if (isCurrentPage()) {
        DzhApplication.getInstance().statEvent(3004, 2);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getUserVisibleHint() && !isHidden()) {
      if (isCurrentPage()) {
        DzhApplication.getInstance().statEvent(3004, 1);
      }
    }
  }

  @Override
  public void show() {
    super.show();
    // Showing the page always triggers a full refresh, which also restarts the periodic auto
    // request.
    refresh();
    DzhApplication.getInstance().statEvent(3004, 1);
  }
  
  @Override
  public void beforeHidden() {
    super.beforeHidden();
    DzhApplication.getInstance().statEvent(3004, 2);
  }

  @Override
  public void onRefreshRequested(boolean focus) {
    refresh();
  }

  /**
   * Builds eight 0x0B8B sub-packets in fixed order. Each one writes two shorts (107 and 0)
   * followed by that category's code list. The shared requestCodes vector is cleared before each
   * category is filled. Packet order does not follow the menu positions, because responses are
   * matched by code and not by index.
   */
  public StockRequest buildRequest() {
    requestCodes.clear();
    RequestPacket[] plist;
    plist = new RequestPacket[8];
    // 沪深指数
    plist[0] = new RequestPacket(0x0B8B);
    for(String code:shCodes){
      requestCodes.add(code);
    }
    plist[0].writeShort(107);
    plist[0].writeShort(0);
    plist[0].writeStringVector(requestCodes);
    plist[0].setDescription("市场-股指-沪深指数");
    // 股指期货
    plist[1] = new RequestPacket(0x0B8B);
    requestCodes.clear();
    for(String code:futuresCodes){
      requestCodes.add(code);
    }
    plist[1].writeShort(107);
    plist[1].writeShort(0);
    plist[1].writeStringVector(requestCodes);
    plist[1].setDescription("市场-股指-股指期货");
    // 亚太
    plist[2] = new RequestPacket(0x0B8B);
    requestCodes.clear();
    for(String code:asiaCodes){
      requestCodes.add(code);
    }
    plist[2].writeShort(107);
    plist[2].writeShort(0);
    plist[2].writeStringVector(requestCodes);
    plist[2].setDescription("市场-股指-亚太");
    // 美国市场
    plist[3] = new RequestPacket(0x0B8B);
    requestCodes.clear();
    for(String code:usCodes){
      requestCodes.add(code);
    }
    plist[3].writeShort(107);
    plist[3].writeShort(0);
    plist[3].writeStringVector(requestCodes);
    plist[3].setDescription("市场-股指-美国市场");
    // 欧洲市场
    plist[4] = new RequestPacket(0x0B8B);
    requestCodes.clear();
    for(String code:europeCodes){
      requestCodes.add(code);
    }
    plist[4].writeShort(107);
    plist[4].writeShort(0);
    plist[4].writeStringVector(requestCodes);
    plist[4].setDescription("市场-股指-欧洲市场");
    // 外汇
    plist[5] = new RequestPacket(0x0B8B);
    requestCodes.clear();
    for(String code:forexCodes){
      requestCodes.add(code);
    }
    plist[5].writeShort(107);
    plist[5].writeShort(0);
    plist[5].writeStringVector(requestCodes);
    plist[5].setDescription("市场-股指-外汇");
    // 其它市场
    plist[6] = new RequestPacket(0x0B8B);
    requestCodes.clear();
    for(String code:otherCodes){
      requestCodes.add(code);
    }
    plist[6].writeShort(107);
    plist[6].writeShort(0);
    plist[6].writeStringVector(requestCodes);
    plist[6].setDescription("市场-股指-其它");

    //期权
    requestCodes.clear();
    plist[7] = new RequestPacket(0x0B8B);
    for(String code:optionCodes){
      requestCodes.add(code);
    }
    plist[7].writeShort(107);
    plist[7].writeShort(0);
    plist[7].writeStringVector(requestCodes);
    plist[7].setDescription("市场-股指-期权");
    return new StockRequest(plist);
  }

  @Override
  public void handleResponse(NetRequest request, NetResponse response) {
    try {
      // Only responses to this fragment's two requests are handled. Resetting the extra data to
      // FALSE means a later network error on the same request no longer shows a toast.
      if (request == autoRequest || request == singleRequest) {
        request.setExtraData(Boolean.FALSE);
        PacketResponse packetResponse = (PacketResponse) response;
        if (packetResponse == null) { return; }
        PacketResponse.ResponseBody body = packetResponse.getResponseBody();
        if (body == null) { return; }
        // Each 0x0B8B sub-packet arrives as its own response, so each one carries exactly one
        // category's list.
        switch (body.type) {
          case 0x0B8B:
            PacketReader reader = new PacketReader(body.data);
            // Three leading shorts are skipped, then the item count is read. Each item is code,
            // name, decimal-places byte, type byte, previous close, one skipped int, latest price,
            // two skipped ints, and total amount. The reads must stay in this order or every later
            // field shifts.
            reader.readShort();
            reader.readShort();
            reader.readShort();
            int count = reader.readShort();
            ArrayList<MarketStockVo> listA = new ArrayList<>();
            int type= -1;
            for (int i = 0; i < count; i++) {
              MarketStockVo baseStockItem = new MarketStockVo();
              String stockCode = reader.readString();
              String stockName = reader.readString();
              Functions.log("kkk", "code=" + stockCode + " name=" + stockName);
              // The category is fixed by the first non-empty code and never changes for later
              // items. It is found by testing contains against each category's first code in the
              // order below, and the first match wins. For example, "SH000001" contains
              // shCodes[0], so the list goes to shIndexPos.
              if(type == -1 && !TextUtils.isEmpty(stockCode)){
                if(stockCode.contains(shCodes[0])){
                  type = shIndexPos;
                }else if(stockCode.contains(futuresCodes[0])){
                  type = futuresIndexPos;
                }else if(stockCode.contains(asiaCodes[0])){
                  type = asiaIndexPos;
                }else if(stockCode.contains(usCodes[0])){
                  type = usIndexPos;
                }else if(stockCode.contains(europeCodes[0])){
                  type = europeIndexPos;
                }else if(stockCode.contains(forexCodes[0])){
                  type = forexIndexPos;
                }else if(stockCode.contains(otherCodes[0])){
                  type = otherIndexPos;
                }else if(stockCode.contains(optionCodes[0])){
                  type = optionIndexPos;
                }
              }
              baseStockItem.setStockCode(stockCode);
              baseStockItem.checkIsSelfStock();
              baseStockItem.setStockName(stockName);
              baseStockItem.setDecl(reader.readByte());// 小数位数
              baseStockItem.setType(reader.readByte());// 类型
              baseStockItem.setZs(reader.readInt()); // 昨收
              reader.readInt();
              baseStockItem.setZxData(reader.readInt());
              reader.readInt();

              reader.readInt();
              baseStockItem.setCje(reader.readInt()); // 总金额
              baseStockItem.setLoanable(false);
              listA.add(baseStockItem);
            }
            reader.close();
            // If no first code matched, or the matched category's position is -1, the parsed list
            // is dropped. onDataReceived is still called in both cases.
            if(type != -1){
              postStockList(type, listA);
            }

            onDataReceived();

            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void netException(NetRequest request, Exception ex) {
    super.netException(request, ex);
    if (request == autoRequest || request == singleRequest) {
      // The error toast appears only while the flag is still TRUE. That is the state between
      // building a request and its first response, exception or timeout. Later failures of the
      // repeating auto request stay silent.
      if (request.getExtraData() == Boolean.TRUE) {
        showShortToast(R.string.request_data_exception);
      }
      request.setExtraData(Boolean.FALSE);
    }
  }

  @Override
  public void handleTimeout(NetRequest request) {
    super.handleTimeout(request);
    if (request == autoRequest || request == singleRequest) {
      if (request.getExtraData() == Boolean.TRUE) {
      }
      // Clears the flag on a timeout as well, so a later exception on this request shows no toast.
      request.setExtraData(Boolean.FALSE);
    }
  }

  @Override
  public void onHeaderClick(int position) {
    Intent intent = null;
    Bundle bundle = new Bundle();
    // Header positions are compared with the static category positions, so the destination follows
    // the current menu layout. A position matching no category, such as "other", leaves intent
    // null and nothing is started.
    if (position == shIndexPos) {
      MarketVo market = null;
      market = MarketManager.get().getMarketVo("沪深市场");
      if (market == null) { return; }
      bundle.putParcelable("market_vo", market);
      // The A-share market opens on child 2 when that exchange feature flag is on, and on child 1
      // otherwise. The same index is stored in the bundle and set on the shared MarketVo.
      if(AppFeatureConfig.isSupportBjStockExchange()){
        bundle.putInt("child_index",2);
        market.setCurrentChild(2);//设置当前的子市场
      }else{
        bundle.putInt("child_index",1);
        market.setCurrentChild(1);//设置当前的子市场
      }

      intent = new Intent(getActivity(), MarketListScreenActivity.class);
      MarketManager.get().setStatisticsUserAction("", "沪深指数");
    } else if (position == futuresIndexPos) {
      ArrayList<MarketVo> list =
          MarketManager.get().getChildList("商品期货");
      MarketVo market = null;
      // Index futures use the second child of the commodity futures list when it exists. Otherwise
      // a local MarketVo is built with -100 as its last argument, the same construction the
      // options header uses.
      if (list.size() > 1) {
        market = list.get(1);// 股指期货
      } else {
        //增加本地数据
        market =new MarketVo("股指期货",true,false,-100);
      }
      if (market == null) { return; }
      bundle.putParcelable("market_vo", market);
      intent = new Intent(getActivity(), MarketListScreenActivity.class);
      MarketManager.get().setStatisticsUserAction("", "股指期货");
    } else if (position == asiaIndexPos || position == usIndexPos || position == europeIndexPos) {
      MarketVo market = MarketManager.get().getMarketVo("全球指数");
      if (market == null) { return; }
      bundle.putParcelable("market_vo", market);
      intent = new Intent(getActivity(), MarketListScreenActivity.class);
      MarketManager.get().setStatisticsUserAction("", "全球指数");
    } else if (position == forexIndexPos) {
      MarketVo market = MarketManager.get().getMarketVo("全球外汇");
      if (market == null) { return; }
      bundle.putParcelable("market_vo", market);
      intent = new Intent(getActivity(), MarketListScreenActivity.class);
      MarketManager.get().setStatisticsUserAction("", "全球外汇");
    }else if(position == optionIndexPos){
      MarketVo  market=new MarketVo("期权",true,false,-100);
      intent = new Intent(getActivity(), MarketListScreenActivity.class);
      bundle.putParcelable("market_vo", market);
      MarketManager.get().setStatisticsUserAction("", "期权");
    }
    if (intent != null) {
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }

  private void postStockList(int type, ArrayList<MarketStockVo> list) {
    // The category position becomes the message's what and the list its obj. The base fragment's
    // handler receives both on its own thread, not the network callback thread.
    Message msg = handler.obtainMessage(type, list);
    handler.sendMessage(msg);
  }

  @Override
  public void changeLookFace(LookFace face) {
    super.changeLookFace(face);
    // The background is recoloured only when an activity is attached and rootView has been
    // assigned. Themes other than black and white leave it unchanged.
    if(face != null && getActivity() != null){
      switch (face) {
        case BLACK:
          if (rootView != null) {
            rootView.setBackgroundColor( getActivity().getResources().getColor(R.color.theme_black_market_bg));
          }
          break;
        case WHITE:
          if (rootView != null) {
            rootView.setBackgroundColor( getActivity().getResources().getColor(R.color.theme_white_market_bg));
          }
          break;
        default:
          break;
      }
    }

  }

  /**
   * Static map from quote code to icon drawable, shared by every instance. A code with no entry
   * gets no lookup result here.
   */
  public static HashMap<String, Integer> codeIconMap = new HashMap<String, Integer>();

  // 市场_股指图标
  private void initIconMap() {
    /* A股指数 */
    codeIconMap.put("SH000001", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SZ399001", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SZ399005", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SZ399006", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SH000300", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SZ399300", R.drawable.sh000001);// sh000001 sz399001
    //期权
    codeIconMap.put("SH510050", R.drawable.index_hu);//index_hu
    codeIconMap.put("SH510300", R.drawable.index_hu);//index_hu
    codeIconMap.put("SZ159919", R.drawable.index_shen);//index_shen
    /* 股指期货 */
    codeIconMap.put("SFIF0001", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SFIC0001", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SFIH0001", R.drawable.sh000001);// sh000001 sz399001
    codeIconMap.put("SMCNY0", R.drawable.sh000001);// sh000001 sz399001
    /* 亚太指数 */
    codeIconMap.put("HKHSI", R.drawable.hkhsi);// hkhsi hihsi ixn225 ixxin9
                                             // ixsx5e ixaex
    codeIconMap.put("HIHSI", R.drawable.hkhsi);// hkhsi hihsi ixn225 ixxin9
    codeIconMap.put("IXN225", R.drawable.ixn225);// hkhsi hihsi ixn225 ixxin9
    codeIconMap.put("IXXIN9", R.drawable.sh000001);// hkhsi hihsi ixn225 ixxin9

    /* 美国市场 */
    codeIconMap.put("IXSPX", R.drawable.ixndx);// ixspx ixdjia ixndx
    codeIconMap.put("IXDJIA", R.drawable.ixndx);// ixspx ixdjia ixndx
    codeIconMap.put("IXNDX", R.drawable.ixndx);// ixspx ixdjia ixndx
    /* 欧洲市场 */
    codeIconMap.put("IXFTSE", R.drawable.ixftse);// ixftse ixgdaxi ixfchi ixs30
                                               // ixsx5e ixaex
    codeIconMap.put("IXGDAXI", R.drawable.ixgdaxi);// ixftse ixgdaxi ixfchi ixs30
                                                 // ixsx5e ixaex
    codeIconMap.put("IXFCHI", R.drawable.ixfchi);// ixftse ixgdaxi ixfchi ixs30
                                               // ixsx5e ixaex
    codeIconMap.put("IXSX5E", R.drawable.ixsx5e);// ixftse ixgdaxi ixfchi ixs30
                                               // ixsx5e ixaex
    codeIconMap.put("IXAEX", R.drawable.ixaex);// ixftse ixgdaxi ixfchi ixs30
                                             // ixsx5e ixaex
    codeIconMap.put("IXS30", R.drawable.ixs30);// ixftse ixgdaxi ixfchi ixs30
                                             // ixsx5e ixaex
    /* 外汇 */
    codeIconMap.put("IBUSDCNYC", R.drawable.ibusdcnyh);// ibusdcnyh ibusdcnyc
                                                 // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                                 // feusdhkd
    codeIconMap.put("IBUSDCNYH", R.drawable.ibusdcnyh);// ibusdcnyh ibusdcnyc
                                                 // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                                 // feusdhkd
    codeIconMap.put("IBHKDCNYC", R.drawable.ibhkdcnyc);// ibusdcnyh ibusdcnyc
                                                 // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                                 // feusdhkd
    codeIconMap.put("FEEURUSD", R.drawable.fxeurusd);// ibusdcnyh ibusdcnyc
                                               // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                               // feusdhkd
    codeIconMap.put("FEGBPUSD", R.drawable.fxgbpusd);// ibusdcnyh ibusdcnyc
                                               // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                               // feusdhkd
    codeIconMap.put("FEUSDJPY", R.drawable.fxusdjpy);// ibusdcnyh ibusdcnyc
                                               // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                               // feusdhkd
    codeIconMap.put("FEUSDHKD", R.drawable.fxusdhkd);// ibusdcnyh ibusdcnyc
                                               // ibhkdcnyc fexeurusd fegbpusd fexusdjpy
                                               // feusdhkd

    codeIconMap.put("IXUDI", R.drawable.ixndx);// ixudi fexauusd
    codeIconMap.put("FEXAUUSD", R.drawable.ixndx);// ixudi fexauusd

    // The last entry maps one further code to the ixsx5e drawable. It is the only mapped code
    // outside the eight category groups listed above.
    codeIconMap.put("IPBY0", R.drawable.ixsx5e);// ipby0
  }

}

/*
 * Hosts the bank–securities transfer screen as a ViewPager of bank-to-securities,
 * securities-to-bank and query pages, with a MagicIndicator tab strip above it. A fourth menu page
 * is added when the resource flag for the current trade type allows it. initViews builds the
 * fragments, then the pager and tabs, and then sends the bank-list request. handleResponse parses
 * the reply into the public fields bankNames, currencyTypes, secuAccounts, accountIds and
 * accountExtras, and pushes the names into the spinners of the first three pages. Which lists are
 * kept and how each name is built depends on AppFeatureConfig.getAppFlag().
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.IndicatorView;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.TitleAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.TitleView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class TransferMenuNew extends DelegateBaseActivity implements DzhHeader.ChildClickListener,DzhHeader.TitleListener{

    private ViewPager pager;
    private DzhHeader header;
	/**
	 * Page order is fixed: index 0 bank-to-securities, 1 securities-to-bank, 2 query and an
	 * optional 3 for the menu. onPageSelected and handleResponse cast pages by these indices.
	 */
	private ArrayList<Fragment> fragments;
	private Fragment bankToStockFragment,stockToBankFragment,queryFragment;
	private ArrayList<View> views = new ArrayList<>();
	//当前银行可转账的账号
	public QueryResult accountList;
	private QueryResult bankListResponse;
    private int itemCount;
	//当前银行可转账的银行列表
	public ArrayList<String> bankNames;
	//银行账户类型，及币种说明
	public int[] currencyTypes = null;
	
	/**
	 * Indexed by the clamped "1028" value in handleResponse, so the length of this array bounds
	 * the accepted codes to 0 through 2.
	 */
	private String[] currencyNames = new String[] { "人民币", "美元", "港币" };
	public String[] secuAccounts;
	private TradeRequest bankListRequest;
	
	
	public ArrayList<String> accountIds;
	public ArrayList<String> accountExtras;
    private Boolean ptVisible=true;   //普通版 更多页面是否显示
    private Boolean rzrqVisible=false;   //融资融券 更多页面是否显示

    /**
     * Default titles; setupViewPager replaces them in every branch before the tab strip is built.
     */
    private String[] menuTitles= new String[]{"银行转证券","证券转银行","查询","更多"};
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		initViews();
	}
	
	public void initViews(){
		setContentView(R.layout.transfermenu_layout_new);
		header = (DzhHeader) findViewById(R.id.addTitle);
		header.create(this, this);
		pager = (ViewPager) findViewById(R.id.transfer_content_page);
		// Order matters. setupFragments fills fragments and sets ptVisible and rzrqVisible, which
		// setupViewPager reads. The bank-list request goes out last, so its reply finds the pages
		// already in the list.
		setupFragments();
		setupViewPager();
		requestBankList();
		super.setTitle("银证转账");
	}
	
	private void setupFragments(){
		fragments = new ArrayList<Fragment>();
		bankToStockFragment = new BankToStockFragment();
		stockToBankFragment = new StockToBankFragment();
		queryFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 11124);
        queryFragment.setArguments(bundle);

		fragments.add(bankToStockFragment);
		fragments.add(stockToBankFragment);
		fragments.add(queryFragment);

        ptVisible=getResources().getBoolean(R.bool.TradeYZZZ_PT_PlusVisiblity);
        rzrqVisible=getResources().getBoolean(R.bool.TradeYZZZ_RZRQ_PlusVisiblity);
        // The menu page is added only when the flag for the active TradeSession.tradeType (0 or 1)
        // is on; any other trade type gets three pages.
        if((ptVisible&&TradeSession.tradeType==0)||(rzrqVisible&&TradeSession.tradeType==1))
        {
            fragments.add(new BankMoreMenu());
        }
	}
	
	private void setupViewPager(){
		//显示更多页面时使用带更多的菜单标题
        if((ptVisible&&TradeSession.tradeType==0)||(rzrqVisible&&TradeSession.tradeType==1)){
            menuTitles = getResources().getStringArray(R.array.TradeYZZZ_MORE_Menu);
        }else if(AppFeatureConfig.getAppFlag() == 8704){
            menuTitles = new String[]{"银行转证券","证券转银行","转账流水查询"};
        }else if(AppFeatureConfig.getAppFlag() == 8635){
            menuTitles = new String[]{"银行转证券","证券转银行","转账查询"};
        }else{
            menuTitles = getResources().getStringArray(R.array.TradeYZZZ_Menu);
        }
		FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				// Positions outside the list return null.
				if (position >= 0 && position < fragments.size()) {
					return fragments.get(position);
				}
				
				return null;
			}
		};
		pager.setAdapter(fragmentPagerAdapter);
		// A limit equal to the page count keeps every created page retained instead of destroying
		// the ones that are off screen.
		pager.setOffscreenPageLimit(fragments.size());

		final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdapter(new TitleAdapter() {
			
			@Override
			public int getCount() {
				
				return menuTitles == null ? 0 : menuTitles.length;
			}
			
			@Override
			public TitleView getTitleView(Context context, final int i) {
				ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
				colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.transfer_money_tab_text));
				colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.transfer_money_tab_select_text));
				colorTransitionPagerTitleView.setText(menuTitles[i]);
				// Each tab gets an equal share of the screen width. For example, 1080 px with four
				// titles gives 270 px per tab.
				colorTransitionPagerTitleView.setWidth(SettingManager.getInstance().getScreenWidth() / menuTitles.length);
				colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(i);
					}
				});
				
				return colorTransitionPagerTitleView;
			}
			
			@Override
			public IndicatorView getIndicator(Context context) {
				LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
				linePagerIndicator.setMode(1);
				linePagerIndicator.setRoundRadius(5);
				linePagerIndicator.setColors(getResources().getColor(R.color.transfer_money_tab_select_text));
				return linePagerIndicator;
			}
		});
		
		
		
		magicIndicator.setNavigator(commonNavigator);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				magicIndicator.onPageSelected(arg0);
				// The query page is refreshed only once a bank list has been loaded. Otherwise the
				// list is requested again and the method returns early, which also skips the
				// FLAG_SECURE handling below for that selection.
				if (arg0 == 2) {
					if (currencyTypes != null && secuAccounts != null) {
						((TradeQueryFragment) fragments.get(2)).refreshData();
					} else {
						requestBankList();
						return;
					}	
				} else if(arg0 == 1){
					((StockToBankFragment) fragments.get(1)).reloadBankList();
				}
				
				// For app flag 8680, the two transfer pages set FLAG_SECURE, which blocks
				// screenshots and display on non-secure screens, and every other page clears it.
				if (AppFeatureConfig.getAppFlag() == 8680) {
					if (arg0 == 0 || arg0 == 1) {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
					} else {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
					}
				}
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

				
			}
		});
		
		pager.setCurrentItem(0);
		
		// Page 0 is shown first, so flag 8680 sets FLAG_SECURE here as well as in onPageSelected.
		if (AppFeatureConfig.getAppFlag() == 8680) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		
		//部分版本需记录银行账号及附加信息
		if (AppFeatureConfig.getAppFlag() == 8682
				|| AppFeatureConfig.getAppFlag() == 8704
                || AppFeatureConfig.getAppFlag() == 8617
                || AppFeatureConfig.getAppFlag() == 8621
                || AppFeatureConfig.getAppFlag() == 8677
                || AppFeatureConfig.getAppFlag() == 8606
                || AppFeatureConfig.getAppFlag() == 8663
                || AppFeatureConfig.getAppFlag() == 8671
                || AppFeatureConfig.getAppFlag() == 8657
                || AppFeatureConfig.getAppFlag() == 8627
                || AppFeatureConfig.getAppFlag() == 8702

		) {
			// These flag lists match the branches in handleResponse that add to accountIds and
			// accountExtras, so those lists exist before any reply arrives. A flag added to one
			// place needs the same change in the other.
			if (accountIds == null) {
				accountIds = new ArrayList<String>();
			}
			if (accountExtras == null) {
				accountExtras = new ArrayList<String>();
			}
		}else if(AppFeatureConfig.getAppFlag() == 8624
				|| AppFeatureConfig.getAppFlag() == 8661
				|| AppFeatureConfig.getAppFlag() == 8662
				|| AppFeatureConfig.getAppFlag() == 8678
				|| AppFeatureConfig.getAppFlag() == 8650
				|| AppFeatureConfig.getAppFlag() == 8647) {
			// This group keeps only accountIds. 8647 belongs to it and also adds to accountIds in
			// its own handleResponse branch.
			if (accountIds == null) {
				accountIds = new ArrayList<String>();
			}
		}
	}
	
	public void requestBankList() {
		// Nothing is sent while no trade session is logged in, so the pages keep whatever their
		// spinners held.
		if (TradeSession.isLoggedIn() == false) {
			return;
		}
		// Builds a one-item "11130" request and registers this activity as its listener, so the
		// reply reaches handleResponse. The request is kept in bankListRequest so the reply can be
		// told apart from other requests.
		QueryResult temp = TradeSession.createRequest("11130");
		RequestItem[] requestList = new RequestItem[1];
		requestList[0] = new RequestItem(temp.build());
		bankListRequest = new TradeRequest(requestList);
		registRequestListener(bankListRequest);
		sendRequest(bankListRequest, true);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean OnChildClick(View view) {
		// Header child views carry integer tags: tag 0 closes the screen, other tags are ignored,
		// and false is returned in every case.
		int tag = (Integer) view.getTag();
		switch (tag) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig tc) {
		String title =  context.getResources().getString(R.string.ttradetransfer);
		tc.style = 40;
		tc.title = title;
		tc.listener = this;
	}

	@Override
	public void getTitle(DzhHeader bar) {
		header = bar;
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		Toast.makeText(this, "请求超时......", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void handleResponse(NetRequest response, NetResponse result) {
		super.handleResponse(response, result);
		TradeResponse tp = (TradeResponse) result;
		RequestItem item = tp.getRequestItem();

		// A reply without a request item only triggers this message for the bank-list request;
		// isValid below still decides whether anything is parsed.
		if (item == null && response == bankListRequest) {
			showMessage("获取可转账银行列表失败，请返回重试。");
		}
		if (RequestItem.isValid(item, TransferMenuNew.this)) {
			if (response == bankListRequest) {
				bankListResponse = QueryResult.parse(item.getData());
				if (bankListResponse.isSuccess()) {
					accountList = bankListResponse;
					itemCount = bankListResponse.getRowCount();
					// With zero rows, the lists are left as before and the three spinners are
					// cleared to empty text.
					if (itemCount > 0) {
						bankNames = new ArrayList<String>();
						currencyTypes = new int[itemCount];
						secuAccounts = new String[itemCount];
						if (accountIds != null) {
							// Calling removeAll with the list itself empties it, so a repeated
							// request does not stack new accounts on the old ones.
							accountIds.removeAll(accountIds);
						}
						if(accountExtras != null) {
							accountExtras.removeAll(accountExtras);
						}
						
						// Every list is filled in row order, so index n in bankNames,
						// currencyTypes, secuAccounts and, where kept, accountIds and
						// accountExtras all describe the same row.
						for (int index = 0; index < itemCount; index++) {
							String accountId = bankListResponse.getString(index, "1017");
							String name = bankListResponse.getString(index, "1187");
							String tip = bankListResponse.getString(index, "1415");
							name = Functions.nonNull(name).trim();
							tip = Functions.nonNull(tip);
							secuAccounts[index] = bankListResponse.getString(index, "1186");
							currencyTypes[index] = bankListResponse.getInt(index, "1028");
							// Currency codes outside 0 to 2 are logged and treated as 0. For
							// example, a "1028" of 5 shows as 人民币.
							if (currencyTypes[index] < 0 || currencyTypes[index] >= currencyNames.length) {
								currencyTypes[index] = 0;
								Functions.log("Exception ", "Transfer.java: type index out of boundary");
							}
							// The name gains the last two characters of the account id. For
							// example, "6222001234" gives "34" and a label such as "X (34人民币)". A
							// shorter id is used whole and a null id adds nothing. Each pass also
							// sets the second page's spinner text to the first stored id.
							if (AppFeatureConfig.getAppFlag() == 8647) {
								//名称中附带账号末两位
								String three = accountId == null ? "" : accountId.substring(Math.max(0, accountId.length() - 2),
										accountId.length());
								bankNames.add(name + " (" + three + currencyNames[currencyTypes[index]] + ")");
								accountIds.add(accountId);
								((StockToBankFragment) fragments.get(1)).bankSpinner.setText(accountIds.get(0));
							
							} else if (AppFeatureConfig.getAppFlag() == 8624
									||	AppFeatureConfig.getAppFlag() == 8661
                                    ||  AppFeatureConfig.getAppFlag() == 8662
                                    ||  AppFeatureConfig.getAppFlag() == 8678
                                    ||  AppFeatureConfig.getAppFlag() == 8650) {
								accountIds.add(accountId);
								bankNames.add(name + " (" + currencyNames[currencyTypes[index]] + ")");
							} else if ((AppFeatureConfig.getAppFlag() == 8682
                                    || AppFeatureConfig.getAppFlag() == 8704
                                    || AppFeatureConfig.getAppFlag() == 8617
                                    || AppFeatureConfig.getAppFlag() == 8621
                                    || AppFeatureConfig.getAppFlag() == 8677
                                    || AppFeatureConfig.getAppFlag() == 8606
                                    || AppFeatureConfig.getAppFlag() == 8663
                                    || AppFeatureConfig.getAppFlag() == 8671
                                    || AppFeatureConfig.getAppFlag() == 8657
                                    || AppFeatureConfig.getAppFlag() == 8627
                                    || AppFeatureConfig.getAppFlag() == 8702
							) ) {
								// This group stores the "1415" value in accountExtras at the same
								// index as its account id.
								accountIds.add(accountId);
								accountExtras.add(tip);
								bankNames.add(name + " (" + currencyNames[currencyTypes[index]] + ")");
								
							} else {
								// Flags in no group keep only the display names.
								bankNames.add(name + " (" + currencyNames[currencyTypes[index]] + ")");
							}
						}
						
						((BankToStockFragment) fragments.get(0)).bankNameView.setData(bankNames, 0, true);
						((StockToBankFragment) fragments.get(1)).bankSpinner.setData(bankNames, 0, true);
						((TradeQueryFragment) fragments.get(2)).bankSpinner.setData(bankNames, 0, true);
					} else {
						((BankToStockFragment) fragments.get(0)).bankNameView.setText("");
						((StockToBankFragment) fragments.get(1)).bankSpinner.setText("");
						((TradeQueryFragment) fragments.get(2)).bankSpinner.setText("");
					}
				} else {
					// A failed query shows the message carried in the reply.
					showMessage(bankListResponse.getMessage());
				}
			}
		}
	}

	@Override
	protected void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		// The header is refreshed after the base class applies the new skin so its colours follow
		// the change.
		header.refreshLookFace();
	}
}

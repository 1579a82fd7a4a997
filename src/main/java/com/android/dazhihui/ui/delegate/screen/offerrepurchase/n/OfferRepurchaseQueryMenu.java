/*
 * Lists the offer-repurchase query entries from two string arrays and, when one is tapped, opens
 * the matching screen by comparing the entry text with string resources. Two of the entries
 * instead send trade function 12376. handleResponse checks that the reply belongs to that request,
 * splits the "1867" field of the first row into Document records, and passes them as a parcelable
 * list to OfferRepurchaseDocumentMenu, or shows that none were found. The header bar's title, back
 * handling and theme refresh are wired through the DzhHeader callbacks.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class OfferRepurchaseQueryMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
	private String[] menuItems;
	private String[] menuItems2;
	private DzhHeader header;

	/**
	 * Each array is loaded at most once and then kept for the life of the activity.
	 */
	private void loadMenuItems(){
		if (menuItems == null) {
			menuItems = getResources().getStringArray(R.array.OfferRepurchaseQueryMenu);
		}
		if (menuItems2 == null) {
			menuItems2 = getResources().getStringArray(R.array.OfferRepurchaseQueryMenu2);
		}
	}
	
	@Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.offerrepurchase_query_layout);

        initViews();
    }

    private void initViews(){
        header = (DzhHeader) this.findViewById(R.id.mainmenu_upbar);
        header.create(this, this);

        loadMenuItems();
        MenuItemClickListener listener = new MenuItemClickListener();
        ListView applicationListView = (ListView) this.findViewById(R.id.list);
        applicationListView.setAdapter(new MenuAdapter(this, menuItems));
        applicationListView.setOnItemClickListener(listener);
        // The second list is filled only when its array has entries; both lists share one click
        // listener, so the same name matching serves both.
        if(menuItems2 != null && menuItems2.length > 0){
        	applicationListView = (ListView) this.findViewById(R.id.list2);
        	applicationListView.setAdapter(new MenuAdapter(this, menuItems2));
            applicationListView.setOnItemClickListener(listener);
        }
    }

    private void openMenuItem(String itemName) {
    	Bundle bundle = new Bundle();
    	// Every launched screen receives the entry text under "name_Mark", which the query screens
    	// use to choose their tabs and query settings.
    	bundle.putString("name_Mark", itemName);
    	
    	// Entries are matched by text, so a name that matches none of these branches does nothing;
    	// the two document entries do not use the bundle.
    	if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_DRCX))) {
    		startActivity(OfferRepurchaseTabFragmentActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_LSCX))) {
			startActivity(OfferRepurchaseTabFragmentActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_LSCJ))) {
			startActivity(OfferRepurchaseFragmentActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_ZYQMXCX))) {
			startActivity(OfferRepurchaseFragmentActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_XGXYCX))) {
			startActivity(OfferRepurchaseProtocolActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_BJHGDZQY))) {
			requestDocuments();
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_ZDZQHYCX))) {
			startActivity(OfferRepurchaseFragmentActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_YYTQZZCX))) {
			startActivity(OfferRepurchaseFragmentActivity.class, bundle);
		}else if (itemName.equals(getResources().getString(R.string.OfferRepurchaseMenu_HYCX))) {
			requestDocuments();
		}
	}
    
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            TextView child = (TextView) view.findViewById(R.id.child_tv);
            String childText = child.getText().toString();
            // Drops everything up to and including the first dot, so "3.Query" gives "Query";
            // without a dot, indexOf returns -1 and the whole text is kept.
            String menuName = childText.substring(childText.indexOf(".") + 1);
            openMenuItem(menuName);
        }
    }
    
    /**
     * Stored so that handleResponse can match the reply by identity; each new request replaces it.
     */
    TradeRequest documentRequest;
    private void requestDocuments(){
    	// Nothing is sent without a logged-in session.
    	if (!TradeSession.isLoggedIn()) {
            return;
        }
    	QueryResult queryResult = TradeSession.createRequest("12376");
    	queryResult.put("1026", "3");
        RequestItem[] requestItems = {new RequestItem(queryResult.build())};
        this.documentRequest = new TradeRequest(requestItems);
        registRequestListener(documentRequest);
        sendRequest(documentRequest, true);
    }
    
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
    	super.handleResponse(request, response);
    	RequestItem item = ((TradeResponse)response).getRequestItem();
        if(RequestItem.isValid(item, this) && request == documentRequest) {
            QueryResult queryResult = QueryResult.parse(item.getData());
            if(!queryResult.isSuccess()) {
                promptTrade(queryResult.getMessage());
            } else {
            	// An empty result and a string that yields no complete record both give the same
            	// "not found" prompt.
            	if(queryResult.getRowCount() > 0){
            		String result = Functions.nonNull(queryResult.getString(0, "1867"));
            		ArrayList<Document> documents = parseDocuments(result);
            		if(documents.size() > 0){
	                	Bundle mBundle = new Bundle();
	                	mBundle.putParcelableArrayList("document", documents);
	                	startActivity(OfferRepurchaseDocumentMenu.class, mBundle);
            		}else{
            			promptTrade("未查询到相关协议");
            		}
            	}else{
            		promptTrade("未查询到相关协议");
            	}
            }
        }
    }
    
    private ArrayList<Document> parseDocuments(String documents){
    	ArrayList<Document> list = new ArrayList<Document>();
    	// Fields are separated by the character with code 2; the limit of -1 keeps trailing empty
    	// fields so that field positions stay aligned.
    	char FIRST_TOKEN = 2;
    	String[] ss = documents.split("\\" + String.valueOf(FIRST_TOKEN), -1);
    	// Each document takes four fields in the order title, url, date, type; leftover fields are
    	// dropped, so 9 fields give 2 documents and the ninth is ignored.
    	int documentCount = ss.length / 4;
    	for (int i = 0; i < documentCount; i++) {
    		Document item = new Document();
    		item.title = ss[i*4+0];
    		item.url= ss[i*4+1];
    		item.date= ss[i*4+2];
    		item.type= ss[i*4+3];
			list.add(item);
		}
    	return list;
    }
    
    /**
     * A document record passed between activities; writeToParcel and the parcel constructor must
     * use the same field order, or values end up in the wrong fields.
     */
    public static class Document implements Parcelable{
    	String title;
    	String url;
    	String date;
    	String type;
    	
    	@Override
    	public int describeContents() {
    		return 0;
    	}

    	@Override
    	public void writeToParcel(Parcel dest, int flags) {
    		dest.writeString(title);
    		dest.writeString(url);
    		dest.writeString(date);
    		dest.writeString(type);
    	}
    	
    	public static final Creator<Document> CREATOR = new Creator<Document>() {
    		public Document createFromParcel(Parcel source) {
    			return new Document(source);
    		}
    		public Document[] newArray(int size) {
    			return new Document[size];
    		};
    	};
    	
    	protected Document(Parcel parcel) {
    		title = parcel.readString();
    		url = parcel.readString();
    		date = parcel.readString();
    		type = parcel.readString();
    	}
    	
    	public Document(){}
    }
	
	@Override
	public boolean OnChildClick(View view) {
		// Only the header child tagged 0 closes the screen; false is returned in every case.
		if (((Integer) view.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.title = "查询";
		config.style = 40;
		config.listener = this;
	}
	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	protected void changeLookFace(LookFace which) {
		// The header is refreshed after the superclass call so that it follows the new theme.
		super.changeLookFace(which);
		header.refreshLookFace();
	}
}

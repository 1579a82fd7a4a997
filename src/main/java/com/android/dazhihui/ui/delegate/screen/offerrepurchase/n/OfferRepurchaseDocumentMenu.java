/*
 * Reads a parcelable list of documents from the intent and labels each row with its title and
 * date. A tap opens the browser with that document's url under "nexturl". The document list and
 * the labels share indexes, so position picks the document. A missing extra gives an empty list.
 * The header's back button, tag 0, closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;

/**
 * 报价回购 协议文本: the documents that the query menu found (the "document" extra), each by its
 * title and date; a tapped one opens its url in the browser.
 */
public class OfferRepurchaseDocumentMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    /**
     * Never null after init; its order matches the labels given to the adapter.
     */
    private ArrayList<OfferRepurchaseQueryMenu.Document> documents;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundmenu);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        documents = getIntent().getParcelableArrayListExtra("document");
        // A missing extra falls back to an empty list, so the label array and the click handler
        // work with zero rows.
        if (documents == null) {
            documents = new ArrayList<OfferRepurchaseQueryMenu.Document>();
        }
        String[] labels = new String[documents.size()];
        for (int i = 0; i < labels.length; i++) {
            // Two spaces separate title and date; a null field appears as "null" through string
            // concatenation.
            labels[i] = documents.get(i).title + "  " + documents.get(i).date;
        }
        ListView list = (ListView) findViewById(R.id.FundMenu_ListView);
        list.setAdapter(new MenuAdapter(this, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The url is passed as it is, under the key "nexturl".
                bundle.putString("nexturl", documents.get(position).url);
                startActivity(BrowserActivity.class, bundle);
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "协议文本";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 is the header's back button; the method returns false even after finishing.
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }
}

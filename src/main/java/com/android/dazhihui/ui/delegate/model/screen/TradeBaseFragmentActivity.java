package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Base of the trade screens that hold one page (a query table, an entrust form): a header and
 * the page that {@link #createFragment} makes for the "mark_type" extra. The extras "id_Mark"
 * (function id) and "name_Mark" (title) become {@link #category} and {@link #title}.
 */
public abstract class TradeBaseFragmentActivity extends DelegateBaseActivity
        implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    protected DzhHeader header;
    protected BaseFragment currentFragment;
    protected QueryStyle queryStyle = QueryStyle.ORIGINAL;
    protected int category;
    protected int functionId;
    protected int screen;
    protected String title = "";
    protected String titleName = "";
    /** The extras, handed on to each page that {@link #createFragment} makes. */
    protected Bundle args = new Bundle();
    /** 1 on query screens whose header switches the list style. */
    protected int queryFlag;
    /** The fund code the fund-transfer page starts from. */
    protected String outCode;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_fragment_activity);
        // the header is there for initQueryStyle, which shows the style's icon on it
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getInt("id_Mark", bundle.getInt("category", 0));
            functionId = category;
            screen = bundle.getInt("mark_type", 1);
            title = bundle.getString("name_Mark", "");
            titleName = title;
            args = bundle;
            queryFlag = bundle.getInt("queryFlag", 0);
            outCode = bundle.getString("outcode");
            readArguments(bundle);
        }
        initQueryStyle();
        initViews();
        // a tabbed header (made by initViews with its tabs) keeps them
        if (header.getMRadioGroup().getChildCount() == 0) {
            header.create(this, this);
        }
        initHeader();
        // A tabbed screen's header has already shown the first tab's page.
        if (currentFragment == null) {
            changeFragment(screen);
        }
    }

    /** Reads this screen's own extras. */
    public void readArguments(Bundle bundle) {
    }

    protected void initQueryStyle() {
        queryStyle = SettingManager.getInstance().getQueryStyle();
    }

    protected void initViews() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
    }

    protected void initHeader() {
    }

    /** The page for {@code id}, or null. */
    public abstract BaseFragment createFragment(int id);

    /** Shows the page for {@code id} in place of the current one. */
    public void changeFragment(int id) {
        BaseFragment fragment = createFragment(id);
        if (fragment == null) {
            return;
        }
        if (currentFragment instanceof DelegateBaseFragment) {
            ((DelegateBaseFragment) currentFragment).onFragmentChanged(false);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.trade_fragment_content, fragment);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        onFragmentChanged(id);
    }

    protected void onFragmentChanged(int id) {
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title;
        config.listener = this;
    }

    public DzhHeader getTitleBar() {
        return header;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }
}

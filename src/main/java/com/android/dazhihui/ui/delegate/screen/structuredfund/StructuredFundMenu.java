/*
 * Shows the structured-fund menu. initViews loads the item titles from resources, numbers them and
 * binds them to a list. A click first checks for a shareholder account. It then strips the number
 * from the clicked row's text and compares the rest with string resources to choose which activity
 * to start and which bundle to pass. The DzhHeader callbacks configure the title bar, keep a
 * reference to the header and close the screen on the child tagged 0.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 分级基金菜单
 */
public class StructuredFundMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    private String[] menuItems;
    private DzhHeader header;

    // 从资源文件中获取功能列表
    private String[] loadMenuItems() {
        // The resource array is loaded once and then kept, so later calls return the same array
        // object.
        if (menuItems == null)
            menuItems = getResources().getStringArray(R.array.StructuredFundMenu);
        return menuItems;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.trade_fundmenu);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);

        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);// 功能列表
        menuItems = loadMenuItems();
        // 给每一项加上序号
        for (int i = 0; i < menuItems.length; i++)
            menuItems[i] = (i + 1) + "." + menuItems[i];

        listView.setAdapter(new MenuAdapter(this, menuItems));
        listView.setOnItemClickListener(new MenuItemClickListener());
    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The warning dialog is shown instead of navigating, and the return stops any item
            // from opening without an account.
            if (!TradeSession.hasShareholderAccount()) {// 没有股东账号时提示
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("没有股东账号不能交易。");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.showFrom(StructuredFundMenu.this);
                return;
            }

            Resources resources = getResources();
            TextView textView = (TextView) view.findViewById(R.id.child_tv);
            String item = textView.getText().toString();
            // 去掉序号
            item = item.substring(item.indexOf(".") + 1);

            // Each branch compares against the unnumbered resource string. A row that matches none
            // of the four does nothing.
            if (item.equals(resources.getString(R.string.StructuredFundMenu_JJFC))) {// 基金分拆
                Bundle bundle = new Bundle();
                bundle.putString("name_Mark", getString(R.string.StructuredFundMenu_JJFC));
                bundle.putInt("mark_type", 35);
                startActivity(FundFragmentActivity.class, bundle);
            } else if (item.equals(resources.getString(R.string.StructuredFundMenu_JJHB))) {// 基金合并
                Bundle bundle = new Bundle();
                bundle.putString("name_Mark", getString(R.string.StructuredFundMenu_JJHB));
                bundle.putInt("mark_type", 36);
                startActivity(FundFragmentActivity.class, bundle);
            } else if (item.equals(resources.getString(R.string.StructuredFundMenu_WTCD))) {// 委托撤单
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putBoolean("typefund", true);
                bundle.putBoolean("issinglepage", true);
                startActivity(StructuredFundCommonActivity.class, bundle);
            } else if (item.equals(resources.getString(R.string.StructuredFundMenu_DRWT))) {
                Bundle bundle = new Bundle();
                // After stripping, item equals the resource string, so this passes the same value
                // the other branches get from getString.
                bundle.putString("name_Mark", item);
                bundle.putInt("mark_type", 1);
                bundle.putInt("id_Mark", 12912);
                startActivity(FundFragmentActivity.class, bundle);
            }

        }
    }

    @Override
    protected void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // header is assigned in initViews, so it is already set when the look changes after init.
        header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context ctx, DzhHeader.TitleConfig param) {
        param.style = 40;
        param.title = "分级基金";
        param.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View child) {
        // The child's tag must be an Integer, or the cast throws. Tag 0 closes the screen.
        int id = (Integer) child.getTag();
        switch (id) {
            case 0:
                this.finish();
                break;
        }
        // Every click returns false, including the one that finishes the activity.
        return false;
    }

}

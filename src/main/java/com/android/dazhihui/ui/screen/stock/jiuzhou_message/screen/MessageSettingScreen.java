/*
 * Builds the push-notification settings list. For each push category that AppFeatureConfig
 * enables, it creates a MessageSetItem with an icon, a name, the current on/off state read from
 * SettingManager, and the matching SettingManager setter found by reflection. These rows are shown
 * in a RecyclerView through MessageSetAdapter. init finds the views, builds the adapter over the
 * shared settingItems list and creates the header. onResume clears and refills that same list each
 * time and then notifies the adapter. While no mobile number is logged in, row taps are refused
 * with a dialog that can open the login screen.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter.MessageSetAdapter;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.listener.MessageSetListener;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.model.MessageSetItem;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.util.PushHelper;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget.ListDivider;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒设置页面
 */
public class MessageSettingScreen extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    public static String systemPrefix = "message_system_";
    public static String investmentPrefix = "message_investment_";
    public static String tradingAssistantPrefix = "message_tradingassistant_";
    public static String newTipsPrefix = "message_newtips_";
    public static String stockWarnPrefix = "message_stockwarn_";

    public static String selfStockPrefix = "message_selfstock_";

    public static String newStockPrefix = "message_newstock_";

    private DzhHeader header;

    /**
     * Owned by this screen and handed to the adapter once in setupRecycler; it is cleared and
     * refilled in place, never replaced, so the adapter always sees the current rows.
     */
    private List<MessageSetItem> settingItems = new ArrayList<MessageSetItem>();
    private MessageSetAdapter adapter;

    private String title;
    private TextView warnTipView;

    private RecyclerView recyclerView;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.system_news_layout);

        // The order matters: findViews fills header, warnTipView and recyclerView, which
        // setupRecycler and initHeader then use.
        findViews();
        setupRecycler();
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so that state changed elsewhere, such as a mobile login done
        // through the dialog below, is read again; a setter name that does not exist makes
        // getDeclaredMethod throw NoSuchMethodException, which lands in this catch.
        try {
            // Clearing first keeps rows from being added twice across repeated resumes.
            settingItems.clear();
            loadSettingItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHeader() {
        Bundle savedInstanceState = getIntent().getExtras();
        if (savedInstanceState != null) {
            // The default title applies only when extras exist but carry no name; with no extras
            // the title stays null and createTitleObj hands null to the header.
            title = savedInstanceState.getString("name", getResources().getString(R.string.push_setting));
        }
        // This screen serves as both header listeners: createTitleObj supplies the title and
        // getTitle receives the header.
        header.create(this, this);

        // The tip view belongs to system_news_layout, which PushNewsScreen also uses, and is made
        // visible only here.
        warnTipView.setVisibility(View.VISIBLE);
    }

    private void findViews() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        warnTipView = (TextView) findViewById(R.id.warn_tip_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * Each block follows the same steps: an icon from PushHelper by category code, a name from
     * resources, the checked state from the matching SettingManager getter, and the setter looked
     * up by name with one boolean parameter. Rows appear in block order, and disabled features are
     * simply skipped.
     */
    private void loadSettingItems() throws NoSuchMethodException {
        SettingManager sm = SettingManager.getInstance();
        MessageSetItem item;
        if (AppFeatureConfig.isSupportSystemNewsPush()) {
            item = new MessageSetItem();
            // Code 14 is the one PushNewsScreen handles as system messages; 11, 12 and 13 below
            // match its other cases.
            item.setIconRes(PushHelper.getIconRes(14));
            item.setName(getResources().getString(R.string.PushSettingMenu_System));

            if (sm.ismSystemNewsPush()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            // getDeclaredMethod needs the exact name and parameter types on SettingManager, so
            // renaming the setter breaks this lookup at run time, not at compile time.
            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setmSystemNewsPush", boolean.class));
            item.setHeight(520);
            settingItems.add(item);
        }

        if (AppFeatureConfig.isSupportInvestmentSecretaryPush()) {
            item = new MessageSetItem();
            item.setIconRes(PushHelper.getIconRes(11));
            item.setName(getResources().getString(R.string.PushSettingMenu_InvestMent));

            if (sm.ismInvestmentSecretaryPush()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setmInvestmentSecretaryPush", boolean.class));

            item.setHeight(520);
            settingItems.add(item);
        }

        if (AppFeatureConfig.isSupportTradingAssistantPush()) {
            item = new MessageSetItem();
            item.setIconRes(PushHelper.getIconRes(12));
            item.setName(getResources().getString(R.string.PushSettingMenu_TradeAssist));

            if (sm.ismTradingAssistantPush()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setmTradingAssistantPush", boolean.class));

            item.setHeight(520);
            settingItems.add(item);
        }

        if (AppFeatureConfig.isSupportNewTipsPush()) {
            item = new MessageSetItem();
            item.setIconRes(PushHelper.getIconRes(13));
            item.setName(getResources().getString(R.string.PushSettingMenu_NewTips));

            if (sm.ismNewTipsPush()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setmNewTipsPush", boolean.class));

            item.setHeight(520);
            settingItems.add(item);
        }

        if (AppFeatureConfig.isSupportStockWarnPush()) {
            item = new MessageSetItem();
            item.setIconRes(PushHelper.getIconRes(0));
            item.setName(getResources().getString(R.string.PushSettingMenu_StockWarn));

            if (sm.isStockWarnPush()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setStockWarnPush", boolean.class));

            item.setHeight(520);
            settingItems.add(item);
        }

        if (AppFeatureConfig.isSupportSelfTransactionPush()) {
            item = new MessageSetItem();
            item.setIconRes(PushHelper.getIconRes(1));
            item.setName(getResources().getString(R.string.PushSettingMenu_SelfStock));

            // 自选股要求必须登录手机号
            if (sm.ismZiXuanStockWarnPush() && TradeSession.isMobileLogged()) {
                // The row shows as checked only when the stored flag is on and a mobile number is
                // logged in; with the flag on but no login it shows off.
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setmZiXuanStockWarnPush", boolean.class));

            item.setHeight(330);
            settingItems.add(item);
        }

        if (AppFeatureConfig.isSupportNewStockFirstOpenPush()) {
            item = new MessageSetItem();
            item.setIconRes(PushHelper.getIconRes(10));
            item.setName(getResources().getString(R.string.PushSettingMenu_NewStock));

            if (sm.ismNewStockPush()) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            item.setToggleMethod(SettingManager.class.getDeclaredMethod(
                    "setmNewStockPush", boolean.class));
            item.setHeight(600);
            settingItems.add(item);
        }
        // A single notify follows once all rows are added; if a lookup above throws, this line is
        // not reached.
        adapter.notifyDataSetChanged();
    }

    private void setupRecycler() {
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        adapter = new MessageSetAdapter(this, settingItems);
        recyclerView.setAdapter(adapter);
        // The boolean goes back to the adapter. It is false after showing the login dialog when no
        // mobile number is logged in, and true otherwise, whichever row was tapped.
        adapter.setClickListener(new MessageSetListener() {
            @Override
            public boolean onItemClick(RecyclerView.ViewHolder vh, int position) {
                if (settingItems == null) {
                    return true;
                }

                MessageSetItem setItem = settingItems.get(position);
                if (!TradeSession.isMobileLogged()) {
                    showLoginDialog("消息推送需要登录手机号后才能收到通知哦！");
                    return false;
                }
                return true;
            }
        });

        // 添加分割线
        recyclerView.addItemDecoration(new ListDivider(this,
                0, getResources().getDimensionPixelOffset(R.dimen.dip1),
                getResources().getColor(R.color.color_E0E1E3)));
    }

    /**
     * Builds a dialog from warn_zixuan_dialog with msg as its text. Cancel only dismisses it,
     * while login starts TradeSession.openLogin and then dismisses it. The rows are rebuilt by
     * onResume when this screen comes back.
     */
    public void showLoginDialog(final String msg) {
        final Dialog dialog = new Dialog(MessageSettingScreen.this, R.style.dialog_zixuan_warn);
        dialog.setContentView(R.layout.warn_zixuan_dialog);
        Button btn_exit_cancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
        Button btn_exit_login = (Button) dialog.findViewById(R.id.btn_exit_login);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(msg);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消登陆
                dialog.dismiss();
            }
        });
        btn_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 立即登陆
                TradeSession.openLogin(MessageSettingScreen.this, 3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Each clickable header child must carry an Integer tag, because a missing tag fails when
        // unboxed. Tag 0 closes the screen, and false is returned in every case.
        int value = (Integer) view.getTag();
        if (value == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tileObj) {
        tileObj.style = 40;
        tileObj.title = title;
        tileObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        // The header is refreshed after the base class applies the new skin.
        header.refreshLookFace();
    }
}

/*
 * Builds the home screen's top bar from a menu text shown only on MainScreen, the app name, and a
 * message text with a small red dot for unread messages. init wires the menu and message taps to
 * the activity. createTabs replaces all of this with a row of radio buttons that belong to no
 * group, so onTabChecked keeps a single tab checked by unchecking the previous one itself and
 * reports both changes to the TabCheckListener.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListScreen;

/**
 * 首页顶部标题栏：主界面上的菜单按钮（打开左侧设置菜单）、应用名和消息按钮，有未读消息时按钮上显示红点。
 * 页签模式（createTabs）下换成一排页签，选中与取消选中都告诉 TabCheckListener。
 */
public class DzhMainHeader extends LinearLayout {
    private final TextView menuView;
    private final TextView titleView;
    private final TextView messageView;
    private final View messageTip;

    public DzhMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        menuView = new TextView(context);
        menuView.setTextColor(Color.WHITE);
        menuView.setText(R.string.main_side_menu);
        menuView.setPadding(0, 0, pad, 0);
        // Hidden until init finds that the activity is a MainScreen.
        menuView.setVisibility(GONE);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(R.string.app_name);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        FrameLayout message = new FrameLayout(context);
        messageView = new TextView(context);
        messageView.setText(R.string.message_center);
        messageView.setTextColor(Color.WHITE);
        message.addView(messageView);
        messageTip = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        messageTip.setBackground(dot);
        messageTip.setVisibility(GONE);
        // The dot is 6dp square and pinned to the top-right corner of the message text inside the
        // FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.RIGHT);
        message.addView(messageTip, lp);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int v) {
        // Rounds to the nearest pixel; at density 2.75, dp(12) is 33.5 truncated to 33, and dp(6)
        // is 17.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 绑定所在界面。type 为标题栏样式，listener 处理消息按钮的点击（null 时打开消息中心）。
     */
    public void init(final Activity activity, int type, View.OnClickListener listener) {
        if (listener == null) {
            // The default action opens the message list, passing a byte extra named type with
            // value 2.
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MessageListScreen.class);
                    intent.putExtra("type", (byte) 2);
                    activity.startActivity(intent);
                }
            };
        }
        messageView.setOnClickListener(listener);
        // Other activities never show the menu button.
        if (activity instanceof MainScreen) {
            menuView.setVisibility(VISIBLE);
            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainScreen) activity).openSideMenu();
                }
            });
        }
    }

    /**
     * 有未读消息时显示红点。
     */
    public void setMessageTip(boolean show) {
        messageTip.setVisibility(show ? VISIBLE : GONE);
    }

    /** 页签选中状态变化：id 为页签序号。 */
    public interface TabCheckListener {
        void onTabCheckedChanged(CompoundButton button, int id, boolean isChecked);
    }

    private TabCheckListener tabCheckListener;
    private final List<RadioButton> tabs = new ArrayList<RadioButton>();
    /**
     * The index of the tab that is currently checked, or -1 before any is checked.
     */
    private int checkedTab = -1;

    public void setOnCheckedChangeListener(TabCheckListener listener) {
        this.tabCheckListener = listener;
    }

    /** 换成页签模式：names 各一个页签（type 为标题栏样式）。 */
    public void createTabs(Activity activity, int type, List<String> names) {
        // Every child is removed, the menu, title and message included, and the old tab list and
        // checked index are reset.
        removeAllViews();
        tabs.clear();
        checkedTab = -1;
        for (int i = 0; i < names.size(); i++) {
            // A final copy of the loop index for the listener below.
            final int id = i;
            RadioButton tab = new RadioButton(getContext());
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            tab.setText(names.get(i));
            // Unchecked tabs use this grey; onTabChecked switches the colour to white when a tab
            // is checked.
            tab.setTextColor(0xFFA0A8B8);
            tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    onTabChecked(button, id, isChecked);
                }
            });
            tabs.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** 选中一个页签时先取消原来的（监听先收到取消，再收到选中）。 */
    private void onTabChecked(CompoundButton button, int id, boolean isChecked) {
        button.setTextColor(isChecked ? Color.WHITE : 0xFFA0A8B8);
        if (isChecked) {
            // Unchecking the old tab fires that tab's own listener with false before this call
            // reaches the listener with true; moving from tab 0 to tab 2, the listener hears (0,
            // false) and then (2, true).
            int old = checkedTab;
            checkedTab = id;
            if (old != -1 && old != id) {
                tabs.get(old).setChecked(false);
            }
        }
        if (tabCheckListener != null) {
            tabCheckListener.onTabCheckedChanged(button, id, isChecked);
        }
    }

    /** 选中第 index 个页签；second 为次级页签，-1 为没有。 */
    public void checkTab(int index, int second) {
        // Out-of-range indexes are ignored; checking a tab that is already checked does nothing,
        // since CompoundButton reports only real state changes.
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setChecked(true);
        }
    }

    /** 按当前皮肤重画标题栏。 */
    public void refreshLookFace() {
        // One colour for the WHITE face and another for any other face.
        setBackgroundColor(SettingManager.getInstance().getLookFace() == LookFace.WHITE ? 0xFF1E46B4 : 0xFF2E3137);
    }
}

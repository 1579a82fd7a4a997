package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.PrivateAgreementActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.SlideableFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: with the stand-in servers up (stubserver.Servers; the quote server on the port of the
 * app's MARKET_SERVER), runs the launcher (privacy consent) under Robolectric, agrees, follows route code 1
 * to the main screen, shows its trade and my tabs, 设置's 选择服务器 and 默认页面, opens its side menu, prints
 * the texts each screen shows and writes target/start/*.png; then starts again (no consent, the saved page).
 * Run with: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void stopServers() throws IOException {
        stubserver.Servers.stop();
    }

    @Test
    public void launcherToMainScreen() throws Exception {
        // the quote stand-in where MARKET_SERVER points (设置 → 选择服务器's 测速 dials it), the others on free ports
        stubserver.Servers.start(stubserver.Servers.QUOTE_PORT);
        com.android.dazhihui.network.StandIns.servers();
        // a new install: no agreement stored (the database is the process's one)
        com.android.dazhihui.e.localdb.LocalDatabase.getInstance().deleteDzhKey("YSXY_VERSION");
        PrivateAgreementActivity launcher = Robolectric.buildActivity(PrivateAgreementActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment consent = null;
        for (Fragment f : launcher.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                consent = (DialogFragment) f;
            }
        }
        assertNotNull(consent);
        View dialogView = consent.getDialog().getWindow().getDecorView();
        print("consent", dialogView);
        write("consent", dialogView, 720, 1280);

        dialogView.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);

        Activity main = Robolectric.buildActivity(MainScreen.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        print("main", root);
        write("main", root, 720, 1280);

        // the trade tab: the trade home (DelegateMainFragment), before a login its login entry
        ((MainScreen) main).switchTab(MainScreen.TAB_TRADE);
        ShadowLooper.idleMainLooper();
        assertTrue(((MainScreen) main).getTabController().getCurrentFragment()
                instanceof com.android.dazhihui.ui.delegate.screen.DelegateMainFragment);
        assertTrue(print("trade", root).contains("交易登录"));
        write("trade", root, 720, 1280);

        // the my tab: the application's route listener gives its page (route code 10006)
        ((MainScreen) main).switchTab(MainScreen.TAB_MY);
        ShadowLooper.idleMainLooper();
        assertTrue(((MainScreen) main).getTabController().getCurrentFragment() instanceof com.android.my.JzMyFragment);
        String my = print("my", root);
        write("my", root, 720, 1280);
        assertTrue(my.contains("登录"));
        main.findViewById(R.id.frame_set).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertTrue(settings.getComponent().getClassName().endsWith("JzSystemSetingScreen"));

        // 设置 → 选择服务器: 测速 times the quote stand-in
        Activity setting = Robolectric.buildActivity(com.android.my.JzSystemSetingScreen.class, settings).setup().get();
        Activity hosts = Robolectric.buildActivity(com.android.dazhihui.ui.screen.stock.SelectHostScreen.class,
                tapRow(setting, main.getString(R.string.SystemSettingMenu_SelectHost))).setup().get();
        final ListView hostList = (ListView) hosts.findViewById(R.id.listView);
        com.android.dazhihui.network.StandIns.await(() -> ((TextView) hostList.getAdapter().getView(0, null, hostList)
                .findViewById(R.id.tv_speed)).getText().toString().endsWith("ms"));
        print("hosts", hosts.getWindow().getDecorView());

        // 设置 → 默认页面 → 交易 → 保存
        Activity page = Robolectric.buildActivity(com.android.dazhihui.ui.screen.stock.SettingDefaultScreen.class,
                tapRow(setting, main.getString(R.string.SystemSettingMenu_DefaultScreen))).setup().get();
        ((android.widget.RadioGroup) page.findViewById(R.id.rgScreen)).check(R.id.rbTrade);
        page.findViewById(R.id.customHeader).findViewWithTag(3).performClick();

        // The header's menu button opens the side menu (SettingFragment) over the main screen.
        find(root, main.getString(R.string.main_side_menu)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((SlideableFrame) main.findViewById(R.id.main_frame)).getCurrentItem());
        ListView menu = (ListView) main.findViewById(R.id.listview_func);
        assertEquals(main.getString(R.string.DrawerSettingMenu_CustomeServiceHotline), menu.getAdapter().getItem(0));
        print("drawer", menu);
        write("drawer", root, 720, 1280);

        // the next start: agreed already, straight to the main screen, on the saved page 交易
        PrivateAgreementActivity again = Robolectric.buildActivity(PrivateAgreementActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(again.getFragmentManager().getFragments().isEmpty());
        MainScreen second = Robolectric.buildActivity(MainScreen.class, shadowOf(again).getNextStartedActivity()).setup().get();
        assertTrue(second.getTabController().getCurrentFragment()
                instanceof com.android.dazhihui.ui.delegate.screen.DelegateMainFragment);
    }

    /** Taps the row of 我的 → 设置 (JzSystemSetingScreen) named so; the screen it opens. */
    private static Intent tapRow(Activity setting, String name) {
        ListView rows = (ListView) setting.findViewById(R.id.listview_func);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        return shadowOf(setting).getNextStartedActivity();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String print(String screen, View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        System.out.println("[" + screen + "]" + sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append("\n  ").append(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    private static void write(String name, View v, int w, int h) throws IOException {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("wrote target/start/" + name + ".png");
    }
}

/*
 * Robolectric tests of MainScreen's home tab with the static home page turned off, and of the
 * MoreFunctionFragment editor that its "更多" entry opens. setUp writes the flag into
 * AppFeatureConfig by reflection, starts the host HTTP server and requests a dispatch. It then
 * waits until the dispatch notice is there, so every test starts with server data loaded. Views
 * are found by text prefix. row then climbs to the nearest ancestor that has a click listener, so
 * each click lands where the app listens. The last test covers a different path:
 * AppFeatureConfig's server lists as read from LocalDatabase.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;

import com.android.dazhihui.DispatchManager;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.HomeNewsItemView;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.FileCache;
import com.android.dazhihui.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.HostHttpServer;

/** The home page when isStaticHomePage is false: its function grid, news and notices from the host stand-in, and 更多's function editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Created in setUp and closed in tearDown.
     */
    private HostHttpServer http;

    /** The home form that isStaticHomePage (R.bool, cached by AppFeatureConfig) chooses. */
    private static void staticHomePage(Boolean value) throws Exception {
        // The field is private and static, so it is made accessible and set with a null instance;
        // tearDown passes null so that false is not left behind for later tests.
        Field f = AppFeatureConfig.class.getDeclaredField("staticHomePage");
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        // This must run before any MainScreen is built, because the flag decides which home form
        // is created.
        staticHomePage(false);
        http = StandIns.http("127.0.0.1:1");
        // The dispatch request completes asynchronously, so setUp polls until its notice is
        // available.
        DispatchManager.getInstance().requestDispatch();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DispatchManager.getInstance().getNotice() != null;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        staticHomePage(null);
        http.close();
    }

    /**
     * Matches on prefix, so a TextView whose text has more after the given words still counts;
     * returns the first match depth first, or null.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * requestLayout on every poll lets lists lay out rows that have just arrived, so findText can
     * see them.
     */
    private static View awaitText(final View root, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.requestLayout();
                return findText(root, text) != null;
            }
        });
        return findText(root, text);
    }

    /**
     * Precondition: text or one of its ancestors must have a click listener, because the loop has
     * no other stop.
     */
    private static View row(View text) {
        View v = text;
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void homeShowsTheStandInsFunctionsNewsAndNotices() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The home fragment is the tab shown first.
        assertTrue(main.getTabController().getCurrentFragment() instanceof HomeFragment);
        View root = main.getWindow().getDecorView();
        // the functions of the home configuration, the news list of its newsMap, the notice list of the dispatch
        row(awaitText(root, "在线客服")).performClick();
        // Robolectric only records the BrowserActivity intent, so the check is made on its nexturl
        // extra.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18880/service/index.html", next.getStringExtra("nexturl"));
        row(awaitText(root, "浦发银行：息差企稳")).performClick();
        assertEquals("http://127.0.0.1:18880/news/page/n1003", shadowOf(main).getNextStartedActivity().getStringExtra("nexturl"));
        awaitText(root, "关于系统升级维护的公告");
        // the pop-up message service's history shows as a dialog, closed by its close button
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(popup, "交易系统将于周六进行升级维护。"));
        popup.findViewById(R.id.close_iv).performClick();
        // Once the close button is clicked, the latest dialog must no longer be showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreOpensTheEditorWhichSavesTheUsersFunctions() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        View root = main.getWindow().getDecorView();
        awaitText(root, "在线客服");
        // No wait is needed here, because the grid was already loaded when 在线客服 appeared.
        row(findText(root, "更多")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreFunctionFragment.class.getName(), next.getComponent().getClassName());

        MoreFunctionFragment editor = Robolectric.buildActivity(MoreFunctionFragment.class, next).setup().get();
        View editorRoot = editor.getWindow().getDecorView();
        awaitText(editorRoot, "营业网点");
        // The loading dialog has closed by the time the function list is shown.
        assertFalse(editor.getLoadingDialog().isShowing());
        // In edit mode a click on 营业网点 adds it to the user's functions, and they are saved under
        // "USER_SELF_DATE" with the new item last.
        row(findText(editorRoot, "编辑")).performClick();
        row(awaitText(editorRoot, "营业网点")).performClick();
        List<FunctionItemInfo> saved = PreferenceStore.getInstance(editor).getList("USER_SELF_DATE", FunctionItemInfo.class);
        assertEquals("营业网点", saved.get(saved.size() - 1).getFunname());

        // back on the home page its grid shows the user's functions
        row(findText(editorRoot, "完成")).performClick();
        HomeFragment home = (HomeFragment) main.getTabController().getCurrentFragment();
        // Robolectric does not carry the built editor's result back to the home fragment, so the
        // result is delivered directly.
        home.onActivityResult(1, 222, null);
        assertNotNull(awaitText(root, "营业网点"));
    }

    @Test
    public void editorTakesAListOfFewerGroupsThanItsCache() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        View root = main.getWindow().getDecorView();
        awaitText(root, "在线客服");
        // an earlier list, cached, had a third group that the stand-in's list (vs 1) no longer has
        LinkedHashMap<String, String> cache = new LinkedHashMap<String, String>();
        String item = "{\"funid\":\"1010\",\"funname\":\"新股日历\",\"linktype\":\"BS\",\"linkurl\":\"\",\"imgurl\":\"func_icon_newstock\",\"sgamer\":\"-1\",\"compversion\":\"1\"}";
        // The cache is stored under key "0" and holds three groups, 资讯, 服务 and 理财, each with the
        // same single item.
        cache.put("0", "{\"资讯\":[" + item + "],\"服务\":[" + item + "],\"理财\":[" + item + "]}");
        // It is written before the editor opens, so the editor's first read finds this older list.
        FileCache.writeObject(main, "/moreFunctionDate.txt", cache);
        row(findText(root, "更多")).performClick();
        final MoreFunctionFragment editor = Robolectric.buildActivity(MoreFunctionFragment.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View editorRoot = editor.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the editor reads its cache 200 ms after start
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Key "1" appears once the editor has stored the list it received from the server
                // alongside or over the cached one.
                Object stored = FileCache.readObject(editor, "/moreFunctionDate.txt");
                return stored != null && ((Map<?, ?>) stored).containsKey("1");
            }
        });
        assertNotNull(findText(editorRoot, "营业网点"));
        // The cached third group must not show, because the server's list has fewer groups.
        assertNull(findText(editorRoot, "理财"));
        row(findText(editorRoot, "编辑")).performClick();
        // Switching to edit mode still works with the smaller list, since its 完成 button appears.
        assertNotNull(findText(editorRoot, "完成"));
    }

    @Test
    public void newsGroupsMoreOpensItsFullListFromTheStandIn() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The news group view is created on its own in main's context; the click starts its
        // activity through that context.
        HomeNewsItemView group = new HomeNewsItemView(main);
        group.setNewsContent("要闻", "rdxw");
        group.setMoreUrl("http://127.0.0.1:18880/homenews.json");
        findText(group, "更多").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreNewsListScreen.class.getName(), next.getComponent().getClassName());
        MoreNewsListScreen list = Robolectric.buildActivity(MoreNewsListScreen.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        assertNotNull(findText(root, "要闻"));
        awaitText(root, "浦发银行：零售业务稳步增长");
        ListView rows = (ListView) list.findViewById(R.id.news_list);
        // Position 1 is the second news row, which opens its page in the browser.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("http://127.0.0.1:18880/news/page/n1003", shadowOf(list).getNextStartedActivity().getStringExtra("nexturl"));
    }

    /** The dispatch list that the tip config stored in the local database, once refreshed, is the one the host list shows. */
    @Test
    public void aRefreshedDispatchListIsTheHostList() throws Exception {
        LocalDatabase db = LocalDatabase.getInstance();
        // Addresses and names are stored as two parallel arrays, one name for each address.
        db.putStringArray("dispach_address_from_json", new String[]{"127.0.0.1:18882", "127.0.0.1:18883"});
        db.putStringArray("dispach_name_from_json", new String[]{"主站一", "主站二"});
        db.commit();
        AppFeatureConfig.refreshServerLists();
        // The result is captured before cleanup, so the keys are deleted and the lists refreshed
        // even if the assertion then fails.
        String hosts = SettingManager.getInstance().getDispatchAddress() + " " + Arrays.toString(AppFeatureConfig.getServerNames());
        db.deleteDzhKey("dispach_address_from_json");
        db.deleteDzhKey("dispach_name_from_json");
        // Refreshing after the keys are deleted leaves later tests with lists that do not include
        // these two hosts.
        AppFeatureConfig.refreshServerLists();
        assertEquals("[127.0.0.1:18882, 127.0.0.1:18883] [主站一, 主站二]", hosts);
    }
}

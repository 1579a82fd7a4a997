package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.minchart.AdvertManager;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DzhRefreshLayout;
import com.android.dazhihui.ui.widget.flip.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.HostHttpServer;

/** The home grid's 资讯: the news feed of the host stand-in with its banner advert, its next page on a pull up, a reload on a pull down, a row's article. */
@RunWith(RobolectricTestRunner.class)
public class NewsPersonalizedFragmentTest {
    private HostHttpServer http;

    @Before
    public void setUp() throws Exception {
        http = StandIns.http("127.0.0.1:1");
    }

    @After
    public void tearDown() {
        http.close();
    }

    private static void awaitText(final View root, final String text) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                return HomeFragmentTest.findText(root, text) != null;
            }
        });
    }

    private static void touchAt(View v, long down, int action, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 200, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drawn over the layout: up from 600 to 200 (up true), or down from 200 to 600. */
    private static void pull(DzhRefreshLayout pull, boolean up) {
        long down = SystemClock.uptimeMillis();
        touchAt(pull, down, MotionEvent.ACTION_DOWN, up ? 600 : 200);
        for (int i = 1; i <= 20; i++) {
            touchAt(pull, down, MotionEvent.ACTION_MOVE, up ? 600 - 20 * i : 200 + 20 * i);
        }
        touchAt(pull, down, MotionEvent.ACTION_UP, up ? 200 : 600);
    }

    private static void awaitRows(final ListView list, final int count) throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() - list.getHeaderViewsCount() == count;
            }
        });
    }

    @Test
    public void newsOpensFromHomeLoadsTheNextPageOnAPullUpAndOpensARow() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // the advert positions that the main screen asks for at start
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdvertManager.getInstance().getAdvertVo() != null;
            }
        });
        View news = HomeFragmentTest.findText(main.getWindow().getDecorView(), "资讯");
        ((View) news.getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());

        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // its header as tall as the app's other headers (48dp)
        View header = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(Math.round(48 * screen.getResources().getDisplayMetrics().density), header.getHeight());
        awaitText(root, "浦发银行：零售业务稳步增长");
        assertNotNull(HomeFragmentTest.findText(root, "年终盘点：市场成交稳步回升"));
        assertNotNull(HomeFragmentTest.findText(root, "3条专家评论"));
        // the banner: the feed's big-image news, then the advert of position 0, which a tap opens
        ViewFlow banner = (ViewFlow) root.findViewById(R.id.vf_ad_news);
        banner.setSelection(1);
        awaitText(root, "新股申购指南");
        long down = SystemClock.uptimeMillis();
        touchAt(banner, down, MotionEvent.ACTION_DOWN, 20);
        touchAt(banner, down, MotionEvent.ACTION_UP, 20);
        assertEquals("http://127.0.0.1:18880/news/page/z1009", shadowOf(screen).getNextStartedActivity().getStringExtra("nexturl"));

        // scrolled to the end, a pull up asks for page 2, whose rows follow those of page 1
        ListView list = (ListView) root.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        awaitText(root, "北交所新股今日申购");
        DzhRefreshLayout pull = (DzhRefreshLayout) root.findViewById(R.id.loadAndRefreshView);
        pull(pull, true);
        awaitRows(list, 9);
        list.setSelection(list.getCount() - 1);
        awaitText(root, "浦发银行：息差企稳");

        // page 2 is the header's last page (totalpage 2): a pull up asks for no more, and the rows stay
        pull(pull, true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(9, list.getCount() - list.getHeaderViewsCount());

        // at the top, a pull down reloads page 1 in place of all rows
        list.setSelection(0);
        awaitText(root, "浦发银行：零售业务稳步增长");
        pull(pull, false);
        awaitRows(list, 8);

        // a row of type 0 opens its article
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18880/news/page/n1001", article.getStringExtra("nexturl"));
        assertEquals("资讯", article.getStringExtra("names"));
    }
}

package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DzhRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.HostHttpServer;

/** The home grid's 资讯: the news feed of the host stand-in, its next page on a pull up, a row's article. */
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

    private static void touch(View v, long down, int action, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 200, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void newsOpensFromHomeLoadsTheNextPageOnAPullUpAndOpensARow() throws Exception {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        View news = HomeFragmentTest.findText(main.getWindow().getDecorView(), "资讯");
        ((View) news.getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TemplateActivity.class.getName(), next.getComponent().getClassName());

        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitText(root, "浦发银行：零售业务稳步增长");
        assertNotNull(HomeFragmentTest.findText(root, "年终盘点：市场成交稳步回升"));
        assertNotNull(HomeFragmentTest.findText(root, "3条专家评论"));

        // scrolled to the end, a pull up asks for page 2, whose rows follow those of page 1
        ListView list = (ListView) root.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        awaitText(root, "北交所新股今日申购");
        DzhRefreshLayout pull = (DzhRefreshLayout) root.findViewById(R.id.loadAndRefreshView);
        long down = SystemClock.uptimeMillis();
        touch(pull, down, MotionEvent.ACTION_DOWN, 600);
        for (int y = 580; y >= 200; y -= 20) {
            touch(pull, down, MotionEvent.ACTION_MOVE, y);
        }
        touch(pull, down, MotionEvent.ACTION_UP, 200);
        final ListView rows = list;
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getCount() - rows.getHeaderViewsCount() == 9;
            }
        });
        list.setSelection(list.getCount() - 1);
        awaitText(root, "浦发银行：息差企稳");

        // a row of type 0 opens its article
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18880/news/page/n1001", article.getStringExtra("nexturl"));
        assertEquals("资讯", article.getStringExtra("names"));
    }
}

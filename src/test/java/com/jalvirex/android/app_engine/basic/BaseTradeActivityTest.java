/*
 * Tests BaseTradeActivity's custom keyboard through TradeScreen, a minimal subclass that holds one
 * EditText. The keyboard panel is counted as a view added to the WindowManager, which windows
 * reads through Robolectric's shadow. keyLabelled searches the panel's tree for a key by its text,
 * and tap sends it a touch down and up. The tests attach each keyboard type, edit a price through
 * the keys, close the panel with message 50211, and check that keys other than back are passed on.
 */
package com.jalvirex.android.app_engine.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseTradeActivityTest {

    /** A trade screen with one input field. */
    public static class TradeScreen extends BaseTradeActivity {
        /**
         * Package-visible so the tests can attach keyboards to it and read its text.
         */
        EditText input;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            input = new EditText(this);
            setContentView(input);
        }
    }

    private static List<View> windows(TradeScreen screen) {
        WindowManager wm = (WindowManager) screen.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views added to the window manager; the tests take the last one as
        // the panel.
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals label, or null;
     * contentEquals compares the CharSequence without converting it.
     */
    private static View keyLabelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = keyLabelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View key) {
        long now = SystemClock.uptimeMillis();
        // A down and then an up at (1,1), inside the key, so the view sees a complete tap.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void attachKeyboardShowsThePanelOfEachType() {
        TradeScreen screen = Robolectric.buildActivity(TradeScreen.class).setup().get();
        // Baseline count, so each type can be checked as adding exactly one window.
        int before = windows(screen).size();
        // Types 1 to 6; the assertion expects before + 1 on every pass, so each attach must
        // replace the panel shown before it.
        for (short type = 1; type <= 6; type++) {
            screen.attachKeyboard(screen.input, type);
            List<View> views = windows(screen);
            assertEquals("type " + type, before + 1, views.size());
            assertTrue("type " + type, views.get(views.size() - 1) instanceof ViewGroup);
        }
        screen.hideKeyboard();
        assertEquals(before, windows(screen).size());
    }

    @Test
    public void priceKeysEditTheFieldAndHideClosesThePanel() {
        TradeScreen screen = Robolectric.buildActivity(TradeScreen.class).setup().get();
        // Type 6 has the keys used below: digits, the point, 删除, 清空 and 隐藏.
        screen.attachKeyboard(screen.input, (short) 6);
        screen.input.requestFocus();
        View panel = windows(screen).get(windows(screen).size() - 1);

        // Tapping 1, . and 5 gives "1.5"; 删除 then removes the last character, leaving "1.", and 清空
        // empties the field.
        tap(keyLabelled(panel, "1"));
        tap(keyLabelled(panel, "."));
        tap(keyLabelled(panel, "5"));
        assertEquals("1.5", screen.input.getText().toString());
        tap(keyLabelled(panel, "删除"));
        assertEquals("1.", screen.input.getText().toString());
        tap(keyLabelled(panel, "清空"));
        assertEquals("", screen.input.getText().toString());

        tap(keyLabelled(panel, "隐藏"));
        assertFalse(windows(screen).contains(panel));
    }

    @Test
    public void message50211HidesTheShowingKeyboard() {
        // MessageManager needs the framework set up, so init2 runs before the screen is built.
        com.obdatro.imaster.InvestSdk.init2(org.robolectric.RuntimeEnvironment.getApplication(), com.obdatro.imaster.ServerEnv.DEV);
        TradeScreen screen = Robolectric.buildActivity(TradeScreen.class).setup().get();
        screen.attachKeyboard(screen.input, (short) 3);
        View panel = windows(screen).get(windows(screen).size() - 1);

        Context context = com.android.thinkive.framework.FrameworkManager.getInstance().getContext();
        com.android.thinkive.framework.message.MessageManager.getInstance(context).dispatch(
                new com.android.thinkive.framework.message.AppMessage("common", 50211, new org.json.JSONObject()));
        // Idling runs anything the dispatch posted to the main thread before the panel is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(windows(screen).contains(panel));
    }

    /** A volume key is not the screen's: it goes on to the system's handling. */
    @Test
    public void keysOtherThanBackAreLeftToTheSystem() {
        TradeScreen screen = Robolectric.buildActivity(TradeScreen.class).setup().get();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // onKeyDown returning false leaves the event to the system.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
    }
}

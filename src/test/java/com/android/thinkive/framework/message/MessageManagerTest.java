/*
 * Checks MessageManager's dispatch by function number after InvestSdk.init2 sets up the framework
 * for the DEV environment. initSdk runs before each test and keeps the framework's context, which
 * the tests pass to MessageManager.getInstance. The tests cover a handler's result from the common
 * module, the dialer intent from CallPhoneHandler, the error codes for a failing handler and for
 * an unknown number, a message with no target module, and what init loaded.
 */
package com.android.thinkive.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.android.jalvirex.framework.module.CommonModule;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.thinkive.framework.FrameworkManager;
import com.android.thinkive.framework.ThreadPoolManager;
import com.android.thinkive.framework.message.action.CallPhoneHandler;
import com.android.thinkive.framework.model.Registry;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.ServerEnv;
import com.obdatro.imaster.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    private Context context;

    @Before
    public void initSdk() {
        InvestSdk.init2(RuntimeEnvironment.getApplication(), ServerEnv.DEV);
        context = FrameworkManager.getInstance().getContext();
    }

    @Test
    public void functionNumberReachesCommonModuleHandlerAndResultComesBack() throws Exception {
        // Stored before the dispatch; the assertions below expect this number back as
        // results[0].phone.
        PrefsHelper.putString(context, "phone_number", "13800138000");

        // dispatch returns the result as a JSON string, which is parsed below.
        String result = MessageManager.getInstance(context).dispatch(new AppMessage("common", 50272, new JSONObject()));

        JSONObject json = new JSONObject(result);
        // the handler answers error_no 1, the router hands it back as 0
        assertEquals("0", json.getString("error_no"));
        assertEquals("13800138000", json.getJSONArray("results").getJSONObject(0).getString("phone"));
    }

    /** 50220 with callType 0 opens the dialer, which needs no call permission (none is granted here). */
    @Test
    public void theDialerOpensWithoutTheCallPermission() throws Exception {
        // Called on the handler directly, not through dispatch; the started intent is read from
        // the application's shadow.
        new CallPhoneHandler().handle(RuntimeEnvironment.getApplication(),
                new AppMessage("common", 50220, new JSONObject().put("telNo", "4001234567").put("callType", "0")));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void handlerErrorsAndUnknownNumbersComeBackAsErrors() throws Exception {
        // Without telNo the 50220 handler fails and its error comes back as error_no -5022001,
        // while a number with no handler gives -1.
        JSONObject noPhone = new JSONObject(MessageManager.getInstance(context)
                .dispatch(new AppMessage("common", 50220, new JSONObject())));
        assertEquals("-5022001", noPhone.getString("error_no"));

        JSONObject unknown = new JSONObject(MessageManager.getInstance(context)
                .dispatch(new AppMessage("common", 12345, new JSONObject())));
        assertEquals("-1", unknown.getString("error_no"));

        // without a target module the message goes to every module
        JSONObject broadcast = new JSONObject(MessageManager.getInstance(context)
                .dispatch(new AppMessage(50272, new JSONObject())));
        assertEquals("0", broadcast.getString("error_no"));
    }

    @Test
    public void initLoadsConfigurationModulesAndThreadPool() throws Exception {
        // These values come from the configuration that init2 loaded: maxThreadCount is 5 and the
        // module registered as common is a CommonModule.
        assertEquals("5", Registry.getInstance().getValue("maxThreadCount"));
        assertTrue(ModuleManager.getInstance().getModule("common") instanceof CommonModule);

        // The latch shows that the pool runs the task; await waits up to five seconds and returns
        // false on timeout.
        final CountDownLatch ran = new CountDownLatch(1);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}

/*
 * Follows entries on the my tab and the business page into the SDK screens under Robolectric. Each
 * test logs in (trade login, mobile login, or the SDK's phone login) and walks from screen to
 * screen by building each next activity from the intent the previous one started. It then checks
 * what the screen shows once the local servers answer. tearDown runs after every test: it waits
 * for pending trade connects, logs out both sessions, resets the trade network and stops the
 * servers. The ID-card test also stops its own SDK server in finally.
 */
package com.android.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.StandIns;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.obdatro.app.R;
import com.obdatro.imaster.InvestSdk;
import com.obdatro.imaster.mine.LoginMasterActivity;
import com.obdatro.imaster.trade.newStock.NewShareCollectActivity;
import com.obdatro.imaster.trade.newStock.NewStockAchieveActivity;
import com.obdatro.imaster.trade.newStock.NewStockSettingActivity;
import com.obdatro.imaster.trade.updateIdCard.IDCardInfoActivity;
import com.torvotra.ui.base.PasswordEdit;
import com.torvotra.ui.broker.BrokerDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDK screens that the my tab and the business page open. */
@RunWith(RobolectricTestRunner.class)
public class MyTabSdkEntriesTest {

    @After
    public void tearDown() throws Exception {
        StandIns.awaitTradeConnects(); // a connect of the my tab tells it before the mobile login ends
        TradeSession.logout();
        TradeSession.setMobileLogged(null, null);
        NetworkManager.getInstance().resetTrade();
        stubserver.Servers.stop();
    }

    @Test
    public void myCustomerManagerOpensTheManagersDetail() throws Exception {
        StandIns.servers();
        // The trade login lets the my tab load the customer manager; the name arrives after setup,
        // so it is awaited before the tap.
        StandIns.tradeLogin(0, "10001234", "888888");
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        TextView manager = main.findViewById(com.obdatro.jzdzh.R.id.tv_custom_name);
        StandIns.await(() -> "李经理".equals(manager.getText().toString()));
        main.findViewById(com.obdatro.jzdzh.R.id.frame_custom_manager).performClick();
        // Tapping the manager frame starts BrokerDetailActivity, and building it from that intent
        // passes on what the my tab put in.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BrokerDetailActivity.class.getName(), detail.getComponent().getClassName());
        BrokerDetailActivity screen = Robolectric.buildActivity(BrokerDetailActivity.class, detail).setup().get();
        assertEquals("李经理", ((TextView) screen.findViewById(R.id.tv_broker_name)).getText().toString());
        assertEquals("营 业 部:  北京金融大街营业部", ((TextView) screen.findViewById(R.id.tv_broker_province)).getText().toString());
        // the card stands in sv_root, which the code shows for a manager and hides for none; the period in its row
        android.view.View card = screen.findViewById(R.id.sv_root);
        // Joins three values into one string for a single check: the name, whether the end-time
        // view sits inside ll_end_time, and the text of the about row, whose trailing space is
        // part of the expected value.
        assertEquals("李经理|true|关于示例公司 ", ((TextView) card.findViewById(R.id.tv_broker_name)).getText() + "|"
                + (card.findViewById(R.id.ll_end_time).findViewById(R.id.tv_broker_end_time) != null) + "|" + StandIns.text(card.findViewById(R.id.ll_about_jzzq)));
        // 更换: the managers to choose from
        assertEquals("更换", ((TextView) screen.findViewById(R.id.tv_to_broker_choose)).getText().toString());
        // 更换 opens ChooseCustomerActivity. Its managers come from the server, so the test waits
        // for another manager's name in the window text.
        screen.findViewById(R.id.tv_to_broker_choose).performClick();
        com.torvotra.ui.broker.ChooseCustomerActivity choose = Robolectric.buildActivity(com.torvotra.ui.broker.ChooseCustomerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        StandIns.await(() -> StandIns.text(choose.getWindow().getDecorView()).contains("王经理"));
    }

    @Test
    public void theIdCardUpdatePageShowsTheCardOnFile() throws Exception {
        stub.sdk.SdkServer server = StandIns.sdk();
        try {
            LoginMasterActivity phone = Robolectric.buildActivity(LoginMasterActivity.class).setup().get();
            ((EditText) phone.findViewById(R.id.act_master_login_et_mobile)).setText("13800138000");
            ((PasswordEdit) phone.findViewById(R.id.act_master_login_password_edit)).getEditText().setText("abc12345");
            phone.findViewById(R.id.act_master_btn_login).performClick();
            // Waits for the SDK login activity to finish before the web call is made.
            StandIns.await(phone::isFinishing);

            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            // handleWebCall takes the JSON a web page would send, here action 1000 with the page
            // code SFZYXQGX, and starts IDCardInfoActivity from the plain activity.
            InvestSdk.getInstance().handleWebCall(page, null, "{\"action\":1000,\"page\":\"SFZYXQGX\"}");
            IDCardInfoActivity screen = Robolectric.buildActivity(IDCardInfoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
            TextView name = screen.findViewById(R.id.name_tv);
            // The card arrives asynchronously, so the name is awaited before the other fields are
            // read.
            StandIns.await(() -> "张三".equals(name.getText().toString()));
            assertEquals("110101199001011234", ((TextView) screen.findViewById(R.id.id_card_number_tv)).getText().toString());
            // the card's fields stand in the container the code shows once loaded
            assertEquals(true, name.isShown() && screen.findViewById(R.id.views_container_ll).findViewById(R.id.name_tv) == name);
            assertEquals("2035-01-01", ((TextView) screen.findViewById(R.id.end_time_tv)).getText().toString());
            screen.findViewById(R.id.update_info_btn).performClick(); // shown once the card is loaded
            com.obdatro.imaster.trade.updateIdCard.UploadCredPhotoActivity upload = Robolectric.buildActivity(
                    com.obdatro.imaster.trade.updateIdCard.UploadCredPhotoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            assertEquals("查看示例", ((TextView) upload.findViewById(R.id.check_pic_example_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** 业务办理 → 打新神器 → 中签缴款设置 → 中签缴款顺序 after the trade login (10001234, no winning lots; then 20005678) and the mobile login: 暂无中签记录, no error. */
    @Test
    public void thePaymentOrderOfAnAccountWithoutWinningLotsIsEmpty() throws Exception {
        StandIns.servers();
        StandIns.tradeLogin(0, "10001234", "888888");
        com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz login = Robolectric.buildActivity(
                com.android.dazhihui.ui.delegate.screen.jzlogin.MobileLoginJz.class).setup().get();
        ((EditText) login.findViewById(com.obdatro.jzdzh.R.id.trade_login_account)).setText("13800000000");
        ((EditText) login.findViewById(com.obdatro.jzdzh.R.id.trade_login_password)).setText("123456");
        login.findViewById(com.obdatro.jzdzh.R.id.trade_login_button).performClick();
        // Both logins must finish before the business page opens; each await blocks until its
        // screen is done.
        StandIns.await(login::isFinishing);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.switchTab(MainScreen.TAB_MY);
        main.findViewById(com.obdatro.jzdzh.R.id.tv_business_manage).performClick();
        android.webkit.WebView page = Robolectric.buildActivity(com.torvotra.ui.common.WebViewActivity2.class,
                shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.webview);
        String html;
        // Reads the HTML behind the URL the WebView loaded with a plain stream, since a
        // Robolectric WebView renders nothing. The regex then takes the href of the 打新神器 link.
        try (java.io.InputStream in = new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">打新神器</a>").matcher(html);
        assertEquals(true, link.find());
        // Passing the href to the page's WebViewClient runs the app's URL handling, which starts
        // NewShareCollectActivity from the activity that owns the WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        Activity hub = Robolectric.buildActivity(NewShareCollectActivity.class, shadowOf((Activity) page.getContext()).getNextStartedActivity()).setup().get();
        hub.findViewById(R.id.rl_achieve_settings).performClick();
        Activity settings = Robolectric.buildActivity(NewStockSettingActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_achieve_order).performClick();
        // Toasts are reset just before the order screen is built. A null latest toast text then
        // means no toast, and so no error, appeared on this screen.
        org.robolectric.shadows.ShadowToast.reset();
        Activity order = Robolectric.buildActivity(NewStockAchieveActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView none = order.findViewById(R.id.tv_no_data);
        StandIns.await(() -> none.getVisibility() == android.view.View.VISIBLE); // gone until the reply
        assertEquals("暂无中签记录 null", none.getText() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        TradeSession.logout(); // the other account of the trade stand-in, 20005678, is answered alike
        StandIns.tradeLogin(0, "20005678", "666666");
        // The settings screen stays open across the account switch. Tapping the same row again
        // must start a fresh order screen that shows the same empty state with no toast.
        settings.findViewById(R.id.rl_achieve_order).performClick();
        Activity other = Robolectric.buildActivity(NewStockAchieveActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView empty = other.findViewById(R.id.tv_no_data);
        StandIns.await(() -> empty.getVisibility() == android.view.View.VISIBLE);
        assertEquals("暂无中签记录 null", empty.getText() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

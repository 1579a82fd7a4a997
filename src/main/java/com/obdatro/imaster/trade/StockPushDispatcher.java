/*
 * Shows a list of push messages one dialog at a time, keeping the list and position in static
 * fields. show stores the list and displays the first entry. Each dialog button goes through
 * dispatchType to a handler that opens a screen or web page, then dismisses the dialog and shows
 * the next entry. Routing depends on the message type and on the button pressed. When a needed
 * login is missing, the handler opens the login flow and leaves the dialog up. In that case the
 * queue does not advance.
 */
package com.obdatro.imaster.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.obdatro.imaster.trade.newStock.NewShareCollectActivity;
import com.obdatro.imaster.trade.newStock.NewShareQueryActivity;
import com.obdatro.imaster.trade.newStock.NewStockAchieveActivity;
import com.obdatro.imaster.trade.updateIdCard.IDCardInfoActivity;
import com.obdatro.imaster.utils.LoginNavigator;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.common.PushDialog;
import com.torvotra.ui.commission.ChangeCommissionActivity;
import com.torvotra.ui.common.WebViewActivity2;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import java.util.ArrayList;

/**
 * 调度需要显示的股票推送信息.
 *
 */
public class StockPushDispatcher {

    /**
     * Shared by every caller. A new call to show replaces the list and resets the index, whatever
     * the earlier queue had reached.
     */
    private static ArrayList<StockPushMsgBean>  pushMsgs;
    /**
     * Index of the next entry to display. It is advanced when an entry is shown, not when its
     * dialog is dismissed.
     */
    private static int                          currentIndex;

    /**
     * 显示股票推送弹框.
     */
    public static void show(Activity activity,ArrayList<StockPushMsgBean> data){
        // data must be non-null, because isEmpty is called on it directly.
        currentIndex = 0;
        pushMsgs = data;
        if(pushMsgs.isEmpty()){
            return;
        }
        StockPushMsgBean pushMsgBean = pushMsgs.get(currentIndex);
        // A null first entry shows nothing and leaves currentIndex at 0. No dialog exists to
        // trigger showNext, so nothing later in the list is shown either.
        if(pushMsgBean != null){
            showMessage(activity, pushMsgBean);
            currentIndex++;
        }
    }

    private static void showMessage(final Activity activity, final StockPushMsgBean bean){
        final PushDialog dialog = DialogFactory.createStockPushDialog(activity,bean);
        // The buttons map to indexes passed on to the handlers: confirm 0, left 1, right 2.
        // Closing skips straight to the next message, without delay and without opening anything.
        dialog.setListener(new PushDialog.PushDialogListener() {
            @Override
            public void onConfirm() {
                dispatchType(activity, dialog, bean, 0);
            }
            @Override
            public void onClose() {
                dismissAndContinue(activity, dialog, false);
            }
            @Override
            public void onLeftClick() {
                dispatchType(activity, dialog, bean, 1);
            }
            @Override
            public void onRightClick() {
                dispatchType(activity, dialog, bean, 2);
            }
        });
        dialog.show();
    }

    private static void dispatchType(Activity activity, PushDialog dialog, StockPushMsgBean stockPushMsgBean, int index){
        // Type 0 goes through the login-sign check. Type 1 uses the left and right links when
        // dialogType is "1" to "4", and otherwise opens getAction() as a web page. Type 2 treats
        // the action as a numeric code. Any other type just moves on.
        switch (stockPushMsgBean.getType()){
        case 0:
            handleLoginSign(activity, dialog, stockPushMsgBean);
            break;
        case 1:
            String dialogType = stockPushMsgBean.getDialogType();
            if(StringUtils.isNotEmpty(dialogType) && (dialogType.equals("1")
                    || dialogType.equals("2") || dialogType.equals("3") || dialogType.equals("4"))){
                // Example: dialogType "3" with the right button pressed calls handleLinks with
                // index 2, which opens the right link.
                handleLinks(activity, dialog, stockPushMsgBean, index,"");
            }else{
                String action = stockPushMsgBean.getAction();
                if (StringUtils.isNotEmpty(action)) {
                	WebViewActivity2.start(activity,action,"");
                	dismissAndContinue(activity, dialog, true);
                } else {
                	dismissAndContinue(activity, dialog, false);
                }
            }
            break;
        case 2:
            handleActionCode(dialog, stockPushMsgBean, activity, index);
            break;
        default:
            dismissAndContinue(activity, dialog, false);
            break;
        }
    }

    private static void showNext(final Activity activity, boolean withAnim) {
        if(pushMsgs != null && pushMsgs.size() > 0) {
            // Example with three entries: show displays entry 0 and sets currentIndex to 1. Each
            // dismissal then shows the entry at currentIndex and moves it on by one. After the
            // third dialog, currentIndex is 3, which equals the size, so nothing more appears.
            if(currentIndex < pushMsgs.size()) {
                final StockPushMsgBean bean = pushMsgs.get(currentIndex);
                // A null entry stops the sequence, because currentIndex is not moved past it.
                if(bean != null) {
                    if(withAnim) {
                        // After a screen has been opened, the next dialog appears 500 ms later.
                        // new Handler() binds to the calling thread's Looper. currentIndex is only
                        // increased when the delayed runnable runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                currentIndex += 1;
                                showMessage(activity, bean);
                            }
                        }, 500L);
                    } else {
                        currentIndex += 1;
                        showMessage(activity, bean);
                    }
                }
            }
        }
    }

    private static void dismissAndContinue(Activity activity, PushDialog dialog, boolean withAnim) {
        // The current dialog is dismissed before the next one is created, so two push dialogs are
        // never shown together from this path.
        dialog.dismiss();
        showNext(activity, withAnim);
    }

    private static void handleActionCode(PushDialog dialog,StockPushMsgBean stockPushMsgBean,
                                         Activity activity, int index){
        String action = stockPushMsgBean.getAction();
        if(StringUtils.isBlank(action)){
            dismissAndContinue(activity, dialog, false);
        }else{
            int actionCode;
            try{
                // A non-numeric action such as "abc" becomes 0, which goes to the default branch.
                // That branch dismisses the dialog and moves on without delay.
                actionCode = Integer.parseInt(action);
            }catch (Exception e){
                actionCode = 0;
            }
            Intent intent;
            switch (actionCode){
            case 9:
                String dialogType = stockPushMsgBean.getDialogType();
                if(StringUtils.isNotEmpty(dialogType) && (dialogType.equals("1")
                        || dialogType.equals("2") || dialogType.equals("3") || dialogType.equals("4"))){
                    handleLinks(activity, dialog, stockPushMsgBean, index, "");
                }else{
	                String url = stockPushMsgBean.getUrl();
	                if(!StringUtils.isBlank(url)){
	                    WebViewActivity2.start(activity,url,"");
	                    dismissAndContinue(activity, dialog, true);
	                }else{
	                    dismissAndContinue(activity, dialog, false);
	                }
                }
                break;
            case 17://新股申购
                intent = new Intent(activity, NewShareCollectActivity.class);
                activity.startActivity(intent);
                dismissAndContinue(activity, dialog, true);
                break;
            case 18://中签查询
                // Codes 18, 19, 21 to 25 and 1001 need a fund login. Without one, the login flow
                // opens and the dialog is not dismissed, so the queue waits at this message.
                if(LoginSessionManager.isFundLoggedIn(activity)){
                    intent = new Intent(activity, NewShareQueryActivity.class);
                    activity.startActivity(intent);
                    dismissAndContinue(activity, dialog, true);
                }else{
                    LoginNavigator.navigate(activity, null, true);
                }
                break;
            case 19:
                if(LoginSessionManager.isFundLoggedIn(activity)) {
                    // With code 19, the achievement screen opens only for the confirm or left
                    // button. The right button just dismisses the dialog and moves on after the
                    // delay.
                    if(index == 0 || index == 1) {
                        intent = new Intent(activity, NewStockAchieveActivity.class);
                        activity.startActivity(intent);
                    }
                    dismissAndContinue(activity, dialog, true);
                } else {
                    LoginNavigator.navigate(activity, null, true);
                }
                break;
            case 20:
            	// 已登录时不做处理
            	if (!LoginSessionManager.isFundLoggedIn(activity)){
            		LoginNavigator.navigate(activity, null, true);
            	}              
                break;
            case 21://打新结果查询
            	if (LoginSessionManager.isFundLoggedIn(activity)) {
            		intent = new Intent(activity, NewShareQueryActivity.class);
                    activity.startActivity(intent);
                    dismissAndContinue(activity, dialog, true);
            	} else {
            		LoginNavigator.navigate(activity, null, true);
            	}
                break;
            case 22:
            	if(LoginSessionManager.isFundLoggedIn(activity)){
            		dismissAndContinue(activity, dialog, true);
            	}else{
	        		LoginNavigator.navigate(activity, null, true);
	        	}
            	break;
			case 23:
				if(LoginSessionManager.isFundLoggedIn(activity)){
                    dismissAndContinue(activity, dialog, true);
                }else{
                    LoginNavigator.navigate(activity, null, true);
                }
            	break;
			case 24:
				if(LoginSessionManager.isFundLoggedIn(activity)){
                    dismissAndContinue(activity, dialog, true);
                }else{
                    LoginNavigator.navigate(activity, null, true);
                }
                break;
			case 25:
				if(LoginSessionManager.isFundLoggedIn(activity)){
                    dismissAndContinue(activity, dialog, true);
                }else{
                    LoginNavigator.navigate(activity, null, true);
                }
                break;
			case 1001:// 更新身份证
				if(LoginSessionManager.isFundLoggedIn(activity)){
            		intent = new Intent(activity, IDCardInfoActivity.class);
                    activity.startActivity(intent);
                    dismissAndContinue(activity, dialog, true);
	        	}else{
	        		LoginNavigator.navigate(activity, null, true);
	        	}
				break;
			case 1002:
				String id =stockPushMsgBean.getId();
				if (StringUtils.isNotEmpty(id)) {
					if (id.equals("-1")) {
					}
				}
				dismissAndContinue(activity, dialog, true);
				break;
            case 102:// 佣金升级(不需要登录)
                // Code 102 needs no login check and passes the message id to the commission screen
                // as the "id" extra.
                String _id =stockPushMsgBean.getId();
                intent = new Intent(activity, ChangeCommissionActivity.class);
                intent.putExtra("id",_id);
                activity.startActivity(intent);
                dismissAndContinue(activity, dialog, true);
                break;
            default:
                dismissAndContinue(activity, dialog, false);
                break;
            }
        }
    }

    private static void handleLinks(Activity activity, PushDialog dialog,StockPushMsgBean bean, int index, String source){
        String leftLink;
        String rightLink;
        leftLink = bean.getLeftLink();
        rightLink = bean.getRightLink();
        // Confirm (0) prefers the left link and falls back to the right one. Left (1) uses only
        // the left link, and right (2) only the right link. Example: confirm with an empty left
        // link and a non-empty right link opens the right link.
        switch (index){
            case 0:
                if(StringUtils.isNotEmpty(leftLink)){
                	WebViewActivity2.start(activity,leftLink,source);
                	dismissAndContinue(activity, dialog, true);
                }else if(StringUtils.isNotEmpty(rightLink)){
                	WebViewActivity2.start(activity,rightLink,source);
                	dismissAndContinue(activity, dialog, true);
                }else{
                    dismissAndContinue(activity, dialog, false);
                }
                break;
            case 1:
                if(StringUtils.isNotEmpty(leftLink)){
                	WebViewActivity2.start(activity,leftLink,source);
                	dismissAndContinue(activity, dialog, true);
                }else{
                    dismissAndContinue(activity, dialog, false);
                }
                break;
            case 2:
                if(StringUtils.isNotEmpty(rightLink)){
                	WebViewActivity2.start(activity,rightLink,source);
                	dismissAndContinue(activity, dialog, true);
                }else{
                    dismissAndContinue(activity, dialog, false);
                }
                break;
            default:
                dismissAndContinue(activity, dialog, false);
                break;
        }
    }

    private static void handleLoginSign(Activity activity, PushDialog dialog, StockPushMsgBean stockPushMsgBean) {
        // getAction() serves as the page URL here. loginSign 0 opens the page at once. 1 needs a
        // general login and opens the login flow with false. 2 needs a fund login and opens it
        // with true. Other values just move on.
        int loginSign = stockPushMsgBean.getLoginSign();
        String url = stockPushMsgBean.getAction();
        switch (loginSign) {
            case 0:
                openInvestPage(activity, url);
                dismissAndContinue(activity, dialog, true);
                return;
            case 1:
                if (LoginSessionManager.isLoggedIn(activity)) {
                    openInvestPage(activity, url);
                    dismissAndContinue(activity, dialog, true);
                } else {
                    LoginNavigator.navigate(activity, null, false);
                }
                return;
            case 2:
                if (LoginSessionManager.isFundLoggedIn(activity)) {
                    openInvestPage(activity, url);
                    dismissAndContinue(activity, dialog, true);
                } else {
                    LoginNavigator.navigate(activity, null, true);
                }
                return;
            default:
            dismissAndContinue(activity, dialog, false);
            return;
        }
    }
    private static void openInvestPage(Activity activity, String url){
        // Opens OpenWebActivity with the "invest" flag set and the URL passed in the "url" extra.
        Intent intent = new Intent(activity, OpenWebActivity.class);
        intent.putExtra("invest",true);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }

}

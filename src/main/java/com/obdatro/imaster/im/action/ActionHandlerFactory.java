/*
 * Maps a numeric message action type to a new handler bound to the given Context; callers then
 * pass the payload to that handler's handle method.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;

public class ActionHandlerFactory {

    /**
     * 根据动作类型创建动作执行对象.
     *
     * @param context    Context
     */
    public static ActionHandler create(Context context, int actionType) {
        // Stays null for any type without a case, for example 110 or 0, so callers must check the
        // result before calling handle.
        ActionHandler handler = null;

        switch (actionType) {
            // Several types share one handler: 101 and 103 both open a portfolio, and 104 and 106
            // both open a share dialog.
            case 101:
            case 103:
                handler = new PortfolioAction(context);
                break;
            case 102:
                handler = new ChangeCommissionAction(context);
                break;
            case 104:
            case 106:
                handler = new ShareDialogAction(context);
                break;
            case 105:
                handler = new SysMsgAction(context);  // 系统消息
                break;
            case 107:
                handler = new ShareIconLinkAction(context);   // 分享链接（带图标）
                break;
            case 108:
                handler = new NativeAction(context);   // 跳转原生页面
                break;
            case 109:
                handler = new OpenWebPageAction(context);   // 打开网页到webview
                break;
            case 114:
                handler = new ShareLinkAction(context);   // 分享链接（带图标）
                break;
            default:
                break;
        }

        return handler;
    }


}

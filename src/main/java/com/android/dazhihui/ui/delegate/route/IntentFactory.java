/*
 * Routing rests on one static RouteListener shared by every caller. dispatch and createFragment
 * both consult it, and only dispatch has built-in targets of its own, for codes 1 and 2.
 */
package com.android.dazhihui.ui.delegate.route;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.dazhihui.ui.screen.stock.MainScreen;

/**
 * 路由：按 ActionRequest 的路由码给出要打开的 Intent 或 Fragment。
 * 应用注册的 RouteListener 先处理（扩展命令），它不处理的码 1、2 给出主界面。
 */
public class IntentFactory {
    /**
     * Process-wide and replaced by each setRouteListener call; null turns the listener step off.
     */
    private static RouteListener routeListener;

    /**
     * 路由监听：handleAction 处理跳转并返回 Intent（不处理时返回 null），
     * createFragment 返回要显示的 Fragment。
     */
    public interface RouteListener {
        Intent handleAction(ActionRequest request);

        Fragment createFragment(ActionRequest request);
    }

    public static void setRouteListener(RouteListener listener) {
        routeListener = listener;
    }

    /**
     * 处理一次跳转。返回的 Intent 由调用者决定是否 startActivity；没有对应的路由时为 null。
     */
    public static Intent dispatch(ActionRequest request) {
        if (request == null) {
            return null;
        }
        if (routeListener != null) {
            Intent intent = routeListener.handleAction(request);
            // A null result falls through to the built-in codes, so the listener can override
            // codes 1 and 2 but need not handle them.
            if (intent != null) {
                return intent;
            }
        }
        switch (request.getCode()) {
            case 1:
            case 2:
                return createMainIntent(request);
            default:
                return null;
        }
    }

    /**
     * 由路由监听给出的 Fragment（如“我的”页），没有时为 null。
     */
    public static Fragment createFragment(ActionRequest request) {
        if (routeListener == null || request == null) {
            return null;
        }
        return routeListener.createFragment(request);
    }

    /**
     * 主界面：保留原 Intent 的 action、category 和参数（如 TAB_ID），加上请求的 bundle。
     */
    private static Intent createMainIntent(ActionRequest request) {
        // Copying the source Intent leaves the caller's Intent unchanged; setClass then replaces
        // any component it named.
        Intent intent = request.getIntent() == null ? new Intent() : new Intent(request.getIntent());
        intent.setClass(request.getContext(), MainScreen.class);
        // Bundle keys that match existing extras overwrite them.
        if (request.getBundle() != null) {
            intent.putExtras(request.getBundle());
        }
        return intent;
    }
}

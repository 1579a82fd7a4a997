/*
 * Hosts a stock chart fragment in a FrameLayout built at runtime, and sets or clears the window's
 * full-screen flag to match landscape orientation, both in init and on every configuration change.
 * On first creation the fragment is built from the launch intent's extras; on recreation it is
 * looked up again by the container id, and later intents pass their extras to it. Orientation
 * listening starts on resume when the auto-rotate switch is on, and stops on pause and destroy.
 * Time between resume and pause is added up as screen usage, and back first leaves the "more"
 * chart for certain stock types.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.push.PushManager3;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.OrientationHelper;

public class StockChartScreen extends com.android.dazhihui.ui.screen.AdvertBaseActivity
        {
    /**
     * Uptime in milliseconds marking the start of the current usage span; reset on each resume and
     * after each recording.
     */
    private long lastResumeTime;
    private OrientationHelper orientationHelper;// 设备当前方向监听类
    private View fragmentHost;// 用来承载Fragment的空View
    private StockChartFragment chartFragment;// Fragment
    /**
     * Read on resume and set by setAutoRotate; when false, resuming does not restart orientation
     * listening.
     */
    private boolean autoRotateEnabled;// 全局开关
    public StockChartScreen() {
        super();
        this.lastResumeTime = SystemClock.uptimeMillis();
        this.autoRotateEnabled = true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //根据当前方向设置全屏
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏,竖屏是1
            enableFullScreen();//使能全屏
        }else{
            disableFullScreen();//清除全屏
        }

        // Loads the self-selected stock list from local storage only when the in-memory list is
        // empty, so it is not reloaded on every launch.
        if (SelfSelectedStockManager.getInstance()
                .getSelfStockVec().size() <= 0) {
            SelfSelectedStockManager.getInstance()
                    .loadDataFromLocal();
        }
        fragmentHost = new FrameLayout(this);
        // The fragment transaction and the later findFragmentById both need a view id, and this
        // fixed value lets a recreated screen find the restored fragment under the same id.
        fragmentHost.setId(Integer.MAX_VALUE);
        setContentView(fragmentHost);

        // After recreation the fragment manager restores the fragment itself, so adding a new one
        // here would stack a second copy; the existing one is fetched instead.
        if (savedInstanceState == null) {
            chartFragment = new StockChartFragment();
            if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                chartFragment.setBundle(bundle);
            }
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(fragmentHost.getId(), chartFragment)
                    .commitAllowingStateLoss();
        } else {
            chartFragment = (StockChartFragment) getSupportFragmentManager()
                    .findFragmentById(fragmentHost.getId());
        }
        orientationHelper = OrientationHelper.getInstance(this);// 获取设备当前方向监听类
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent does not build a new fragment; its extras replace the current
            // fragment's data.
            Bundle bundle = intent.getExtras();
            chartFragment.refreshBundle(bundle);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = SystemClock.uptimeMillis();
        if (autoRotateEnabled) {
            orientationHelper.startListening(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Usage is recorded before listening stops, so the span ends at this pause.
        recordUsageTime();
        orientationHelper.stopListening();// 关闭方向改变监听
        PushManager3.getInstance().cancel();
    }
    /**
     * 计算使用时间并记录
     */
    private void recordUsageTime() {
        long curTime = SystemClock.uptimeMillis();
        // Example: resumed at 10000 ms and paused at 70000 ms adds 60000 ms under
        // SCREEN_STOCKCHART; resetting the start time stops the same span being counted twice, and
        // spans of zero or less are skipped.
        long usageTime = curTime - lastResumeTime;
        lastResumeTime = SystemClock.uptimeMillis();
        if (usageTime > 0) {
            SettingManager.getInstance().addUserTime(
                    SettingManager.UsageKey.SCREEN_STOCKCHART, usageTime);
        }
    }

    @Override
    public void onBackPressed() {
        // 处于“更多”页面时，返回键切回分时图
        if (chartFragment != null && chartFragment.getStockChartContainer() != null) {
            StockChartContainer cc = chartFragment.getStockChartContainer();
            StockChartContainer.ChartSwitchType switchType = cc.getSwitchType();
            // Only for OTHERS and STOCKH stocks showing the MORE chart does back switch to the
            // minute chart and consume the key; every other case gets the default back handling.
            if ((cc.getStockType() == StockChartFragment.ChartStockType.OTHERS || cc
                    .getStockType() == StockChartFragment.ChartStockType.STOCKH)
                    && switchType == StockChartContainer.ChartSwitchType.MORE) {
                cc.switchChart(StockChartContainer.ChartSwitchType.MIN_CHART);
                return;
            }
        }
        super.onBackPressed();
    }

    public StockChartFragment getChartFragment() {
        return chartFragment;
    }

    /**
     * 设置是否根据系统方向自动旋转（全局）
     */
    public void setAutoRotate(boolean isAutoRotate) {
        // Turning the switch off locks portrait and stops listening; turning it on restarts
        // listening and, if the helper reports portrait, sets UNSPECIFIED so the system may rotate
        // the screen again.
        this.autoRotateEnabled = isAutoRotate;
        if (!autoRotateEnabled) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationHelper.stopListening();
        } else {
            orientationHelper.startListening(this);
            if (orientationHelper.getOrientation((Context) this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orientationHelper.stopListening();// 关闭方向改变监听
        // Leaving the screen always drops the orientation request back to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 说明：全屏操作
     */
    public void enableFullScreen() {
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);//使用全屏，隐藏状态bar
    }

    /**
     * 说明：取消全屏
     */
    public void disableFullScreen() {
        this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar; any other orientation shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏，竖屏是1
            enableFullScreen();
        } else {
            disableFullScreen();
        }
    }
}

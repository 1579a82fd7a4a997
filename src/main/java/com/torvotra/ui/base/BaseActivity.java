/*
 * Base screen class for the app's activities. During onCreate it runs the subclass hooks in a
 * fixed order. It also provides a lazily built Handler whose messages all land in handleMessage2,
 * keeps one reusable loading dialog, and fills in a shared title bar found by resource id. Most
 * hooks are empty, so subclasses override only what they need. The title helpers search the
 * current content view, so they take effect only after a layout holding those views is set.
 */
package com.torvotra.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.jalvirex.adf.ui.BrokerLog;
import com.jalvirex.android.app_engine.engine.TKActivity;

public class BaseActivity extends TKActivity implements OnClickListener {

    private final String TAG = "BaseActivity";
    /**
     * Created on the first showLoading and reused afterwards; it is null until then, which is why
     * the cancel and dismiss helpers check it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built lazily by getHandler and stays null until a message or delayed task is first needed.
     */
    private Handler handler = null;

    /**
     * 获取handler
     *
     * @return
     */
    protected Handler getHandler() {
        // The no-argument Handler constructor binds to the looper of the calling thread, so the
        // first call must come from a thread with a looper, normally the main thread; later calls
        // reuse that same handler.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Every message sent to this handler, including those built by newMessage, is
                    // routed to the overridable handleMessage2.
                    handleMessage2(msg);
                }

            };
        }
        return handler;
    }

    /**
     * 执行一个延时任务
     *
     * @param task
     * @param delay
     */
    protected void runDelayed(Runnable task, long delay) {
        // The task runs on the handler's thread after delay milliseconds; keep the same Runnable
        // instance to cancel it with cancelTask.
        getHandler().postDelayed(task, delay);
    }

    /**
     * 移除延时任务
     *
     * @param task
     */
    protected void cancelTask(Runnable task) {
        // Removal matches by instance, so only pending posts of this exact Runnable are dropped;
        // one that is already running is unaffected.
        getHandler().removeCallbacks(task);
    }

    /**
     * 构造消息
     *
     * @param category_id
     * @return
     */
    protected Message newMessage(int category_id) {
        return newMessage(category_id, null);
    }

    /**
     * 构造消息
     *
     * @param category_id
     * @param options
     * @return
     */
    protected Message newMessage(int category_id, Object options) {
        // obtainMessage returns a recycled Message with what set to category_id, obj set to
        // options and this handler as target, so sendToTarget delivers it to handleMessage2.
        return getHandler().obtainMessage(category_id, options);
    }

    @Override
    protected void showLoading() {
        // The dialog is built once with a fixed loading text; the isShowing check below keeps
        // repeated calls from stacking, e.g. two overlapping requests show one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void setLoadingCancelable(boolean flag) {
        // Has no effect before the first showLoading, because the dialog does not exist yet; after
        // that the flag covers both the back key and taps outside the dialog.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(flag);
            loadingDialog.setCanceledOnTouchOutside(flag);
        }
    }

    @Override
    protected void dismissLoading() {
        // Does nothing when loading was never shown or the dialog is already hidden.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked and T is inferred from the assignment target, so a mismatched view
        // type fails with ClassCastException at the caller, and a missing id yields null.
        return (T) findViewById(id);
    }

    /**
     * 初始化视图
     */
    public void initViews2() {

    }

    /**
     * 附加一些额外的数据
     *
     * @param args
     */
    public void initData(Bundle args) {

    }

    /**
     * Hook order is fixed: initViews2, initData, configureTitleBar, then initViews. initData
     * receives the saved state, which is null on a fresh start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews2();
        initData(savedInstanceState);
        configureTitleBar();
        initViews();
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    protected void handleMessage2(Message msg) {

    }

    public void configureTitleBar() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onSetupLayout() {
    }

    @Override
    protected void onPostCreate() {
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setTitleText(String titleContent) {
        // Needs a BaseTitle with R.id.title in the current layout. Called before
        // setContentView it only logs.
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        if (title != null) {
            title.setTitleContent(titleContent);
        } else {
            BrokerLog.logError("null baseTitle");
        }
    }

    @Override
    protected void setRightButton(String rightTvStr, OnClickListener l) {
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        if (title != null) {
            title.setRightText(rightTvStr);
            title.getRightBtn().setVisibility(View.VISIBLE);
            // A null listener leaves whatever click listener the title's right button already had.
            if (l != null) {
                title.setRightOnClickListener(l);
            }
        } else {
            BrokerLog.logError("null baseTitle");
        }
    }

    @Override
    protected void showBackButton() {
        View backBtn = findViewById(R.id.title_back);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
            // Back taps go through onBackPressed, so subclass overrides of it apply here too; a
            // layout without title_back is left unchanged.
            backBtn.setOnClickListener(new OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               BaseActivity.this.onBackPressed();
                                           }
                                       }
            );
        }
    }

    protected void bindLeftTextBack() {
        // Same behaviour as showBackButton, but applied to the title's left text view.
        View backBtn = findViewById(R.id.title_left_text);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               BaseActivity.this.onBackPressed();
                                           }
                                       }
            );
        }
    }

    protected void setRightButtonListener(OnClickListener l) {
        // Unlike setRightButton, this works on the plain right button view and replaces its
        // background with the phone drawable. It sets the listener even when it is null, which
        // clears any earlier one.
        TextView rightBtn = (TextView) findViewById(R.id.title_right_btn);
        if (rightBtn != null) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundResource(R.drawable.phone);
            rightBtn.setOnClickListener(l);
        }
    }

    @Override
    protected void setBackListener(OnClickListener l) {
        // A view holds one click listener, so this replaces the back-press listener set by
        // showBackButton.
        View backBtn = findViewById(R.id.title_back);
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(l);
        }
    }

    protected void setBackButton(String backTvStr, boolean hasStyle, OnClickListener l) {
        // Does nothing, without logging, when the layout has no title view.
        BaseTitle title = (BaseTitle) findViewById(R.id.title);
        if (title != null) {
            // Without style, the icon drawables are removed and the text gets a left padding of
            // margin_normal, truncated from the float dimension to whole pixels.
            if (!hasStyle) {
                title.getBackBtn().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title.getBackBtn().setPadding((int) getResources().getDimension(R.dimen.margin_normal), 0, 0, 0);
            }
            title.getBackBtn().setText(backTvStr);
            title.getBackBtn().setOnClickListener(l);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 显示Toast提示
     *
     * @param message
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}

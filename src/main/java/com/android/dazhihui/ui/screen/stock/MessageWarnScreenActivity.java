/*
 * Standalone alert-list screen: a title bar with a back button above a frame holding a single
 * MessageWarnListFragment. The fragment is looked up by its tag before one is created, so a
 * fragment already in the manager is reused rather than added twice. Because this host is a
 * MessageWarnScreenActivity, the fragment shows its add-alert row and opens AddWarningActivity
 * when a row is tapped.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 预警列表页面
 */
public class MessageWarnScreenActivity extends BaseActivity implements View.OnClickListener {
    FrameLayout frameLayout;
    MessageWarnListFragment listFragment;
    private View titleBar;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_warn_activity);
        titleBar = findViewById(R.id.title_layout);
        //返回按钮
        View backButton = findViewById(R.id.title_back);
        //标题
        TextView title = (TextView) findViewById(R.id.title_str);

        title.setText(getString(R.string.gjyj));
        backButton.setOnClickListener(this);

        frameLayout = (FrameLayout) findViewById(R.id.frame);
        // The tag must match the one used in the add below, or each init would stack a new
        // fragment in the frame.
        listFragment = (MessageWarnListFragment) getSupportFragmentManager().findFragmentByTag("mMessageWarnListFragment");
        if (listFragment == null) {
            listFragment = new MessageWarnListFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, listFragment, "mMessageWarnListFragment")
                    .commitAllowingStateLoss();
        }
        changeLookFace(mLookFace);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {//点击返回
            finish();
        }
    }

    /**
     * Redraws the list from the shared warning data without asking the server again; does nothing
     * before the fragment exists.
     */
    public void refreshList() {
        if (listFragment != null) {
            listFragment.refreshList();
        }
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        // Only the title bar background is recolored here, for the black and white looks.
        super.changeLookFace(lookFace);
        if (lookFace != null)
            switch (lookFace) {
                case BLACK:
                    if (titleBar != null)
                        titleBar.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    break;
                case WHITE:
                    if (titleBar != null)
                        titleBar.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
            }
    }
}

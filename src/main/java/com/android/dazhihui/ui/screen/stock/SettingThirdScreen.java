/*
 * Builds one of three settings pages in a shared layout, chosen by the screenType extra. Type 1
 * shows interval radio buttons that write AppConfig, type 2 a button that empties the
 * browsed-stock list and the cache folder, and type 3 the disclaimer text. Each mode shows its own
 * widget and hides the other two. The header title comes from the title extra or, when that is
 * absent, from the mode.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.io.File;

/**
 * The settings' third level, by the "screenType" extra: 1 the quote refresh interval, 2 clearing
 * the local data (browsed stocks, cached files), 3 the risk note / disclaimer text (title from the
 * "title" extra).
 */
public class SettingThirdScreen extends BaseActivity implements DzhHeader.TitleListener {
    /**
     * Refresh intervals in seconds, one radio button each. A button's id is its index plus 1.
     */
    private static final int[] INTERVALS = {3, 5, 10, 30, 60};
    private int screenType;
    private String title;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.setting_third_screen);
        Bundle extras = getIntent().getExtras();
        // A missing extra gives 0, which shows none of the three widgets and takes the disclaimer
        // title.
        screenType = extras == null ? 0 : extras.getInt("screenType");
        title = extras == null ? null : extras.getString("title");
        if (title == null) {
            title = screenType == 1 ? getString(R.string.SystemSettingMenu_RefreshSet)
                    : screenType == 2 ? getString(R.string.SystemSettingMenu_ClearData)
                    : getString(R.string.DrawerSettingMenu_Disclaimer);
        }
        ((DzhHeader) findViewById(R.id.customHeader)).create(this, this);
        RadioGroup group = (RadioGroup) findViewById(R.id.refresh_group);
        Button clear = (Button) findViewById(R.id.btn_clear);
        TextView content = (TextView) findViewById(R.id.tv_content);
        group.setVisibility(screenType == 1 ? View.VISIBLE : View.GONE);
        clear.setVisibility(screenType == 2 ? View.VISIBLE : View.GONE);
        content.setVisibility(screenType == 3 ? View.VISIBLE : View.GONE);
        if (screenType == 1) {
            int current = AppConfig.getInstance().getRefreshInterval();
            for (int i = 0; i < INTERVALS.length; i++) {
                RadioButton button = new RadioButton(this);
                button.setId(i + 1);
                button.setText(INTERVALS[i] + "秒");
                group.addView(button);
                // A stored interval of 0 counts as 5 seconds. A stored 10 checks the third button,
                // id 3.
                if (INTERVALS[i] == (current == 0 ? 5 : current)) {
                    // Checked before the listener is set below, so the initial check does not
                    // write the setting back.
                    button.setChecked(true);
                }
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup g, int checkedId) {
                    // checkedId minus 1 maps back into INTERVALS, so id 4 stores 30.
                    AppConfig.getInstance().setRefreshInterval(INTERVALS[checkedId - 1]);
                }
            });
        } else if (screenType == 2) {
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the in-memory browsed list and everything inside the cache folder.
                    // The cache folder itself is kept.
                    SelfSelectedStockManager.getInstance().getBrowseStockCodeVector().clear();
                    deleteChildren(getCacheDir());
                    showShortToast("本地数据已清除");
                }
            });
        } else if (screenType == 3) {
            content.setText(R.string.disclaimer_content);
        }
    }

    /**
     * Deletes depth-first, so each directory is empty before its own delete. listFiles returns
     * null for a plain file or an unreadable directory, which ends the recursion.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteChildren(f);
            f.delete();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title;
        config.listener = new DzhHeader.ChildClickListener() {
            @Override
            public boolean OnChildClick(View v) {
                // Only the header child tagged 0 closes the screen, and every tap counts as
                // handled.
                if (v.getTag() instanceof Integer && (Integer) v.getTag() == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}

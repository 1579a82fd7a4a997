/*
 * Builds its whole layout in code: a vertical container holding a DzhHeader of title height, then
 * a FrameLayout for the fragment. The launching intent's extras supply the fragment class ("name")
 * and the header text ("templateTitle"). The complete bundle reaches the fragment both as its
 * arguments and through setBundle.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 模板Activity
 * 该类封装了Header和Fragment，使之适用于只有一个fragment和header的基本界面
 */
public class TemplateActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayout viewContainer = new LinearLayout(this);
        viewContainer.setOrientation(LinearLayout.VERTICAL);
        DzhHeader header = new DzhHeader(this, null);
        header.setBackgroundResource(R.drawable.title_bg);
        header.create(this, new DzhHeader.TitleListener() {
            @Override
            public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
                config.style = 4392;
                config.listener = new DzhHeader.ChildClickListener() {
                    @Override
                    public boolean OnChildClick(View view) {
                        // Only a header child tagged 0 closes the activity and reports the click
                        // as handled; other children return false.
                        if (((Integer) view.getTag()).intValue() != 0)
                            return false;
                        finish();
                        return true;
                    }
                };
            }

            @Override
            public void getTitle(DzhHeader dzhHeader) {

            }
        });
        viewContainer.addView(header, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_height));

        //fragment容器
        FrameLayout fragmentContainer = new FrameLayout(this);
        // The id is derived from the class name's hash, so it is identical on every launch, and
        // findFragmentById can locate a fragment the system restored after recreation.
        fragmentContainer.setId(TemplateActivity.class.getName().hashCode());
        viewContainer.addView(fragmentContainer);
        setContentView(viewContainer);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String fragmentName = bundle.getString("name");
            String title = bundle.getString("templateTitle");
            header.setTitle(title);
            // The class named by "name" must be a BaseFragment, because the instance is cast to it
            // and given the bundle through setBundle.
            BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, fragmentName, bundle);
            fragment.setBundle(bundle);
            // Adding only when the container is empty keeps a restored fragment from being covered
            // by a second copy. commitAllowingStateLoss lets the add go through even after state
            // has been saved.
            if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) == null) {
                getSupportFragmentManager().beginTransaction().add(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
            }
        }
    }


}

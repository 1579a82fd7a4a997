/*
 * Shows two rows about an outlet, taken from the extras of its Intent: the place and the
 * coordinates, under a header titled with the outlet position. init reads the extras once, and the
 * header's child tagged 0 finishes the page.
 */
package com.android.businessoutlets.ui.businessoutlets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ArrayAdapter;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.obdatro.jzdzh.R;

/**
 * Stand-in for the outlet's map page (the Baidu map view is not rebuilt): shows the city, the
 * address and the coordinates that OutletsActivity hands on ("city", "address", "lat", "lon",
 * "googaddress").
 */
public class OutletMapActivity extends BaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.business_outlets_layout);
        ((DzhHeader) findViewById(R.id.dzh_header)).create(this, this);
        Intent intent = getIntent();
        // With a "city" extra the place is "city address" (for example "A" and "B" give "A B");
        // without one, the "googaddress" extra is used instead.
        String place = intent.getStringExtra("city") != null
                ? intent.getStringExtra("city") + " " + intent.getStringExtra("address")
                : intent.getStringExtra("googaddress");
        // String.valueOf turns a missing place into the text "null" rather than failing; the
        // second row joins latitude and longitude with a comma and a space.
        String[] rows = {String.valueOf(place),
                intent.getStringExtra("lat") + ", " + intent.getStringExtra("lon")};
        ((ListView) findViewById(R.id.lvOutlets)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "营业部位置";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}

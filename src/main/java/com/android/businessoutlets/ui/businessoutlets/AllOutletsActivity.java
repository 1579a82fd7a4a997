/*
 * Lists, under a titled header, the city names that CityListManager reports, filtered to initials
 * A to Z, and opens OutletsActivity for the city tapped. init builds the list and starts the
 * query. The listener then fills the cities list, which both the adapter and the click handler
 * read. onDestroy releases the manager.
 */
package com.android.businessoutlets.ui.businessoutlets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.businessoutlets.ui.businessoutlets.a.CityListManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.obdatro.jzdzh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cities that have outlets (the "全部" button of the nearby list). A city opens
 * OutletsActivity in mode 1 with its name in "CITY_NAME".
 */
public class AllOutletsActivity extends BaseActivity implements DzhHeader.TitleListener, DzhHeader.ChildClickListener {

    /**
     * This is the adapter's backing list, so it is changed in place rather than replaced; the
     * click handler indexes it by row position.
     */
    private final List<String> cities = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.business_outlets_layout);
        ((DzhHeader) findViewById(R.id.dzh_header)).create(this, this);
        ListView list = findViewById(R.id.lvOutlets);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllOutletsActivity.this, OutletsActivity.class);
                intent.putExtra("OUTLETS_TYPE", 1);
                intent.putExtra("CITY_NAME", cities.get(position));
                startActivity(intent);
            }
        });
        // Shown before the query starts; both the success and the failure callbacks dismiss it.
        getLoadingDialog().show();
        CityListManager.getInstance().queryAllCities(new CityListManager.CityListListener() {
            @Override
            public void onCitiesLoaded(Map<String, Integer> cityCodes) {
                getLoadingDialog().dismiss();
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates; notifyDataSetChanged then makes the list redraw.
                cities.clear();
                cities.addAll(CityListManager.getInstance().filterCities(cityCodes, 'A', 'Z'));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCityId(int cityId) {
            }

            @Override
            public void onFailure() {
                getLoadingDialog().dismiss();
                showShortToast("获取城市列表失败!");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the query started in init.
        CityListManager.getInstance().release();
    }

    @Override
    public boolean OnChildClick(View view) {
        // Only a header child tagged 0 closes the page; false is returned for every tag.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "全部营业部";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}

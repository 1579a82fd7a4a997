/*
 * Shows a list of business outlets for one city and opens a map screen for a tapped outlet. The
 * OUTLETS_TYPE extra picks the mode: 0 finds the device's city from a single location fix, and any
 * other value uses the CITY_NAME extra. In both modes the city name goes to CityListManager to get
 * a numeric city id. That id goes to OutletLoader, and the returned outlets fill the list, sorted
 * by distance from the fix in mode 0. One loading dialog stays up while this chain runs and is
 * dismissed on success or on any reported failure; onDestroy detaches the listeners.
 */
package com.android.businessoutlets.ui.businessoutlets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.businessoutlets.ui.businessoutlets.a.CityListManager;
import com.android.businessoutlets.ui.businessoutlets.a.LocationHelper;
import com.android.businessoutlets.ui.businessoutlets.a.OutletLoader;
import com.android.businessoutlets.ui.businessoutlets.pojo.Outlet;
import com.android.businessoutlets.ui.businessoutlets.pojo.OutletAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ProgressDialog2;
import com.android.dazhihui.util.PermissionRequester;
import com.outlets.resources.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.inner.GeoPoint;

import java.util.List;
import java.util.Map;

public class OutletsActivity extends BaseActivity implements DzhHeader.ChildClickListener,
        DzhHeader.TitleListener {

    private DzhHeader header;
    private ListView outletList;
    /**
     * True until the first usable location callback; the client keeps reporting every second, so
     * this flag lets only the first fix trigger a load.
     */
    private boolean locationPending = true;
    private LocationHelper locationHelper = null;
    /**
     * Device position in microdegrees (degrees times one million), set only in mode 0 and used as
     * the origin for distance sorting.
     */
    private GeoPoint userLocation = null;
    /**
     * Text before the first 市 (city suffix) in the located address, e.g. 江苏省南京 from 江苏省南京市...;
     * read again when a tapped outlet's address has no city part.
     */
    private String currentCity = "";
    private OutletLoader outletLoader = null;
    private ProgressDialog2 loadingDialog;
    /**
     * Any other value lists the outlets of the city named by the CITY_NAME extra.
     */
    private int outletsType;// 0:附近营业部

    @Override
    protected void init(Bundle savedInstanceState) {
        // initData comes first so outletsType is already set when header.create calls back into
        // createTitleObj for the title.
        initData();
        setContentView(R.layout.business_outlets_layout);
        initViews();
    }

    private void initViews() {
        header = findViewById(R.id.dzh_header);
        header.create(this, this);
        outletList = findViewById(R.id.lvOutlets);
        outletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (outletList.getAdapter() != null) {
                    // The address, or the name when the address is empty, is split on 市 (city) to
                    // get the city and street parts for the map screen.
                    Outlet outlet = (Outlet) outletList.getAdapter().getItem(position);
                    String str = TextUtils.isEmpty(outlet.getAddress()) ? outlet.getName() : outlet.getAddress();
                    String[] addr = str.split("市");
                    Intent intent = new Intent(OutletsActivity.this, OutletMapActivity.class);
                    // Example: 江苏省南京市玄武区某路 gives addr[0] 江苏省南京 and addr[1] 玄武区某路; addr[0] is then
                    // split on 省 (province), so the city extra becomes 南京, or stays the whole
                    // addr[0] when there is no province part. Text after a second 市 is not passed
                    // on.
                    if (addr.length > 1) {
                        String[] cityStrs = addr[0].split("省");
                        if (cityStrs.length == 1) {
                            intent.putExtra("city", cityStrs[0]);
                        } else{
                            intent.putExtra("city", cityStrs[1]);
                        }
                        intent.putExtra("address", addr[1]);
                    } else if (addr.length == 1) {
                        // No 市 in the text: the whole text becomes the address, and the city comes
                        // from the located city (mode 0, province prefix stripped) or from the
                        // CITY_NAME extra. If the text is only 市 the split is empty and neither
                        // extra is added.
                        String city;
                        String address;
                        if (outletsType == 0) {
                            if (currentCity.contains("省")) {
                                String[] cityStrs = currentCity.split("省");
                                // Only an exact two-part split drops the province; 江苏省南京 gives 南京,
                                // while 江苏省 alone splits into one part and is kept whole.
                                if (cityStrs.length == 2) {
                                    city = cityStrs[1];
                                } else {
                                    city = currentCity;
                                }
                            } else {
                                city = currentCity;
                            }
                            address = addr[0];
                        } else {
                            city = getIntent().getStringExtra("CITY_NAME");
                            address = addr[0];
                        }
                        intent.putExtra("city", city);
                        intent.putExtra("address", address);
                    }
                    // Coordinates and the unsplit address or name are always sent, so the map
                    // screen has them even when no city or address extras were added.
                    intent.putExtra("lon", outlet.getLongitude());
                    intent.putExtra("lat", outlet.getLatitude());
                    intent.putExtra("googaddress", TextUtils.isEmpty(outlet.getAddress()) ? outlet.getName() : outlet.getAddress());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            // A missing extra defaults to 0, the nearby mode.
            outletsType = getIntent().getIntExtra("OUTLETS_TYPE", 0);
            if (outletsType == 0) {
                startLocation();
            } else {
                // City mode skips location and resolves the passed name directly; the dialog stays
                // up until the lookup or the outlet load reports back.
                loadCities(getIntent().getStringExtra("CITY_NAME"));
                getLoadingDialog().show();
            }
        }
    }

    private void startLocation() {
        locationHelper = new LocationHelper(OutletsActivity.this);
        locationHelper.start(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null fixes are ignored without clearing locationPending, so a later callback can
                // still be used.
                if (location == null) {
                    return;
                }
                if (locationPending) {
                    locationPending = false;
                    // An empty address string counts as a failed fix; the message asks the user to
                    // enable location permission, and the client is stopped.
                    if (TextUtils.isEmpty(location.getAddrStr())) {
                        showShortToast("定位失败，请确保已打开应用的定位权限！");
                        getLoadingDialog().dismiss();
                        locationHelper.stop();
                        return;
                    } else {
                        // The text before the first 市 serves as the city name for the id lookup
                        // and for later taps.
                        String currCity = location.getAddrStr().split("市")[0];
                        currentCity = currCity;
                        // Degrees are scaled to integer microdegrees for GeoPoint, e.g. 32.0603
                        // becomes 32060300; the cast drops anything finer than a microdegree.
                        int lat = (int) (location.getLatitude() * 1E6);
                        int lng = (int) (location.getLongitude() * 1E6);
                        userLocation = new GeoPoint(lat, lng);
                        loadCities(currCity);
                    }
                    locationHelper.stop();// 停止
                }
            }
        });
        // Shown right after the client starts; whichever step ends the chain dismisses it.
        getLoadingDialog().show();
    }

    private void loadCities(String city) {
        // Only onCityId and onFailure matter here; the full-map callback is left empty.
        CityListManager.getInstance().queryCity(city, new CityListManager.CityListListener() {
            @Override
            public void onCitiesLoaded(Map<String, Integer> cities) {

            }

            @Override
            public void onCityId(int cityId) {
                loadOutlets(cityId);
            }

            @Override
            public void onFailure() {
                getLoadingDialog().dismiss();
                showShortToast("获取城市信息失败!");
            }
        });
    }

    private void loadOutlets(int cityId) {
        // One loader is created lazily and reused, so each load overwrites its stored listener and
        // request.
        if (outletLoader == null) {
            outletLoader = new OutletLoader();
        }
        outletLoader.loadOutlets(cityId, new OutletLoader.OutletLoadListener() {
            @Override
            public void onOutletsLoaded(List<Outlet> outlets) {
                getLoadingDialog().dismiss();
                // Mode 0 sorts the list in place by distance from userLocation before wrapping it;
                // city mode keeps the order the server sent.
                if (outletsType == 0) {
                    outletList.setAdapter(new OutletAdapter(outletLoader.sortByDistance(outlets, userLocation), OutletsActivity.this));
                } else {
                    outletList.setAdapter(new OutletAdapter(outlets, OutletsActivity.this));
                }
            }

            @Override
            public void onFailure() {
                getLoadingDialog().dismiss();
                showShortToast("获取营业部信息失败!");
            }
        });
    }

    @Override
    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog2.create(this, ProgressDialog2.ProgressStyle.COMMON);
            loadingDialog.setMessage("正在获取营业部信息，请稍等...");
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared manager's listener keeps a late city response from calling into this
        // finished screen; the loader is released the same way and the location client is stopped.
        CityListManager.getInstance().release();
        if (outletLoader != null) {
            outletLoader.release();
        }
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header buttons carry an Integer tag: 0 closes the screen, 3 opens the list of all
        // outlets, and other tags do nothing.
        int tag = ((Integer) view.getTag()).intValue();
        if (tag == 0) {// 关闭
            finish();
        } else if (tag == 3) {//全部
            startActivity(new Intent(this, AllOutletsActivity.class));
        }
        return false;
    }

    public void OnCallMobileBtnClick(View view) {
        // The tag holds one or more numbers separated by /; only the first is dialed, e.g. 111/222
        // dials 111.
        String phone = ((String)view.getTag()).split("/")[0];
        callPhone(phone);
    }

    private void callPhone(final String phone) {
        // ACTION_CALL needs the CALL_PHONE runtime permission, so the call is only started from
        // onGranted; the requester is kept in permissionUtil so onDenied can hand the denied list
        // back to it.
        permissionUtil = new PermissionRequester(this, new String[]{"android.permission.CALL_PHONE"},
                new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted(boolean granted, int requestCode) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        permissionUtil.handleDenied(permissions, true);
                    }
                });
        permissionUtil.request();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Mode 0 gets a fixed nearby-outlets title with a right-hand 全部 (all) text; city mode
        // titles the bar with the CITY_NAME extra. The style values are passed to the header as
        // given.
        if (outletsType == 0) {
            titleConfig.style = 16424;
            titleConfig.title = "附近营业部";
            titleConfig.rightText = "全部";
        } else {
            titleConfig.style = 40;
            titleConfig.title = getIntent().getStringExtra("CITY_NAME");
        }
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Keeps the header instance the widget reports, so changeLookFace refreshes the one in
        // use.
        this.header = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Guarded because header stays null until initViews or getTitle assigns it.
        if(header!=null){
            header.refreshLookFace();
        }
    }
}

/*
 * Entry point for the nearby-outlets screen. It opens OutletsActivity in mode 0 only when a
 * network or GPS location provider is on. Otherwise it shows a yes/no dialog: yes opens the system
 * location settings, and no just closes the dialog.
 */
package com.android.businessoutlets.ui.businessoutlets.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.android.businessoutlets.ui.businessoutlets.OutletsActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

public class OutletsLauncher {

    public static void launch(final Context context) {
        if (isLocationEnabled(context)) {
            Intent intent = new Intent(context, OutletsActivity.class);
            intent.putExtra("OUTLETS_TYPE", 0);//0:附近营业部
            context.startActivity(intent);
        } else {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示");
            dialog.setContent("您的手机尚未打开定位功能，是否设置？");
            dialog.setCancelButton("否", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmButton("是", new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            // context must be an Activity here, because the dialog is shown from it.
            dialog.showFrom((Activity) context);
        }
    }

    /**
     * 判断系统定位服务是否打开
     */
    public static final boolean isLocationEnabled(Context context) {
        // Either provider being enabled counts as on; this check says nothing about the app's own
        // location permission.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) {
            return true;
        }
        return false;
    }
}

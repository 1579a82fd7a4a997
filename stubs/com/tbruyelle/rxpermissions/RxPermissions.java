/*
 * Stand-in for RxPermissions (not served; RxJava 1 is): asks Android for runtime permissions and
 * emits once whether all of them are granted. From a FragmentActivity the request goes through a
 * headless fragment that receives the answer; from any other context the current grants count.
 */
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> request(String... permissions) {
        if (allGranted(permissions) || !(context instanceof FragmentActivity)) {
            return Observable.just(allGranted(permissions));
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment.result.first();
    }

    /** Asks for the permissions once it is attached, and emits the answer. */
    public static class RequestFragment extends Fragment {

        final PublishSubject<Boolean> result = PublishSubject.create();
        String[] permissions;

        @Override
        public void onResume() {
            super.onResume();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grants) {
            boolean granted = asked.length > 0;
            for (int grant : grants) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

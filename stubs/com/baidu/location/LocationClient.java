/* Stand-in for the Baidu location SDK, which is not rebuilt (a device service): the client reports the position of this machine's location file (system property stub.location, default stubs/data/location.txt: address|longitude|latitude), or a fix without coordinates or address when there is none. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Reports a fix of the location file, then one every scan span until stop(). */
    public void start() {
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = read(System.getProperty("stub.location", "stubs/data/location.txt"));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The first line of the file that is not a comment: address|longitude|latitude; no file gives an empty fix. */
    private static BDLocation read(String file) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] p = line.split("\\|");
                if (!line.startsWith("#") && p.length == 3) {
                    return new BDLocation(p[0], Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                }
            }
        } catch (IOException e) {
            // no position
        }
        return new BDLocation();
    }
}

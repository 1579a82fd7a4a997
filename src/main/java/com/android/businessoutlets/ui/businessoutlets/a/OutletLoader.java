/*
 * Fetches the outlets of one city id over the network and delivers them to a single listener, and
 * can sort a list by distance from a point. loadOutlets stores the listener and sends the request.
 * handleResponse parses the reply for the latest request only and calls back with a list or a
 * failure. Network errors and timeouts are reported as failures, and release detaches the listener
 * so later replies reach no one.
 */
package com.android.businessoutlets.ui.businessoutlets.a;

import android.location.Location;

import com.android.businessoutlets.ui.businessoutlets.pojo.Outlet;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.network.NetworkManager;
import com.baidu.mapapi.model.inner.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OutletLoader implements ResponseListener {

    private OutletLoadListener listener = null;
    private StockRequest request = null;

    public void loadOutlets(int cityId, OutletLoadListener listener) {
        // Ids of zero or below fail at once without a request; CityListManager's lookup only
        // yields ids from 1 up.
        if (cityId <= 0) {
            notifyFailure();
            return;
        }
        this.listener = listener;
        sendRequest(cityId);
    }

    /**
     * Sorts the given list in place, nearest first, and returns that same list; each comparison
     * recomputes both distances from point.
     */
    public List<Outlet> sortByDistance(List<Outlet> outlets, final GeoPoint point) {
        Collections.sort(outlets, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDistance((Outlet) o1, (Outlet) o2);
            }

            public int compareDistance(Outlet o1, Outlet o2) {
                return Float.compare(distanceMeters(o1.getLocation(), point), distanceMeters(o2.getLocation(), point));
            }
        });
        return outlets;
    }

    /**
     * GeoPoints hold microdegrees, so each coordinate is divided by 1E6 back to degrees (32060300
     * becomes 32.0603); results[0] from Location.distanceBetween is the distance in meters.
     */
    private float distanceMeters(GeoPoint point1, GeoPoint point2) {
        float[] results = new float[3];
        Location.distanceBetween(point1.getLatitudeE6() / 1E6, point1.getLongitudeE6() / 1E6,
                point2.getLatitudeE6() / 1E6, point2.getLongitudeE6() / 1E6, results);
        return results[0];
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request == this.request) {
            PacketResponse resp = (PacketResponse) response;
            if (resp == null) {
                notifyFailure();
            } else {
                PacketResponse.ResponseBody body = resp.getResponseBody();
                if (body != null) {
                    PacketReader reader = new PacketReader(body.data);
                    // Body layout: an int count, then count records of six strings each, read in
                    // order as address, name, phone, postcode and the two strings passed to
                    // setLocation.
                    int count = reader.readInt();
                    List<Outlet> outlets = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        Outlet outlet = new Outlet();
                        outlet.setAddress(reader.readString());
                        outlet.setName(reader.readString());
                        outlet.setPhone(reader.readString());
                        outlet.setPostcode(reader.readString());
                        outlet.setLocation(reader.readString(), reader.readString());
                        outlets.add(outlet);
                    }
                    notifyLoaded(outlets);
                    reader.close();
                } else {
                    notifyFailure();
                }
            }
        }
    }

    @Override
    public void netException(NetRequest netRequest, Exception e) {
        notifyFailure();
    }

    @Override
    public void handleTimeout(NetRequest netRequest) {
        notifyFailure();
    }

    /**
     * Same request type 1004 as the city list, with the city id as its int argument.
     */
    private void sendRequest(int cityId) {
        RequestPacket packet = new RequestPacket(1004);
        packet.writeInt(cityId);
        request = new StockRequest(packet);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    private void notifyLoaded(List<Outlet> outlets) {
        if (listener != null) {
            listener.onOutletsLoaded(outlets);
        }
    }

    public void release() {
        this.listener = null;
    }

    public interface OutletLoadListener {
        void onOutletsLoaded(List<Outlet> outlets);
        void onFailure();
    }
}

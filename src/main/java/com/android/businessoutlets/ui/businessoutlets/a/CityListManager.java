/*
 * Process-wide cache that maps city names to numeric city ids and hands them to one listener at a
 * time. The first query sends a network request for the list of city names. Each name's id is its
 * 1-based position in the returned array, and later queries are answered from the cached map
 * without a request. queryCity resolves one name to an id and queryAllCities returns the whole
 * map; whether a city name travels as the request's extra data decides which callback a response
 * fires.
 */
package com.android.businessoutlets.ui.businessoutlets.a;

import android.text.TextUtils;

import com.android.businessoutlets.ui.businessoutlets.pojo.CharRangeFilter;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.network.NetworkManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CityListManager implements ResponseListener {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CityListManager instance;
    /**
     * Name to id; cleared and refilled on each response, and whether it is empty decides if a
     * query goes to the network.
     */
    private ConcurrentHashMap<String, Integer> cityCodes = null;
    /**
     * Results go to whichever listener was registered last, even for a request an earlier caller
     * started.
     */
    private CityListListener listener = null;
    /**
     * Latest request sent; responses to any other request are ignored.
     */
    private StockRequest request = null;

    private CityListManager() {
        cityCodes = new ConcurrentHashMap<>();
    }

    public static CityListManager getInstance() {
        // 第一次判断，如果instance不为null，不进入拍段
        if (instance == null) {
            synchronized (CityListManager.class) {
                if (instance == null) {
                    instance = new CityListManager();
                }
            }
        }
        return instance;
    }

    public void queryCity(String city, CityListListener cityListener) {
        // An empty name returns at once, and the listener gets no callback.
        if (TextUtils.isEmpty(city)) {
            return;
        }

        // A country prefix is cut off at the first 国, e.g. 中国江苏省南京 becomes 江苏省南京.
        if (city.contains("中国")) {
            city = city.substring(city.indexOf("国") + 1, city.length());
        }

        listener = cityListener;

        // With an empty cache the name rides on the request and is resolved when the response
        // arrives.
        if (cityCodes.isEmpty()) {
            requestCityList(city);
        } else {
            notifyCityId(findCityId(city));
        }
    }

    /**
     * Tries several spellings and falls back to id 1 when none match. Without 省 the name is tried
     * as is, then with 市 appended, then with 省 appended. With one 省, as in 江苏省南京 (parts 江苏 and
     * 南京), the province part is tried first, then the city part, then the city part plus 市. A name
     * that splits into zero or more than two parts gets 1.
     */
    private int findCityId(String cityName) {
        int ret = 1;
        String[] temp = cityName.split("省");
        if (temp.length == 1) {
            if (cityCodes.get(temp[0]) != null) {
                ret = cityCodes.get(temp[0]);
            } else if (cityCodes.get(temp[0] + "市") != null) {
                ret = cityCodes.get(temp[0] + "市");
            } else if (cityCodes.get(temp[0] + "省") != null) {
                ret = cityCodes.get(temp[0] + "省");
            }
        } else if (temp.length == 2) {
            if (cityCodes.get(temp[0]) != null) {
                ret = cityCodes.get(temp[0]);
            } else if (cityCodes.get(temp[1]) != null) {
                ret = cityCodes.get(temp[1]);
            } else if (cityCodes.get(temp[1] + "市") != null) {
                ret = cityCodes.get(temp[1] + "市");
            }
        }
        return ret;
    }

    public void queryAllCities(CityListListener cityListener) {
        listener = cityListener;
        if (cityCodes.isEmpty()) {
            // A null extra marks the response as a full-list query.
            requestCityList(null);
        } else {
            notifyCities(cityCodes);
        }
    }

    private void notifyCities(ConcurrentHashMap<String, Integer> cityCodes) {
        if (this.listener != null) {
            listener.onCitiesLoaded(cityCodes);
        }
    }

    private void notifyCityId(int cityId) {
        if (listener != null) {
            listener.onCityId(cityId);
        }
    }

    private void requestCityList(String city) {
        // Request type 1004 with an int argument of 0; OutletLoader uses the same type with a city
        // id as its argument.
        RequestPacket packet = new RequestPacket(1004);
        packet.writeInt(0);
        request = new StockRequest(packet);
        request.setResponseListener(this);
        // The queried name, or null, travels with the request so handleResponse knows which
        // callback to fire.
        request.setExtraData(city);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request == this.request) {
            PacketResponse resp = (PacketResponse) response;
            if (resp == null) {
                notifyError();
            } else {
                PacketResponse.ResponseBody body = resp.getResponseBody();
                if (body != null) {
                    PacketReader reader = new PacketReader(body.data);
                    String[] citeNames = reader.readStringArray();
                    reader.close();

                    // The map is rebuilt from scratch: each name gets its 1-based index, so the
                    // first name maps to 1, and a repeated name keeps the later index.
                    cityCodes.clear();
                    for (int i = 0; i < citeNames.length; i++) {
                        cityCodes.put(citeNames[i], i + 1);
                    }

                    // A name on the request means a queryCity call is waiting for one id;
                    // otherwise the whole map is delivered.
                    if (request.getExtraData() != null) {
                        notifyCityId(findCityId((String) request.getExtraData()));
                    } else {
                        notifyCities(cityCodes);
                    }
                } else {
                    notifyError();
                }
            }
        }
    }

    /**
     * Keeps the keys that CharRangeFilter accepts for the firstchar to endchar range and sorts
     * them with a Chinese-locale Collator, so names come out in that locale's collation order; the
     * input map is not changed.
     */
    public List<String> filterCities(Map<String, Integer> cityCodes, char firstchar, char endchar) {
        Iterator<String> iterator = cityCodes.keySet().iterator();
        List<String> filterCities = new ArrayList<>();
        while (iterator.hasNext()) {
            String city = iterator.next();
            if (CharRangeFilter.isInRange(city, firstchar, endchar)) {
                filterCities.add(city);
            }
        }

        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(filterCities, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return collate((String) o1, (String) o2);
            }

            public int collate(String o1, String o2) {
                return collator.getCollationKey(o1).compareTo(collator.getCollationKey(o2));
            }
        });
        return filterCities;
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        // Network errors and timeouts both surface as onFailure, with no retry.
        notifyError();
    }

    @Override
    public void handleTimeout(NetRequest request) {
        notifyError();
    }

    public void release() {
        // Only detaches the listener; the cached map stays for the next query.
        this.listener = null;
    }

    private void notifyError() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public interface CityListListener {
        void onCitiesLoaded(Map<String, Integer> cityCodes);

        void onCityId(int cityId);

        void onFailure();
    }
}

/*
 * Downloads the advert configuration from the ADVERT_URL string resource and keeps it as one
 * AdvertVo parsed with Gson, shared through a lazily built singleton. Only the reply to the latest
 * requestAdvert is used; timeouts and network errors are ignored, so getAdvertVo stays null, or
 * keeps the last good value, until a reply parses.
 */
package com.android.dazhihui.ui.minchart;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest;
import com.android.dazhihui.network.packet.HttpResponse2;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 广告位配置：启动时从广告接口（ADVERT_URL）取得，各广告位按 pcode 取用；用户关掉的广告记在 closedAdverts。
 */
public class AdvertManager implements ResponseListener {
    private static AdvertManager instance;
    private AdvertVo advertVo;
    private HttpRequest request;
    /**
     * Shared by every caller of the singleton; nothing in this class reads or fills it.
     */
    public final HashMap<String, Boolean> closedAdverts = new HashMap<String, Boolean>();

    public static synchronized AdvertManager getInstance() {
        if (instance == null) {
            instance = new AdvertManager();
        }
        return instance;
    }

    public AdvertVo getAdvertVo() {
        return advertVo;
    }

    /** 请求广告位配置。 */
    public void requestAdvert() {
        // A new request replaces the stored one, so the reply to an earlier request fails the
        // identity check in handleResponse.
        request = new HttpRequest();
        request.setUrl(DzhApplication.getInstance().getString(R.string.ADVERT_URL));
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        if (req != request || !(response instanceof HttpResponse2) || ((HttpResponse2) response).getData() == null) {
            return;
        }
        try {
            // The bytes are decoded as UTF-8; malformed JSON is logged and leaves the previous
            // value in place.
            advertVo = new Gson().fromJson(new String(((HttpResponse2) response).getData(), "UTF-8"), AdvertVo.class);
        } catch (Exception e) {
            Functions.logException(e);
        }
    }

    @Override
    public void handleTimeout(NetRequest req) {
    }

    @Override
    public void netException(NetRequest req, Exception e) {
    }
}

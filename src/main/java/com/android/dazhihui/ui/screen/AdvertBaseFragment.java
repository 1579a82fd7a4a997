/*
 * Routes changes in visibility into fragmentChanged: onHiddenChanged, onResume while not hidden,
 * show and beforeHidden each call it. addAdvert keeps one AdvertCallback, fills its advert data
 * from AdvertManager and starts playback; hiding the page stops that playback.
 */
package com.android.dazhihui.ui.screen;

import com.android.dazhihui.ui.minchart.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.AdvertCallback;

/**
 * 带广告位的分页：分页显示或隐藏（fragmentChanged）时通知子类刷新广告。
 */
public class AdvertBaseFragment extends BaseFragment {

    /**
     * 分页的显示状态变了：hidden 为 true 时已隐藏。
     */
    public void fragmentChanged(boolean hidden) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding stops playback; showing the page again does not restart it here.
        if (hidden && advertCallback != null) {
            advertCallback.onStopPlay();
        }
        fragmentChanged(hidden);
    }

    /** 分页显示出来（界面回到前台，或第一次显示）也算一次显示。 */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            fragmentChanged(false);
        }
    }

    @Override
    public void show() {
        super.show();
        fragmentChanged(false);
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        fragmentChanged(true);
    }

    private AdvertCallback advertCallback;

    /**
     * 登记分页的广告位：广告位配置里有该位的广告时交给 onFixBlock 并开始轮播，没有时 onNoData。
     */
    public void addAdvert(AdvertCallback callback) {
        // Replaces any earlier callback, so only the last registered slot is stopped when the page
        // is hidden.
        advertCallback = callback;
        AdvertVo vo = AdvertManager.getInstance().getAdvertVo();
        callback.advertData = vo == null ? null : vo.getAdvert(callback.plateId);
        // A missing config, a missing advert for plateId and an empty list all count as no data.
        if (callback.advertData == null || callback.advertData.advList == null || callback.advertData.advList.isEmpty()) {
            callback.onNoData();
        } else {
            callback.onFixBlock(callback.advertData);
            callback.onStartPlay();
        }
    }
}

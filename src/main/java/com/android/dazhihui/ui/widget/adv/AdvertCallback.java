/*
 * Base for advert position callbacks: it fixes the position id at construction and holds that
 * position's current configuration, while subclasses supply the reaction to each event.
 */
package com.android.dazhihui.ui.widget.adv;

import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;

/**
 * 一个广告位（plateId）的回调：分页用 AdvertBaseFragment.addAdvert 登记，广告位配置（AdvertManager）里有该位的
 * 广告时收到 onFixBlock 并开始轮播（onStartPlay），没有时收到 onNoData；分页隐藏时 onStopPlay。
 */
public abstract class AdvertCallback {
    /**
     * Set once; names the position whose configuration this callback receives.
     */
    public final int plateId;
    /** 该广告位的配置，没有广告时为 null。 */
    public AdvertData advertData;

    public AdvertCallback(int plateId) {
        this.plateId = plateId;
    }

    public abstract void onNextBlock(AdvertData nextBlock);

    public abstract void onFixBlock(AdvertData fixBlock);

    public abstract void onStopPlay();

    public abstract void onStartPlay();

    public abstract void onNoData();

    public abstract void onClose();
}

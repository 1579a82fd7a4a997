/*
 * The methods an advert-showing control supplies so a configuration refresh can make it reload,
 * show, hide or clear its advert.
 */
package com.android.dazhihui.ui.widget.adv;

import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;

/**
 * 显示某个广告位（pcode）的控件：广告配置刷新时重读并显示、隐藏自己的广告。
 */
public interface AdvertListener {
    void refreshAdvert();

    void shouldShowAdvert(AdvertData advertData);

    void showAdvert(AdvertData advertData);

    void hideAdvert();

    void clearAdView();

    void onAdvertRefresh();

    void onAdDismissed();
}

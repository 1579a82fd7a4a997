/*
 * Queries the holdings of one HK link as query type 2, adding the sh_sz_type argument as field
 * 6738 and "3" as field 2315 to the request.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;

/**
 * The HK Stock Connect holdings (category 12654) of the Shanghai (sh_sz_type 0) or Shenzhen (1)
 * link.
 */
public class CaptialHoldingFragment extends TradeNormalQueryFragment {

    private int shSzType;

    @Override
    public void initCategory() {
        super.initCategory();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, or no sh_sz_type, shSzType stays 0.
            shSzType = bundle.getInt("sh_sz_type");
        }
    }

    @Override
    public QueryConfig initConfig(QueryConfig config) {
        config.queryType = 2;
        return config;
    }

    @Override
    public QueryResult finishRequest(QueryResult request) {
        return request.put("6738", shSzType).put("2315", "3");
    }
}

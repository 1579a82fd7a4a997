package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;

/**
 * The subscription priority page of the new-stock screen: the table of the function id that the
 * menu passes as the screen's "id_Mark" (18406 general, 18408 credit account).
 */
public class NewStockPrioritySetting extends TradeTableBaseFragment {

    @Override
    public void initCategory() {
        category = getActivity().getIntent().getIntExtra("id_Mark", 0);
    }
}

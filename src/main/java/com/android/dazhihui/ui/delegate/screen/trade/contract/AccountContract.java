package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;

/**
 * The capital page's view and presenter: the presenter queries the capital (11104, or 12132
 * for a margin session) and hands the rows to the view.
 */
public interface AccountContract {

    interface AccountView {
        void showCapital(Bean11104_12132 bean, boolean toShow);

        void showXWRPermission(Bean12764 bean);
    }

    interface AccountPresenter {
        void attachView(AccountView view);

        /** Queries the capital again; toShow is handed back to showCapital. */
        void refresh(boolean toShow);

        void loadData(boolean toShow);

        void requestCapital(boolean toShow);

        void requestXiaoWeiRong();
    }
}

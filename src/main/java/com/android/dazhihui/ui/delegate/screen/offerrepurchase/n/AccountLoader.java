package com.android.dazhihui.ui.delegate.screen.offerrepurchase.n;

import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.DropDownEditTextView;

import java.util.ArrayList;

/**
 * The shareholder accounts of the session ({market, code, main flag} each), shown in a spinner
 * as "market code".
 */
public class AccountLoader {

    public static ArrayList<String[]> loadAccounts(DropDownEditTextView spinner) {
        ArrayList<String[]> accounts = new ArrayList<String[]>();
        ArrayList<String> labels = new ArrayList<String>();
        if (TradeSession.shareholderAccounts != null) {
            for (String[] account : TradeSession.shareholderAccounts) {
                accounts.add(account);
                labels.add(TradeSession.getAccountTypeName(account[0]) + " " + account[1]);
            }
        }
        spinner.setData(labels, 0, true);
        return accounts;
    }
}

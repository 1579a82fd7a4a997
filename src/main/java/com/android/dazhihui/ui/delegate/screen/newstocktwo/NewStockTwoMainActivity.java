/*
 * Builds the new-stock subscription screen: a tab page plus a dialog for choosing which
 * shareholder accounts to remember. The login mode picks the tab menu resource, and addFragments
 * turns each tab title into a fragment. The intent's "type" extra, read in addFragments, becomes
 * the default tab. initTabs shows a dialog whose rows come from createAccountView, which fills
 * accountInfos from TradeSession and pre-checks rows using getSavedAccounts; checkBoxes and
 * accountInfos share row indices. On confirm the selection is validated and written to
 * AccountCache through saveSelectedAccount, which persists on every call.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondOtherMenu;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.e.localdb.AccountCache;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

public class NewStockTwoMainActivity extends TradeTabBaseActivity {
    /**
     * Rows copied by reference from TradeSession.shareholderAccounts by loadAccounts. Column 0 is
     * the account type and column 1 the account number. Row i pairs with checkBoxes[i].
     */
    private String[][] accountInfos;
    /**
     * One checkbox per accountInfos row, at the same index. It stays null while createAccountView
     * has found no accounts, and the confirm handler checks for that.
     */
    private CheckBox[] checkBoxes;
    /**
     * Stays 0 unless the intent carries a "type" extra read in addFragments; getDefaultTabIndex
     * returns it unchanged.
     */
    private int type = 0;

    @Override
    public String getHeaderTitle() {
        return getResources().getString(R.string.NewStockMenu_XGSG);
    }

    @Override
    public int getTabMenuResId() {
        // The margin menu is used only when loginMode is 1; mode 0 and every other mode fall back
        // to the plain menu.
        if (TradeSession.loginMode == 0) {
            return R.array.newstock_two;
        }
        if (TradeSession.loginMode != 1) {
            return R.array.newstock_two;
        }
        // The margin array is used only if it has at least one entry; an empty or null array falls
        // back to the plain menu.
        String[] fs = getResources().getStringArray(R.array.newstock_two_margin);
        if (fs == null || fs.length == 0) {
            return R.array.newstock_two;
        }
        return R.array.newstock_two_margin;
    }

    @Override
    public void addFragments(ArrayList<Fragment> mFragments) {
        Resources res = getResources();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Bundle.getInt yields 0 when the key is absent, so a bundle without "type" still
            // selects the first tab.
            this.type = b.getInt("type");
        }
        // Fragments are appended in tab-title order, one for each recognised title. A title
        // matching none of the five strings adds no fragment, so fragment and title indices line
        // up only when every title is recognised.
        for (String s : getTabTitles()) {
            if (s.equals(res.getString(R.string.one_key_stock))) {
                mFragments.add(new OneKeyStock());
            } else if (s.equals(res.getString(R.string.shot_search))) {
                NewStockZqcx zqQueryFragment = new NewStockZqcx();
                // The bond query fragment gets filter=true only when the menu also holds the
                // convertible-bond subscription tab; otherwise it keeps no arguments.
                for (String os : getTabTitles()) {
                    if (os.equals(res.getString(R.string.ConvertibleBondMenu_KZZSG))) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("filter", true);
                        zqQueryFragment.setArguments(bundle);
                    }
                }
                mFragments.add(zqQueryFragment);
            } else if (s.equals(res.getString(R.string.NewStockMenu_RGXX))) {
                NewStockQueryFragment fragment = new NewStockQueryFragment();
                // Reuses the activity's extras bundle when there is one, so the fragment also
                // receives "type" and any other extras alongside "category".
                if (b == null) {
                    b = new Bundle();
                }
                // Login mode 0 selects one category value; every other mode selects the other.
                if (TradeSession.loginMode == 0) {
                    b.putInt("category", 12926);
                } else {
                    b.putInt("category", 12940);
                }
                fragment.setArguments(b);
                mFragments.add(fragment);
            } else if (s.equals(res.getString(R.string.ConvertibleBondMenu_KZZSG))) {
                mFragments.add(new ConBondEntrustOneKey());
            } else if (s.equals(res.getString(R.string.NewStockMenu_Other))) {
                mFragments.add(new ConBondOtherMenu());
            }
        }
    }

    @Override
    public int getDefaultTabIndex() {
        return this.type;
    }

    public void initTabs() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("选择股东账号");
        dialog.setContentView(createAccountView());
        dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // With no eligible accounts the dialog has no rows and checkBoxes is null, so
                // confirming does nothing.
                if (NewStockTwoMainActivity.this.checkBoxes != null) {
                    int checkedCount = 0;
                    for (int i = 0; i < NewStockTwoMainActivity.this.checkBoxes.length; i++) {
                        if (NewStockTwoMainActivity.this.checkBoxes[i].isChecked()) {
                            checkedCount++;
                        }
                    }
                    // Zero checked rows are rejected: the dialog is asked to stay open and a toast
                    // is shown.
                    if (checkedCount == 0) {
                        dialog.setKeepOpen(true);
                        NewStockTwoMainActivity.this.showShortToast("必须选一个股东账号");
                    } else if (checkedCount == 1) {
                        for (int i = 0; i < NewStockTwoMainActivity.this.checkBoxes.length; i++) {
                            if (NewStockTwoMainActivity.this.checkBoxes[i].isChecked()) {
                                NewStockTwoMainActivity.saveSelectedAccount(TradeSession.loginMode+"", TradeConstants.accountTypeKey, NewStockTwoMainActivity.this.accountInfos[i][0], NewStockTwoMainActivity.this.accountInfos[i][1], true);
                                return;
                            }
                        }
                    } else if (checkedCount == 2) {
                        String[] checkedAccountTypes = new String[2];
                        int index = 0;
                        for (int i = 0; i < NewStockTwoMainActivity.this.checkBoxes.length; i++) {
                            if (NewStockTwoMainActivity.this.checkBoxes[i].isChecked()) {
                                checkedAccountTypes[index] = NewStockTwoMainActivity.this.accountInfos[i][0];
                                index++;
                            }
                        }
                        if (checkedAccountTypes[0].equals(checkedAccountTypes[1])) {
                            dialog.setKeepOpen(true);
                            NewStockTwoMainActivity.this.showShortToast("保存时最多两个且只能是一个沪A一个深A");
                            return;
                        }
                        for (int i = 0; i < NewStockTwoMainActivity.this.checkBoxes.length; i++) {
                            if (NewStockTwoMainActivity.this.checkBoxes[i].isChecked()) {
                                NewStockTwoMainActivity.saveSelectedAccount(TradeSession.loginMode+"", TradeConstants.accountTypeKey, NewStockTwoMainActivity.this.accountInfos[i][0], NewStockTwoMainActivity.this.accountInfos[i][1], false);
                            }
                        }
                    } else {
                        dialog.setKeepOpen(true);
                        NewStockTwoMainActivity.this.showShortToast("保存时最多两个且只能是一个沪A一个深A");
                    }
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showFrom(this);
    }

    /**
     * Saved rows have the layout [marketType, tag, accountType, account]. The first three columns
     * act as the key, and column 3 holds the account number.
     */
    public static void saveSelectedAccount(String marketType, String tag, String accountType, String account, boolean isClear) {
        boolean found = false;
        // On the very first save, a one-row table is created and no search or filtering is done.
        if (AccountCache.getInstance().savedAccounts == null) {
            AccountCache.getInstance().savedAccounts = (String[][]) Array.newInstance(String.class, 1, 4);
            AccountCache.getInstance().savedAccounts[0][0] = marketType;
            AccountCache.getInstance().savedAccounts[0][1] = tag;
            AccountCache.getInstance().savedAccounts[0][2] = accountType;
            AccountCache.getInstance().savedAccounts[0][3] = account;
        } else {
            // A linear search finds the first row whose key matches. Only its account column is
            // replaced, and found stops the append below.
            if (!isClear) {
                int index = 0;
                while (true) {
                    if (index >= AccountCache.getInstance().savedAccounts.length) {
                        break;
                    } else if (!AccountCache.getInstance().savedAccounts[index][0].equals(marketType + "") || !AccountCache.getInstance().savedAccounts[index][1].equals(tag) || !AccountCache.getInstance().savedAccounts[index][2].equals(accountType)) {
                        index++;
                    } else {
                        AccountCache.getInstance().savedAccounts[index][3] = account;
                        found = true;
                        break;
                    }
                }
            } else {
                // In clear mode found stays false, so after filtering the new row is always
                // appended. Example: rows (0,tag,A), (0,tag,B) and (1,tag,A), cleared for mode
                // "0", leave one row; the append brings the table to two.
                AccountCache.getInstance().savedAccounts = filterAccounts(marketType, tag);
            }
            if (!found) {
                // The table grows by one. Existing row arrays are copied over by reference, and
                // the new last row is filled with the key and account.
                String[][] unique = AccountCache.getInstance().savedAccounts.clone();
                AccountCache.getInstance().savedAccounts = (String[][]) Array.newInstance(String.class, AccountCache.getInstance().savedAccounts.length + 1, 4);
                for (int i = 0; i < unique.length; i++) {
                    AccountCache.getInstance().savedAccounts[i] = unique[i];
                }
                AccountCache.getInstance().savedAccounts[unique.length][0] = marketType;
                AccountCache.getInstance().savedAccounts[unique.length][1] = tag;
                AccountCache.getInstance().savedAccounts[unique.length][2] = accountType;
                AccountCache.getInstance().savedAccounts[unique.length][3] = account;
            }
        }
        // Persists after each call, so saving two accounts persists twice.
        AccountCache.getInstance().saveData(62);
    }

    // Returns the saved entries without those of the given market type and tag.
    private static String[][] filterAccounts(String marketType, String tag) {
        String[][] result;
        int index;
        int deleteIndex;
        int deleteCount = 0;
        // The first pass counts matching rows so the result array can be sized exactly. Every slot
        // is then filled, because the kept rows number length minus deleteCount.
        for (int i = 0; i < AccountCache.getInstance().savedAccounts.length; i++) {
            if (AccountCache.getInstance().savedAccounts[i][0].equals(marketType + "") && AccountCache.getInstance().savedAccounts[i][1].equals(tag)) {
                deleteCount++;
            }
        }
        int index3 = 0;
        // The inner width of 3 does not matter, because whole saved rows of width 4 replace each
        // slot below.
        String[][] result2 = (String[][]) Array.newInstance(String.class, AccountCache.getInstance().savedAccounts.length - deleteCount, 3);
        int index4 = 0;
        while (true) {
            result = result2;
            index = index3;
            deleteIndex = index4;
            if (deleteIndex >= AccountCache.getInstance().savedAccounts.length) {
                break;
            }
            // A row is dropped only when both its market type and tag match; a match on one field
            // alone keeps it.
            if (AccountCache.getInstance().savedAccounts[deleteIndex][0].equals(marketType + "")) {
                if (!AccountCache.getInstance().savedAccounts[deleteIndex][1].equals(tag)) {
                    result[index] = AccountCache.getInstance().savedAccounts[deleteIndex];
                    index++;
                }
            } else {
                result[index] = AccountCache.getInstance().savedAccounts[deleteIndex];
                index++;
            }
            index4 = deleteIndex + 1;
            index3 = index;
        }
        return result;
    }

    private View createAccountView() {
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // When loadAccounts finds no accounts, null is returned and the dialog content is set to
        // null.
        loadAccounts();
        if (this.accountInfos == null) {
            return null;
        }
        TextView[] tv_type = new TextView[this.accountInfos.length];
        TextView[] tv_code = new TextView[this.accountInfos.length];
        this.checkBoxes = new CheckBox[this.accountInfos.length];
        // A row starts checked when its account number appears in the saved list.
        final ArrayList<String> saveAccounts = getSavedAccounts();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < this.accountInfos.length; i++) {
            View inflateView = inflater.inflate(R.layout.choose_account_item, null);
            tv_type[i] = (TextView) inflateView.findViewById(R.id.tv_type);
            tv_code[i] = (TextView) inflateView.findViewById(R.id.tv_code);
            this.checkBoxes[i] = (CheckBox) inflateView.findViewById(R.id.cb);
            tv_type[i].setText(TradeSession.getMarketName(this.accountInfos[i][0]));
            tv_code[i].setText(this.accountInfos[i][1]);
            this.checkBoxes[i].setChecked(false);
            // Stops at the first saved number equal to this row's account number; with no match
            // the row stays unchecked.
            Iterator<String> it = saveAccounts.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (this.accountInfos[i][1].equals(it.next())) {
                        this.checkBoxes[i].setChecked(true);
                        break;
                    }
                } else {
                    break;
                }
            }
            final int rowIndex = i;
            // Only one account per market type may stay checked.
            this.checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
                    // Checking a box unchecks the first other checked box of the same account
                    // type. Example: with rows of types 2, 3 and 2, checking row 2 while row 0 is
                    // checked clears row 0. That unchecking re-enters this listener with flag
                    // false, which does nothing, so there is no loop.
                    if (flag) {
                        int index = 0;
                        while (true) {
                            if (index >= NewStockTwoMainActivity.this.checkBoxes.length) {
                                break;
                            } else if (NewStockTwoMainActivity.this.checkBoxes[index].isChecked() && rowIndex != index && NewStockTwoMainActivity.this.accountInfos[rowIndex][0].equals(NewStockTwoMainActivity.this.accountInfos[index][0])) {
                                NewStockTwoMainActivity.this.checkBoxes[index].setChecked(false);
                                return;
                            } else {
                                index++;
                            }
                        }
                    }
                }
            });
            rootView.addView(inflateView);
        }
        return rootView;
    }

    private void loadAccounts() {
        int num = 0;
        int index = 0;
        // Two passes: the first counts rows of type "2" or "3" so the second can fill an
        // exact-size array.
        for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
            if (TradeSession.shareholderAccounts[i][0].equals("2") || TradeSession.shareholderAccounts[i][0].equals("3")) {
                num++;
            }
        }
        // When no rows qualify, accountInfos keeps its previous value, which is null on the first
        // call.
        if (num != 0) {
            this.accountInfos = (String[][]) Array.newInstance(String.class, num, 3);
            for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
                if (TradeSession.shareholderAccounts[i][0].equals("2") || TradeSession.shareholderAccounts[i][0].equals("3")) {
                    this.accountInfos[index] = TradeSession.shareholderAccounts[i];
                    index++;
                }
            }
        }
    }

    private ArrayList<String> getSavedAccounts() {
        ArrayList<String> accounts = new ArrayList<>();
        boolean init = false;
        // Checks whether any saved row belongs to the current login mode and account-type tag.
        if (AccountCache.savedAccounts != null) {
            int i = 0;
            while (true) {
                if (i < AccountCache.savedAccounts.length) {
                    if (AccountCache.savedAccounts[i][0].equals(TradeSession.loginMode+"") && AccountCache.getInstance().savedAccounts[i][1].equals(TradeConstants.accountTypeKey)) {
                        init = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
        // With no such row, it falls back to the holder accounts for "3" and then "2", skipping
        // either one when it is null.
        if (!init) {
            String string = TradeSession.getHolderAccount("3");
            if (string != null) {
                accounts.add(string);
            }
            String account = TradeSession.getHolderAccount("2");
            if (account != null) {
                accounts.add(account);
            }
        } else {
            // Once a matching row exists, column 3 of every saved row is returned, whatever its
            // mode and tag.
            for (int i = 0; i < AccountCache.savedAccounts.length; i++) {
                accounts.add(AccountCache.savedAccounts[i][3]);
            }
        }
        return accounts;
    }
}

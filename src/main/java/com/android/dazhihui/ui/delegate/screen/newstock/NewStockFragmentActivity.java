/*
 * Hosts the new-stock and convertible-bond trade screens. createFragment maps a screen id to a
 * fragment, fills its arguments from the intent extras and the session trade type, and keeps it in
 * currentFragment. Back presses, header clicks and query-style changes all act on that remembered
 * fragment. From the one-key screens, a header click opens a dialog for choosing shareholder
 * accounts. Confirmed choices are written as rows into the AccountCache table and saved.
 * accountRows and accountChecks are shared by the dialog builder, its check listeners and its
 * confirm listener, and they must be rebuilt in that order each time the dialog opens.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.model.screen.listener.QueryStyleListener;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrust;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondEntrustOneKey;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondFragmentMain;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ReSaleEntrust;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockZqcx;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.OneKeyStock;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.e.localdb.AccountCache;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class NewStockFragmentActivity extends TradeBaseFragmentActivity
    implements TradeScreenCallbacks.TradeFragmentHost {
  /**
   * Parallel to accountRows: checkbox i belongs to row i. buildAccountList replaces the array on
   * every build, and the confirm and check listeners read it later through the activity.
   */
  private CheckBox[] accountChecks;
  /**
   * Subset of TradeSession.shareholderAccounts whose column 0 is "2" or "3". Column 0 is shown as
   * the market name and column 1 as the account code. The rows are the same array objects as in
   * the session, not copies.
   */
  private String[][] accountRows;
  /**
   * Last fragment returned by createFragment; null when the id matched no case. onBackPressed,
   * OnChildClick and the query-style toggle look inside it.
   */
  private BaseFragment currentFragment;

  /**
   * Ids 1, 2, 4, 5 and 8 build fragments with "type", "category" or "gotoFlag" arguments; ids 4660
   * to 4664 are handled in the nested switch; any other id yields null. Without extras, type stays
   * -1 and gotoFlag stays false.
   */
  @Override
  public BaseFragment createFragment(int resid) {
    Bundle bundle = getIntent().getExtras();
    int type = -1;
    boolean gotoFlag = false;
    if (bundle != null) {
      type = getIntent().getExtras().getInt("type", -1);
      gotoFlag = getIntent().getExtras().getBoolean("gotoFlag", false);
    }
    BaseFragment fragment = null;
    Bundle category;
    switch (resid) {
      case 1:
        fragment = new NewStockQueryFragment();
        category = new Bundle();
        category.putInt("category", this.category);
        category.putInt("type", type);
        fragment.setArguments(category);
        break;
      case 2:
        fragment = new NewStockPrioritySetting();
        category = new Bundle();
        category.putInt("type", type);
        fragment.setArguments(category);
        break;
      case 4:
        fragment = new NewStockGiveup();
        category = new Bundle();
        category.putInt("category", this.category);
        fragment.setArguments(category);
        break;
      case 5:
        fragment = new NewStockZqcx();
        Bundle b2 = new Bundle();
        b2.putBoolean("gotoFlag", gotoFlag);
        fragment.setArguments(b2);
        break;
      case 8:
        fragment = new ReSaleEntrust();
        category = new Bundle();
        category.putInt("type", type);
        category.putInt("category", this.category);
        fragment.setArguments(category);
        break;
      default:
        // Only reached when resid is none of 1, 2, 4, 5 or 8.
        switch (resid) {
          case 4660:
            fragment = new NewStockFragmentMain();
            break;
          case 4661:
            fragment = new ConBondFragmentMain();
            break;
          case 4662:
            fragment = new NewStockZqcxNew();
            break;
          case 4663:
            // For 4663, if the app flag is not 8635, an argument-free NewStockZqcx is used.
            // Otherwise a query fragment gets category 12024 when tradeType is 0, and 12522 for
            // any other trade type.
            if (AppFeatureConfig.getAppFlag() != 8635) {
              fragment = new NewStockZqcx();
              break;
            }
            if (TradeSession.tradeType == 0) {
              fragment = new NewStockQueryFragment();
              category = new Bundle();
              category.putInt("category", 12024);
              fragment.setArguments(category);
              break;
            }
            fragment = new NewStockQueryFragment();
            category = new Bundle();
            category.putInt("category", 12522);
            fragment.setArguments(category);
            break;
          case 4664:
            // Same split by trade type as 4663, always with type 8192: category 11148 when
            // tradeType is 0, else 12510.
            if (TradeSession.tradeType == 0) {
              fragment = new NewStockQueryFragment();
              category = new Bundle();
              category.putInt("type", 8192);
              category.putInt("category", 11148);
              fragment.setArguments(category);
              break;
            }
            fragment = new NewStockQueryFragment();
            category = new Bundle();
            category.putInt("type", 8192);
            category.putInt("category", 12510);
            fragment.setArguments(category);
            break;
          default:
            break;
        }
    }
    // Stored even when null, so an unmatched id clears the previous fragment reference.
    this.currentFragment = fragment;
    return fragment;
  }

  @Override
  public void onBackPressed() {
    // If the entrust screen shown inside the main fragment can go back (canGoBack), back goes back
    // there (goBack) and the activity stays open; otherwise normal back handling runs.
    if (this.currentFragment instanceof NewStockFragmentMain) {
      NewStockFragmentMain fragment = (NewStockFragmentMain) this.currentFragment;
      if (fragment.getCurrentFragment() instanceof NewStockEntrust) {
        NewStockEntrust entrust = (NewStockEntrust) fragment.getCurrentFragment();
        if (entrust.canGoBack()) {
          entrust.goBack();
          return;
        }
      }
    } else if (this.currentFragment instanceof ConBondFragmentMain) {
      ConBondFragmentMain fragment2 = (ConBondFragmentMain) this.currentFragment;
      if (fragment2.getCurrentFragment() instanceof ConBondEntrust) {
        ConBondEntrust entrust = (ConBondEntrust) fragment2.getCurrentFragment();
        if (entrust.canGoBack()) {
          entrust.goBack();
          return;
        }
      }
    }
    // Reached when the current fragment is neither main container, when its inner screen is not an
    // entrust screen, or when that screen has nothing to go back to.
    super.onBackPressed();
  }

  @Override
  public void createTitleObj(Context ctx, DzhHeader.TitleConfig config) {
    // Only the query-list titles and screen 4660 get the query-style icon. Style 8232 is used when
    // list switching is supported, otherwise 40.
    if (this.title.equals(getString(R.string.NewStockMenu_RGXX))
        || this.screen == 4660
        || this.title.equals(getString(R.string.ConvertibleBondMenu_PHCX))
        || this.title.equals(getString(R.string.ConvertibleBondMenu_ZQCX))) {
      if (AppFeatureConfig.isSupportListSwitch()) {
        config.style = 8232;
      } else {
        config.style = 40;
      }
      // Cached here so the first toggle in OnChildClick flips the style that is actually stored.
      this.queryStyle = SettingManager.getInstance().getQueryStyle();
      if (this.queryStyle == QueryStyle.ORIGINAL) {
        config.rightImage = getResources().getDrawable(R.drawable.card);
      } else {
        config.rightImage = getResources().getDrawable(R.drawable.list);
      }
    } else if (this.title.equals(getString(R.string.one_key_stock))
        || this.title.equals(getString(R.string.ConvertibleBondMenu_KZZSG))) {
      // The one-key titles get style 2088 plus the account icon as moreImage; every other title
      // falls back to plain style 40.
      config.style = 2088;
      config.moreImage = getResources().getDrawable(R.drawable.zhanghu);
    } else {
      config.style = 40;
    }
    config.title = this.title;
    config.listener = this;
  }

  /**
   * The view tag must be an Integer. Tag 0 closes the activity, tag 3 toggles the query style, and
   * tag 2 opens the account dialog only when the inner screen is OneKeyStock or
   * ConBondEntrustOneKey. The method returns false in every case.
   */
  @Override
  public boolean OnChildClick(View v) {
    int title = ((Integer) v.getTag()).intValue();
    if (title == 0) {
      finish();
    } else if (title == 3) {
      // 1 minus the current value flips 0 to 1 and 1 to 0, so each click alternates the two
      // styles.
      SettingManager.getInstance().setQueryStyle(1 - this.queryStyle.getValue());
      // Re-read from SettingManager so the field and the header icon match the stored setting, not
      // the computed number.
      this.queryStyle = SettingManager.getInstance().getQueryStyle();
      if (this.queryStyle == QueryStyle.ORIGINAL) {
        this.header.setRightImage(getResources().getDrawable(R.drawable.card));
      } else {
        this.header.setRightImage(getResources().getDrawable(R.drawable.list));
      }
      // Lets a query fragment redraw in the new style; fragments without the listener keep their
      // layout.
      if (this.currentFragment != null
          && (this.currentFragment instanceof QueryStyleListener)) {
        ((QueryStyleListener) this.currentFragment).onQueryStyleChanged(this.queryStyle);
      }
    } else if (title == 2) {
      if (this.currentFragment instanceof ConBondFragmentMain) {
        ConBondFragmentMain fragment2 = (ConBondFragmentMain) this.currentFragment;
        if ((fragment2.getCurrentFragment() instanceof OneKeyStock)
            || (fragment2.getCurrentFragment() instanceof ConBondEntrustOneKey)) {
          showAccountDialog();
        }
      } else if (this.currentFragment instanceof NewStockFragmentMain) {
        NewStockFragmentMain fragment = (NewStockFragmentMain) this.currentFragment;
        if ((fragment.getCurrentFragment() instanceof OneKeyStock)
            || (fragment.getCurrentFragment() instanceof ConBondEntrustOneKey)) {
          showAccountDialog();
        }
      }
    }
    return false;
  }

  /**
   * Does nothing while the header is null. When visible, the icon follows the stored style, and
   * any style other than ORIGINAL or NEW leaves the icon as it is. When hidden, the icon is
   * removed.
   */
  @Override
  public void setQueryStyleVisible(boolean visible) {
    if (this.header != null) {
      if (visible) {
        this.queryStyle = SettingManager.getInstance().getQueryStyle();
        if (this.queryStyle == QueryStyle.ORIGINAL) {
          this.header.setRightImage(getResources().getDrawable(R.drawable.card));
          return;
        } else if (this.queryStyle == QueryStyle.NEW) {
          this.header.setRightImage(getResources().getDrawable(R.drawable.list));
          return;
        } else {
          return;
        }
      }
      this.header.setRightImage(null);
    }
  }

  /**
   * The confirm listener counts checked boxes. With 0 or more than 2, the dialog is marked to stay
   * open and a toast is shown. With exactly 1, that account replaces every cached row for this
   * trade mode and fund account. With 2, both must differ in market type, and each is then updated
   * or appended without clearing.
   */
  public void showAccountDialog() {
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle("选择股东账号");
    dialog.setContentView(buildAccountList());
    dialog.setConfirmButton("确定", new BaseDialog.OnDialogListener() {
      @Override
      public void onListener() {
        // With no checkbox array, confirm saves nothing and sets no keep-open flag.
        if (NewStockFragmentActivity.this.accountChecks != null) {
          int i;
          int selected = 0;
          for (i = 0; i < NewStockFragmentActivity.this.accountChecks.length; i++) {
            if (NewStockFragmentActivity.this.accountChecks[i].isChecked()) {
              selected++;
            }
          }
          if (selected == 0) {
            dialog.setKeepOpen(true);
            NewStockFragmentActivity.this.showShortToast("必须选一个股东账号");
          } else if (selected == 1) {
            for (i = 0; i < NewStockFragmentActivity.this.accountChecks.length; i++) {
              if (NewStockFragmentActivity.this.accountChecks[i].isChecked()) {
                // clear=true path. Example: the cache holds rows for trade mode "0" and this fund
                // account with types "2" and "3". Checking only the "2" account removes both rows
                // and appends one new row.
                NewStockFragmentActivity.saveAccountRecord(
                    TradeSession.tradeType + "",
                    TradeConstants.accountKey,
                    NewStockFragmentActivity.this.accountRows[i][0],
                    NewStockFragmentActivity.this.accountRows[i][1],
                    true);
                // Only one box is checked, so the loop stops after the first save.
                return;
              }
            }
          } else if (selected == 2) {
            int j;
            // Holds column 0 (the market type) of the two checked rows in list order. Two rows of
            // the same type are rejected, although the check listener already tries to prevent
            // that pair.
            String[] codes = new String[2];
            int idx = 0;
            for (i = 0; i < NewStockFragmentActivity.this.accountChecks.length; i++) {
              if (NewStockFragmentActivity.this.accountChecks[i].isChecked()) {
                codes[idx] = NewStockFragmentActivity.this.accountRows[i][0];
                idx++;
              }
            }
            if (codes[0].equals(codes[1])) {
              dialog.setKeepOpen(true);
              NewStockFragmentActivity.this.showShortToast("保存时最多两个且只能是一个沪A一个深A");
              return;
            }
            // clear=false: each checked account overwrites the code of an existing row with the
            // same trade mode, fund account and market type, or is appended when no such row
            // exists.
            for (j = 0; j < NewStockFragmentActivity.this.accountChecks.length; j++) {
              if (NewStockFragmentActivity.this.accountChecks[j].isChecked()) {
                NewStockFragmentActivity.saveAccountRecord(
                    TradeSession.tradeType + "",
                    TradeConstants.accountKey,
                    NewStockFragmentActivity.this.accountRows[j][0],
                    NewStockFragmentActivity.this.accountRows[j][1],
                    false);
              }
            }
          } else {
            dialog.setKeepOpen(true);
            NewStockFragmentActivity.this.showShortToast("保存时最多两个且只能是一个沪A一个深A");
          }
        }
      }
    });
    dialog.setCancelButton("取消", null);
    dialog.showFrom(this);
  }

  // Each cached row holds trade mode, fund account, market type and shareholder account.
  public static void saveAccountRecord(
      String branchNo, String fundAccount, String accountType, String accountCode, boolean clear) {
    // On an empty cache, a single 1x4 table is created from the arguments and the clear flag has
    // no effect.
    if (AccountCache.getInstance().cachedRows == null) {
      AccountCache.getInstance().cachedRows = (String[][]) Array.newInstance(String.class, new int[] {1, 4});
      AccountCache.getInstance().cachedRows[0][0] = branchNo;
      AccountCache.getInstance().cachedRows[0][1] = fundAccount;
      AccountCache.getInstance().cachedRows[0][2] = accountType;
      AccountCache.getInstance().cachedRows[0][3] = accountCode;
    } else {
      // found stays false on the clear path, so after removal the record is always appended.
      boolean found = false;
      if (clear) {
        AccountCache.getInstance().cachedRows =
            removeAccountRecords(branchNo, fundAccount);
      } else {
        for (int i = 0; i < AccountCache.getInstance().cachedRows.length; i++) {
          // Rows match on the first three columns; branchNo + "" equals branchNo itself. Only the
          // first match is updated.
          if (AccountCache.getInstance().cachedRows[i][0].equals(branchNo + "")
              && AccountCache.getInstance().cachedRows[i][1].equals(fundAccount)
              && AccountCache.getInstance().cachedRows[i][2].equals(accountType)) {
            AccountCache.getInstance().cachedRows[i][3] = accountCode;
            found = true;
            break;
          }
        }
      }
      if (!found) {
        // Grows the table by one row. The shallow clone keeps the old row arrays, which are moved
        // into the new table. Example: 2 rows become 3, and the new values land in row 2.
        String[][] oldRows = AccountCache.getInstance().cachedRows.clone();
        AccountCache.getInstance().cachedRows =
            (String[][]) Array.newInstance(
                String.class,
                new int[] {AccountCache.getInstance().cachedRows.length + 1, 4});
        for (int i = 0; i < oldRows.length; i++) {
          AccountCache.getInstance().cachedRows[i] = oldRows[i];
        }
        AccountCache.getInstance().cachedRows[oldRows.length][0] = branchNo;
        AccountCache.getInstance().cachedRows[oldRows.length][1] = fundAccount;
        AccountCache.getInstance().cachedRows[oldRows.length][2] = accountType;
        AccountCache.getInstance().cachedRows[oldRows.length][3] = accountCode;
      }
    }
    // Persists the whole table after every change; 62 is passed as is.
    AccountCache.getInstance().saveData(62);
  }

  /**
   * Needs a non-null cachedRows; the caller checks this. The first pass counts rows matching trade
   * mode and fund account, and the second copies the other rows into a table of length minus
   * count. Example: 5 rows with 2 matches gives 3 rows. The 3-wide inner arrays are replaced by
   * the old row references, so the rows keep 4 columns.
   */
  private static String[][] removeAccountRecords(String branchNo, String fundAccount) {
    int count = 0;
    for (int i = 0; i < AccountCache.getInstance().cachedRows.length; i++) {
      if (AccountCache.getInstance().cachedRows[i][0].equals(branchNo + "")
          && AccountCache.getInstance().cachedRows[i][1].equals(fundAccount)) {
        count++;
      }
    }
    String[][] newRows =
        (String[][]) Array.newInstance(
            String.class, new int[] {AccountCache.getInstance().cachedRows.length - count, 3});
    int count2 = 0;
    for (int i = 0; i < AccountCache.getInstance().cachedRows.length; i++) {
      if (!(AccountCache.getInstance().cachedRows[i][0].equals(branchNo + "")
          && AccountCache.getInstance().cachedRows[i][1].equals(fundAccount))) {
        newRows[count2] = AccountCache.getInstance().cachedRows[i];
        count2++;
      }
    }
    return newRows;
  }

  /**
   * Returns null when no eligible account exists, in which case the dialog gets no content. Each
   * row shows the market name from column 0 and the code from column 1, and is pre-checked when
   * its code is in getSelectedAccounts.
   */
  private View buildAccountList() {
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    loadAccountRows();
    if (this.accountRows == null) {
      return null;
    }
    TextView[] tv_type = new TextView[this.accountRows.length];
    TextView[] tv_code = new TextView[this.accountRows.length];
    this.accountChecks = new CheckBox[this.accountRows.length];
    ArrayList<String> cache = getSelectedAccounts();
    LayoutInflater inflater = LayoutInflater.from(this);
    for (int i = 0; i < this.accountRows.length; i++) {
      final int rowIndex = i;
      View view_item = inflater.inflate(R.layout.choose_account_item, null);
      tv_type[i] = (TextView) view_item.findViewById(R.id.tv_type);
      tv_code[i] = (TextView) view_item.findViewById(R.id.tv_code);
      this.accountChecks[i] = (CheckBox) view_item.findViewById(R.id.cb);
      tv_type[i].setText(TradeSession.getMarketName(this.accountRows[i][0]));
      tv_code[i].setText(this.accountRows[i][1]);
      // Pre-checking happens before the listener is attached, so the one-per-market rule is not
      // applied to the initial state.
      this.accountChecks[i].setChecked(false);
      for (String code : cache) {
        if (this.accountRows[i][1].equals(code)) {
          this.accountChecks[i].setChecked(true);
        }
      }
      // Only one account per market type may stay checked.
      this.accountChecks[i].setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // Checking a box unchecks the first other checked box of the same market type. That
              // uncheck calls the listener again with isChecked false, which does nothing.
              if (isChecked) {
                for (int j = 0; j < NewStockFragmentActivity.this.accountChecks.length; j++) {
                  if (NewStockFragmentActivity.this.accountChecks[j].isChecked()
                      && rowIndex != j) {
                    if (NewStockFragmentActivity.this.accountRows[rowIndex][0].equals(
                        NewStockFragmentActivity.this.accountRows[j][0])) {
                      NewStockFragmentActivity.this.accountChecks[j].setChecked(false);
                      return;
                    }
                  }
                }
              }
            }
          });
      root.addView(view_item);
    }
    return root;
  }

  /**
   * The first pass counts rows whose column 0 is "2" or "3", and the second collects them. When
   * none qualify, accountRows keeps its previous value, which is null before the first successful
   * load.
   */
  private void loadAccountRows() {
    int count = 0;
    for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
      if (TradeSession.shareholderAccounts[i][0].equals("2")
          || TradeSession.shareholderAccounts[i][0].equals("3")) {
        count++;
      }
    }
    if (count != 0) {
      this.accountRows = (String[][]) Array.newInstance(String.class, new int[] {count, 3});
      int idx = 0;
      for (int i = 0; i < TradeSession.shareholderAccounts.length; i++) {
        if (TradeSession.shareholderAccounts[i][0].equals("2")
            || TradeSession.shareholderAccounts[i][0].equals("3")) {
          this.accountRows[idx] = TradeSession.shareholderAccounts[i];
          idx++;
        }
      }
    }
  }

  private ArrayList<String> getSelectedAccounts() {
    ArrayList<String> result = new ArrayList();
    if (AccountCache.cachedRows != null) {
      for (int i = 0; i < AccountCache.cachedRows.length; i++) {
        // Column 3 of every cached row matching the current trade mode and fund account is
        // returned.
        if (AccountCache.cachedRows[i][0].equals(TradeSession.tradeType + "")
            && AccountCache.getInstance().cachedRows[i][1].equals(TradeConstants.accountKey)) {
          result.add(AccountCache.cachedRows[i][3]);
        }
      }
    }
    // With no matching cache rows, the defaults are the session's holder accounts for types "3"
    // and then "2"; null results are skipped, so the list may still end up empty.
    if (result.isEmpty()) {
      String account = TradeSession.getHolderAccount("3");
      if (account != null) {
        result.add(account);
      }
      account = TradeSession.getHolderAccount("2");
      if (account != null) {
        result.add(account);
      }
    }
    return result;
  }
}

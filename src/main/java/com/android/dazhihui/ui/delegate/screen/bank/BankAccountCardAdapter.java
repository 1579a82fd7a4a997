/*
 * Turns rows of a QueryResult into account cards for a stacked card view. appendData copies each
 * row into a key-to-value map inside an AccountItem, merges it into the accumulated list at the
 * given start index and hands the whole list to setData. bindView then fills one CardViewHolder
 * per item. setColumns must be called before any card binds, because bind reads the column titles
 * and keys it stores. Each card shows the account text, a currency name, icon and background
 * chosen from the "1028" value, and the remaining columns laid out alternately in a left and a
 * right column.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.cardstack.CardStackAdapter;
import com.android.dazhihui.util.cardstack.CardStackView;
import com.meetsl.scardview.SCardView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class BankAccountCardAdapter extends CardStackAdapter<BankAccountCardAdapter.AccountItem> {
    private String[] columnTitles;
    private  String[] columnKeys;
    /**
     * Accumulates every appended row across calls; appendData replaces or extends it and then
     * passes this same list to setData.
     */
    private ArrayList<BankAccountCardAdapter.AccountItem> items2=new ArrayList<>();
   private Context context;
    public BankAccountCardAdapter(Context context) {
        super(context);
        this.context=context;
    }
    public void setColumns(String[] columnTitles, String[] columnKeys){
        this.columnTitles=columnTitles;
        this.columnKeys=columnKeys;
    }
    /**
     * Rows land at positions startItem, startItem+1 and so on: existing positions are overwritten
     * and positions past the end are appended. For example, with 10 items, startItem 5 and 8 rows,
     * indices 5 to 9 are replaced and 3 items are added, giving 13. When startItem is beyond the
     * current size, no row is stored, but setData is still called with the unchanged list.
     */
    public void appendData(QueryResult result, int startItem){

        if(result==null){
            return;
        }
        int size=result.getRowCount();

        if(size==0){
            return;
        }
        if (items2.size() >= startItem)
        {
            // The key set of the first row is used for every row; each value is trimmed, and a
            // missing value becomes an empty string.
            String[] keys = result.getKeys(0);
            for (int i = 0; i < size; i++)
            {
                BankAccountCardAdapter.AccountItem data = new AccountItem();
                Hashtable<String, String> h = new Hashtable<String, String>();
                for (int j = 0; j < keys.length; j++)
                {
                    String val = result.getString(i, keys[j], "").trim();
                    h.put(keys[j], val);
                }
                data.setFields(h);
                if (startItem + i < items2.size())
                {
                    items2.set(startItem + i, data);
                }
                else
                {
                    items2.add(data);
                }
            }
        }
        setData(items2);
    }
    @Override
    public void bindView(AccountItem data, int position, CardStackView.CardViewHolder holder) {
        if (holder instanceof CardViewHolder)
            ((CardViewHolder) holder).bind(data, position);
    }

    @Override
    protected CardStackView.CardViewHolder createViewHolder(ViewGroup parent, int viewType)
    {
        // getLayoutResId always returns this layout, so this inflating branch is the one normally
        // taken.
        if (viewType == R.layout.capital_account_detail_item)
        {
            View view = getInflater().inflate(R.layout.capital_account_detail_item, parent, false);
            BankAccountCardAdapter.CardViewHolder cardViewHolder = new BankAccountCardAdapter.CardViewHolder(view);
            return  cardViewHolder;
        }
        return new BankAccountCardAdapter.CardViewHolder(null);
    }

    @Override
    public int getLayoutResId(int viewType)
    {
        return R.layout.capital_account_detail_item;
    }

    /** 绝对值达到1000000时以万为单位显示 */
    private String formatAmount(String value) {
        // Empty input gives an empty string, and text that BigDecimal cannot parse is returned
        // unchanged, so non-numeric columns pass through as they are.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        BigDecimal fd;
        try {
            fd = new BigDecimal(value);
        } catch (NumberFormatException nfe) {
            return value;
        }
        BigDecimal threshold = new BigDecimal("1000000");
        // The division keeps two decimals and cuts rather than rounds, and the #.## pattern drops
        // trailing zeros. For example, "1234567.89" becomes 123.45 and prints "123.45万", and
        // "-2500000" prints "-250万", while "999999.99" is returned as given.
        if (fd.abs().compareTo(threshold) >= 0) {
            BigDecimal mPrice = fd.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN);
            DecimalFormat df1 = new DecimalFormat();
            df1.applyPattern("#.##");
            return df1.format(mPrice.doubleValue()) + "万";
        }
        return value;
    }
    /**
     * Holds the views of one card, found by id in the inflated item layout; bind fills them from
     * one AccountItem.
     */
    class CardViewHolder extends CardStackView.CardViewHolder{
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        SCardView card;
        ImageView bzIcon;
        TextView accountView;
        TextView bzView;
        public  CardViewHolder(View root)
        {
            super(root);
            card = (SCardView) root.findViewById(R.id.card_item);
            accountView = root.findViewById(R.id.tv_account);
            bzView =root.findViewById(R.id.tv_bz);
            leftLayout=root.findViewById(R.id.ll_show1);
            rightLayout=root.findViewById(R.id.ll_show2);
            bzIcon=root.findViewById(R.id.img_bz);
        }
       public void  bind(BankAccountCardAdapter.AccountItem item, int position) {
           // The "1017" value is shown as the account text; a missing value shows as empty text.
           accountView.setText(Functions.nonNull(item.fields.get("1017")));
           String bzfor="人民币";
           String bzkey =Functions.nonNull(item.fields.get("1028"));
           // Only "0", "1" and "2" change the icon and background colour. Any other value keeps
           // the default name 人民币 and leaves the icon and colour as they were already set on this
           // holder.
           if(bzkey.equals("0"))
           {
               bzfor="人民币";
               bzIcon.setImageResource(R.drawable.icon_rmb);
               card.setCardBackgroundColor(context.getResources().getColor(R.color.card_bg_rmb));
           }
         else   if(bzkey.equals("1"))
           {
               bzIcon.setImageResource(R.drawable.icon_us);
               card.setCardBackgroundColor(context.getResources().getColor(R.color.card_bg_us));
               bzfor="美元";
           }
           else   if(bzkey.equals("2")) {
               bzIcon.setImageResource(R.drawable.icon_hk);
               card.setCardBackgroundColor(context.getResources().getColor(R.color.card_bg_hk));
               bzfor="港币";
           }
           bzView.setText(bzfor);
           int i=0;
           View[]redView=new View[columnTitles.length];
           TextView[] tvt=new TextView[columnTitles.length];
           CustomTextView[] ctv=new CustomTextView[columnTitles.length];
           int ii=0;
           // 账号、币种及1415字段不在明细中显示，其余字段左右两列交替排列
           while (i<columnTitles.length) {

               if ((TextUtils.isEmpty("1017") || !"1017".equals(columnKeys[i]))
                       && (TextUtils.isEmpty("1028") || !"1028".equals(columnKeys[i]))
                       && (TextUtils.isEmpty("1415") || !"1415".equals(columnKeys[i]))) {
                   if(ii<columnTitles.length){
                       redView[ii]=LayoutInflater.from(context).inflate(R.layout.account_detail_item_item,null);
                       tvt[ii]=redView[ii].findViewById(R.id.tv_name);
                       ctv[ii]=redView[ii].findViewById(R.id.tv_source);
                       // ii counts only the fields actually shown, so the alternation follows
                       // shown fields rather than column positions. For example, keys [1017, A, B,
                       // 1028, C] put A on the left, B on the right and C on the left.
                       if(ii%2==0)
                       {

                           leftLayout.addView(redView[ii]);

                       }
                       else{
                           rightLayout.addView(redView[ii]);
                       }
                       tvt[ii].setText(columnTitles[i]);
                       String value;
                       // Key "1188" is formatted by TradeSession only; every other column also
                       // goes through formatAmount, so large numbers there are shortened to 万.
                       if(columnKeys[i].equals("1188"))
                       { value = TradeSession.formatValue(columnKeys[i], item.getFields().get(columnKeys[i]));}
                       else {
                           value = formatAmount(Functions.nonNull(TradeSession.formatValue(columnKeys[i], item.getFields().get(columnKeys[i]))));

                       }
                       // Blank results, including fields missing from the row, display as "--".
                       if(value.trim().equals("")){
                           value="--";
                       }
                       ctv[ii].setText(value);
                      }
                   ii++;
               }
               i++;
           }
        }

        @Override
        public void onItemExpand(boolean active) {

        }
    }
    /**
     * Wraps one query row as a map from column key to trimmed string value, as built in
     * appendData.
     */
    class AccountItem
    {
        Hashtable<String, String> fields;

        public AccountItem()
        {
        }

        public Hashtable<String, String> getFields(){return fields;}

        public void setFields(Hashtable<String, String> v){fields=v;}

    }
}

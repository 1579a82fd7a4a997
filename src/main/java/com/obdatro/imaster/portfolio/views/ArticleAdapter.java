/*
 * Feeds a list widget with article rows: setArticles swaps in the list and notifies observers, and
 * getCount and getItem read from that list. getView inflates item_article rows, or reuses a
 * recycled row's ViewHolder from its tag. It then fills the title and time, a coloured type badge,
 * and a money icon that shows when the price parses above zero.
 */
package com.obdatro.imaster.portfolio.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.imaster.portfolio.beans.ArticleBean;
import com.obdatro.app.R;
import com.torvotra.util.FormatUtils;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    /**
     * Cached child views of one row, stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView typeView;
        public ImageView moneyIcon;
    }

    private Context context;
    private LayoutInflater inflater;
    private List<ArticleBean> articles;

    public ArticleAdapter(Context context) {
        this.inflater = null;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setArticles(List<ArticleBean> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the adapter can sit in a list
        // before setArticles is called.
        if (articles != null && articles.size() > 0) {
            return articles.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        long id = 0;

        // Ids are strings on the bean. A missing bean, a null id or a non-numeric id all leave the
        // fallback id 0, because any exception is swallowed.
        try {
            ArticleBean article = articles.get(position);
            if (article != null) {
                id = Long.parseLong(article.getId());
            }
        }
        catch(Exception e) {
        }

        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_article, null);
            holder.titleView = (TextView)view.findViewById(R.id.item_article_title_tv);
            holder.timeView = (TextView)view.findViewById(R.id.item_article_time_tv);
            holder.typeView = (TextView)view.findViewById(R.id.item_article_type_text_tv);
            holder.moneyIcon = (ImageView)view.findViewById(R.id.item_article_money_icon_iv);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        // Every field is reset first, because a recycled row still shows the previous article's
        // text, badge and icon, and the branches below only set what the new bean provides.
        holder.timeView.setText("");
        holder.titleView.setText("");
        holder.typeView.setText("");
        holder.typeView.setVisibility(View.GONE);
        holder.moneyIcon.setVisibility(View.GONE);

        if (articles != null) {
            ArticleBean bean = articles.get(position);
            if (bean != null) {
                holder.titleView.setText(bean.getPostTitle());
                holder.timeView.setText(bean.getTimeText());

                String typeText = bean.getTypeText();
                String type = bean.getType();

                // The badge appears only when typeText is non-empty and type is "2", "1" or "0".
                // These choose the orange, blue or red text colour and oval background; any other
                // type leaves the badge hidden.
                if (!TextUtils.isEmpty(typeText)) {
                    if (type.equals("2")) {
                        holder.typeView.setText(typeText);
                        holder.typeView.setTextColor(context.getResources().getColor(R.color.text_color_orange_attentive));
                        holder.typeView.setBackgroundResource(R.drawable.shape_oval_orange);
                        holder.typeView.setVisibility(View.VISIBLE);
                    }
                    else if (type.equals("1")) {
                        holder.typeView.setText(typeText);
                        holder.typeView.setTextColor(context.getResources().getColor(R.color.color_blue_main));
                        holder.typeView.setBackgroundResource(R.drawable.shape_oval_blue);
                        holder.typeView.setVisibility(View.VISIBLE);
                    }
                    else if (type.equals("0")) {
                        holder.typeView.setText(typeText);
                        holder.typeView.setTextColor(context.getResources().getColor(R.color.text_color_red));
                        holder.typeView.setBackgroundResource(R.drawable.shape_oval_red);
                        holder.typeView.setVisibility(View.VISIBLE);
                    }
                }

                String price = bean.getPrice();
                try {
                    double p = FormatUtils.toDouble(price);
                    if (p > 0) {
                        holder.moneyIcon.setVisibility(View.VISIBLE);
                    }
                }
                catch(Exception e) {
                }

            }
        }
        return view;
    }
}

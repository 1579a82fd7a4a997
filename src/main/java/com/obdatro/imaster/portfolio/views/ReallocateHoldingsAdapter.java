/*
 * Binds one JSON rebalancing record per row: a stock's previous and target weight, an icon
 * comparing them, the deal status with its price, and a buy or sell arrow. Fields are read with
 * org.json opt getters, so a missing key gives 0.0, NaN or an empty string instead of an
 * exception. A row click goes to openStockDetail, which passes the market code plus the symbol to
 * HelperBridge. The context from the constructor supplies the status colors and is used to open
 * the details.
 */
package com.obdatro.imaster.portfolio.views;

import com.obdatro.imaster.HelperBridge;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.torvotra.ui.common.ListContainerLayout;
import com.torvotra.util.FormatUtils;

import org.json.JSONObject;

public class ReallocateHoldingsAdapter extends ListContainerLayout.ItemAdapter<JSONObject> {

    /**
     * May be null; bindItemView then leaves the status and buy-sell views untouched.
     */
    private Context context;

    public ReallocateHoldingsAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.view_reallocate_holdings_record, viewGroup, false);
    }

    @Override
    protected void bindItemView(final JSONObject item) {
        // Both weights default to 0.0, so a record with neither key counts as unchanged and hides
        // the icon.
        final double preWeight = item.optDouble("prev_weight_adjusted", 0.0);
        double targetWeight = item.optDouble("target_weight", 0.0);
        ImageView arrowImg = (ImageView) findView(R.id.img_stock_type);
        // Made visible first so that only the equal-weight branch ends up hidden; for example,
        // 0.30 before and 0.25 target takes the first branch and shows the green icon.
        arrowImg.setVisibility(View.VISIBLE);
        if (preWeight > targetWeight) {
            arrowImg.setImageResource(R.drawable.trade_icon_green);
        } else if (preWeight == targetWeight) {
            arrowImg.setVisibility(View.INVISIBLE);
        } else {
            arrowImg.setImageResource(R.drawable.trade_icon_red);
        }
        String stockName = item.optString("stock_name");
        String stockMarket = item.optString("stock_market");
        String stockSymbol = item.optString("stock_symbol");
        String dealstatus = item.optString("status");
        String bsflag = item.optString("bsflag");

        setText(R.id.tv_stock_name, stockName);
        // Market and symbol are joined with no separator, giving the same code that
        // openStockDetail passes on.
        setText(R.id.tv_stock_mkcode, stockMarket + stockSymbol);
        setText(R.id.tv_stock_pre_weight, FormatUtils.formatWeight(Double.valueOf(preWeight)));
        setText(R.id.tv_stock_target_weight, FormatUtils.formatWeight(Double.valueOf(targetWeight)));
        ImageView tvArrow=(ImageView) findView(R.id.tv_holdings_internema);
        TextView tvPriceTile=(TextView) findView(R.id.tv_stock_price_title);
        TextView tvPriceValue=(TextView) findView(R.id.tv_stock_price);
        if (context != null) {
            // Status "0" shows a pending label in blue, "1" the traded price under its title, "2"
            // a cancelled label in red, and any other value, including a missing key read as "", a
            // failed label.
            if ("0".equals(dealstatus)) {
                tvPriceTile.setVisibility(View.GONE);
                tvPriceValue.setText("待成交");
                tvPriceValue.setTextColor(context.getResources().getColor(R.color.text_color_blue));
            }else if ("1".equals(dealstatus)) {
                tvPriceTile.setVisibility(View.VISIBLE);
                // optDouble with no default yields NaN when "price" is absent.
                tvPriceValue.setText(FormatUtils.formatPrice(Double.valueOf(item.optDouble("price"))));
                tvPriceValue.setTextColor(context.getResources().getColor(R.color.text_color_gray_9));
            }else if ("2".equals(dealstatus)) {
                tvPriceTile.setVisibility(View.GONE);
                tvPriceValue.setText("已取消");
                tvPriceValue.setTextColor(context.getResources().getColor(R.color.text_color_red));
            }else{
                tvPriceTile.setVisibility(View.GONE);
                tvPriceValue.setText("失败");
                tvPriceValue.setTextColor(context.getResources().getColor(R.color.text_color_gray_9));
            }
            // Matched case-insensitively: "b" or "B" gives the red arrow, "s" or "S" the blue one,
            // and anything else removes the arrow from the layout.
            if("B".equalsIgnoreCase(bsflag)){
                tvArrow.setVisibility(View.VISIBLE);
                tvArrow.setImageResource(R.drawable.arrow_red);
            }else if ("S".equalsIgnoreCase(bsflag)){
                tvArrow.setVisibility(View.VISIBLE);
                tvArrow.setImageResource(R.drawable.arrow_blue);
            }else {
                tvArrow.setVisibility(View.GONE);
            }
        }

        // A listener is attached only when the name is not the literal "****", a market is present
        // and the symbol is not "******"; otherwise this call sets no click handler.
        if (!"****".equals(stockName)
                && !TextUtils.isEmpty(stockMarket)
                && !"******".equals(stockSymbol)) {
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStockDetail(item);
                }
            });
        }
    }

    /**
     * Rebuilds the market-plus-symbol code from the record; for example, market "A" and symbol
     * "100" give "A100".
     */
    private void openStockDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            String stockMarket = jsonObject.optString("stock_market");
            String stockSymbol = jsonObject.optString("stock_symbol");

            HelperBridge.showStockDetail(context, stockMarket + stockSymbol);
        }
    }
}

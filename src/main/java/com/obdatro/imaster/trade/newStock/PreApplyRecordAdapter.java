/*
 * A ListView adapter for the history of new-share reservations. It draws each PreApplyBean as a
 * name, a publish date, a reservation date and a status label. The caller supplies the list
 * through setPreApplyList and must refresh the view itself, since the adapter never notifies.
 * Failed rows show an icon that opens a tip popup with the failure reason, placed above or below
 * the icon depending on the room left on screen.
 */
package com.obdatro.imaster.trade.newStock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.newStock.beans.PreApplyBean;
import com.torvotra.ui.common.TipPopupWindow;
import com.torvotra.util.ScreenUtils;

import java.util.List;

public class PreApplyRecordAdapter extends BaseAdapter {

    private Activity activity;
    private List<PreApplyBean> preApplyList;

    public PreApplyRecordAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the caller's reference only. Changes appear when the list next asks for rows, for
     * example after notifyDataSetChanged.
     */
    public void setPreApplyList(List<PreApplyBean> preApplyList) {
        this.preApplyList = preApplyList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks getView for a row in that state.
        if (preApplyList != null) {
            return preApplyList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (preApplyList != null) {
            return preApplyList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused as they are. Inflating with a null parent means layout params
        // from the row's root XML are not applied.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_new_stock_pre_record, null);
        }
        TextView nameView = (TextView) view.findViewById(R.id.tv_record_name);
        TextView publishDateView = (TextView) view.findViewById(R.id.tv_record_publish);
        TextView dateView = (TextView) view.findViewById(R.id.tv_record_date);
        TextView statusView = (TextView) view.findViewById(R.id.tv_record_status);
        ImageView statusIconView = (ImageView) view.findViewById(R.id.iv_record_status);
        final PreApplyBean bean = preApplyList.get(i);
        if (bean != null) {
            nameView.setText(bean.getStockName());
            publishDateView.setText(bean.getPublishDate());
            dateView.setText(bean.getPreDate());
            int preStatus = bean.getPreStatus();
            // Status codes: 0 is failed (red, info icon shown), 1 is reserved (blue), 2 is
            // cancelled (gray), and 3 is subscribed (green). Any other value leaves the recycled
            // row's previous text, color and icon unchanged.
            switch (preStatus) {
                case 0:
                    statusView.setText("失败");
                    statusView.setTextColor(activity.getResources().getColor(R.color.text_color_red));
                    statusIconView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    statusView.setText("已预约");
                    statusView.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
                    statusIconView.setVisibility(View.GONE);
                    break;
                case 2:
                    statusView.setText("已取消");
                    statusView.setTextColor(activity.getResources().getColor(R.color.text_color_gray_9));
                    statusIconView.setVisibility(View.GONE);
                    break;
                case 3:
                    statusView.setText("已申购");
                    statusView.setTextColor(activity.getResources().getColor(R.color.text_color_green));
                    statusIconView.setVisibility(View.GONE);
                    break;
            }
            // The listener is set on every bind, so a recycled row's icon always refers to its
            // current bean.
            statusIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipPopupWindow popup = TipPopupWindow.createFor(activity);
                    // A null reason becomes an empty string, so the length check below always has
                    // a value to measure.
                    String preFailReason = bean.getPreFailReason() != null ? bean.getPreFailReason() : "";
                    popup.setMessage(preFailReason);
                    popup.showAtAnchor(v, activity);
                    int messageLength = preFailReason.length();
                    // Reasons of 20 or more characters need 150 units of room and shorter ones
                    // need 100. For example, a 25-character reason with the icon at y 1800 on a
                    // 1920-high screen needs 150; 1800 is not below 1770, so the popup shows
                    // above.
                    int needHeight = messageLength >= 20 ? 150 : 100;
                    // After the next call, location[1] holds the icon's top edge in screen
                    // coordinates.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // Show below the icon when there is room left on screen, else above it.
                    if ((float) location[1] < ScreenUtils.getScreenHeight(activity) - needHeight) {
                        popup.showBelowAnchor(v);
                    } else {
                        popup.showAboveAnchor(v);
                    }
                }
            });
        }
        return view;
    }
}

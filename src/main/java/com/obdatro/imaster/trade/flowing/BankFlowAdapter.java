/*
 * Binds bank transfer records (BankFlowBean) to list rows, one item_bank_flow row per record. The
 * host creates it empty, passes records through setFlowList and then calls notifyDataSetChanged.
 * getView reuses rows through a ViewHolder. For each record it picks the direction label and
 * amount sign and joins date and time. It colors the status red with a reason line when the status
 * marks a failure, and green otherwise.
 */
package com.obdatro.imaster.trade.flowing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdatro.app.R;
import com.torvotra.util.FormatUtils;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流水适配器
 */

public class BankFlowAdapter extends BaseAdapter {
    private Context context;
    private List<BankFlowBean> flowList;

    public BankFlowAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so getCount returns 0 before any data arrives.
        flowList = new ArrayList<BankFlowBean>();
    }

    /**
     * A null or empty list is ignored, so rows from an earlier call stay on screen; the given list
     * is kept by reference.
     */
    public void setFlowList(List<BankFlowBean> list) {
        if (list != null && list.size() > 0) {
            flowList = list;
        }
    }

    @Override
    public int getCount() {
        return flowList == null ? 0 : flowList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end instead of throwing; negative positions are not
        // checked.
        return flowList != null && flowList.size() > position ? flowList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay with a record when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row looks up its child views; a recycled row gets them back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bank_flow, null);
            holder = new ViewHolder();
            holder.transferView = (TextView) convertView.findViewById(R.id.tv_flow_transfer);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_flow_price);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_flow_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_flow_status);
            holder.reasonView = (TextView) convertView.findViewById(R.id.tv_fail_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this index is not range-checked; it relies on the list view asking only
        // for positions below getCount.
        BankFlowBean flow = flowList.get(position);
        if (flow != null) {
            String transferDirection = flow.getTransferDirection();
            // Direction "0" puts a plus sign before the amount; with no amount the row shows "+"
            // followed by the formatted "0".
            if (transferDirection != null && "0".equals(transferDirection)) {
                holder.transferView.setText("\u8f6c\u5165");
                if (flow.getTranamt() != null) {
                    holder.amountView.setText("+" + FormatUtils.formatAmount(flow.getTranamt()));
                } else {
                    holder.amountView.setText("+" + FormatUtils.formatAmount("0"));
                }
            } else if (transferDirection != null && "1".equals(transferDirection)) {
                // Direction "1" shows the amount as formatted, with no sign added; only a missing
                // amount gets an explicit "-" before the formatted "0".
                holder.transferView.setText("\u8f6c\u51fa");
                if (flow.getTranamt() != null) {
                    holder.amountView.setText(FormatUtils.formatAmount(flow.getTranamt()));
                } else {
                    holder.amountView.setText("-" + FormatUtils.formatAmount("0"));
                }
            } else {
                // Any other direction, including null, uses the bank_un_transfer string and an
                // unsigned amount.
                holder.transferView.setText(context.getString(R.string.bank_un_transfer));
                if (flow.getTranamt() != null) {
                    holder.amountView.setText(FormatUtils.formatAmount(flow.getTranamt()));
                } else {
                    holder.amountView.setText(FormatUtils.formatAmount("0"));
                }
            }

            // A time is shown only next to a date; a time without a date is dropped and the field
            // is cleared.
            if (flow.getBusiness_date() != null) {
                if (flow.getBusiness_time() != null) {
                    holder.timeView.setText(flow.getBusiness_date() + " " + flow.getBusiness_time());
                } else {
                    holder.timeView.setText(flow.getBusiness_date());
                }
            } else {
                holder.timeView.setText("");
            }
            String status = flow.getEntrust_name();
            if (status != null) {
                holder.statusView.setText(status);
            } else {
                holder.statusView.setText("");
            }
            // Failure styling needs both a status that contains the marker text and a non-empty
            // bank_error_info; a failed status with no reason stays green.
            if (status != null && status.contains("失败") && flow.getBank_error_info() != null && StringUtils.isNotEmpty(flow.getBank_error_info())) {
                holder.reasonView.setVisibility(View.VISIBLE);
                holder.reasonView.setText(flow.getBank_error_info());
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_color_red));
            } else {
                // Every branch resets text, visibility and color because a recycled row still
                // carries the previous record's styling.
                holder.reasonView.setVisibility(View.GONE);
                holder.reasonView.setText("");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_color_green));
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        // 1 — 转出 0—转入
        public TextView transferView;
        public TextView amountView;
        public TextView timeView;
        public TextView statusView;
        public TextView reasonView;
    }
}

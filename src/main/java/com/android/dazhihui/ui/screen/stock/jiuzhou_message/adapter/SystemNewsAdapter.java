/*
 * Shows system announcements in which one row carries a divider, each row has a time, a title and
 * an optional body, and tapping the details area opens the message's redirect. setMessages stores
 * the list, parses each message's extra into a parallel list of RedirectMsgModel, and gets the
 * divider row from PushHelper.indexOfLatestUnread. bindItem fills the row and attaches a listener.
 * The listener passes the message fields, the displayed time and the model at the same index to
 * PushHelper.sendRedirectMessage.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.util.PushHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 系统公告 */

public class SystemNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PushManager.PushMessage> messages;
    /**
     * One model per message, at the same index, built up front so a tap does not parse again.
     */
    private List<PushManager.RedirectMsgModel> redirectModels;
    private LayoutInflater inflater;

    private Context context;
    /**
     * Replaced by setMessages during construction; -1 means no row shows the divider.
     */
    private int selectedPosition = -1;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SystemNewsViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SystemNewsAdapter(Context context, List<PushManager.PushMessage> messages){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setMessages(messages);
    }
    /**
     * Rebuilds the models and the divider row together, keeping both aligned with the new list.
     * Rows redraw only after the caller notifies the adapter.
     */
    public void setMessages(List<PushManager.PushMessage> messages){
        this.messages = messages;
        buildRedirectModels(messages);
        this.selectedPosition = PushHelper.indexOfLatestUnread(messages);
    }
    /**
     * Iterates the list, so it needs a non-null list even though getItemCount accepts null.
     */
    private void buildRedirectModels(List<PushManager.PushMessage> messages){
        redirectModels = new ArrayList<>();
        for(PushManager.PushMessage message : messages){
            redirectModels.add(PushManager.RedirectMsgModel.objectFromData(message.extra));
        }
    }

    @NonNull
    public SystemNewsViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SystemNewsViewHolder(inflater.inflate(R.layout.system_news_item, parent, false));
    }

    public void bindItem(@NonNull SystemNewsViewHolder holder, int position) {
        // Both visibility branches are set because holders are recycled.
        if(selectedPosition != -1 && selectedPosition == position){
            holder.dividerText.setVisibility(View.VISIBLE);
        } else{
            holder.dividerText.setVisibility(View.GONE);
        }
        // 推送消息
        final PushManager.PushMessage message = messages.get(position);
        // Formats the time with the formatter shared from PushHelper.
        holder.dateText.setText(PushHelper.dateTimeFormat.format(new Date(message.pushTime)));
        // An empty title falls back to des.
        if(!TextUtils.isEmpty(message.title)){
            holder.titleText.setText(message.title);
        } else{
            holder.titleText.setText(message.des);
        }
        // The body is hidden when des is empty. With an empty title and a non-empty des, the same
        // text shows as both title and body.
        if(TextUtils.isEmpty(message.des)){
            holder.messageText.setVisibility(View.GONE);
        } else{
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageText.setText(message.des);
        }
        // The listener captures the bind-time position to pick the matching entry from
        // redirectModels.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushHelper.sendRedirectMessage(PushHelper.getTypeTitle(message.messageType), message.title,
                        holder.dateText.getText().toString(), message.des, redirectModels.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(messages == null){
            return 0;
        }
        return messages.size();
    }

    /**
     * Looks up the row views once per inflated layout.
     */
    class SystemNewsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private TextView dateText;
        private TextView titleText;
        private TextView messageText;
        private RelativeLayout detailsLayout;
        private TextView dividerText;

        private SystemNewsViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_rl);
            dateText = itemView.findViewById(R.id.date_tv);
            titleText = itemView.findViewById(R.id.title_tv);
            messageText = itemView.findViewById(R.id.message_tv);
            detailsLayout = itemView.findViewById(R.id.details_rl);
            dividerText = itemView.findViewById(R.id.divide_info_tv);
        }
    }
}

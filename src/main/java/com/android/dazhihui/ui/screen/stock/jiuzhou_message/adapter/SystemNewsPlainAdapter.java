/*
 * Lists push messages in which one row carries a divider, each row has a minute-precision time, a
 * title and an optional body, and tapping the details area opens the message's redirect.
 * setMessages keeps the list and precomputes one RedirectMsgModel per message from its extra. It
 * also takes the divider row from PushHelper.indexOfLatestUnread. bindItem fills each row and
 * wires the details area to PushHelper.sendRedirectMessage with the message fields, the shown time
 * and the model stored at the same index.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 消息列表，时间以 yyyy-MM-dd HH:mm 显示 */

public class SystemNewsPlainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PushManager.PushMessage> messages;
    /**
     * Parallel to messages: entry i is parsed from the extra of message i.
     */
    private List<PushManager.RedirectMsgModel> redirectModels;
    private LayoutInflater inflater;

    /**
     * Set only by setMessages; -1 means no row shows the divider.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SystemNewsPlainViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SystemNewsPlainAdapter(Context context, List<PushManager.PushMessage> messages){
        this.inflater = LayoutInflater.from(context);
        // Goes through setMessages so the models and the divider row exist before the first bind.
        setMessages(messages);
    }
    /**
     * Recomputes both derived values so they stay aligned with the new list; rows redraw only
     * after the caller notifies the adapter.
     */
    public void setMessages(List<PushManager.PushMessage> messages){
        this.messages = messages;
        buildRedirectModels(messages);
        this.selectedPosition = PushHelper.indexOfLatestUnread(messages);
    }
    private void buildRedirectModels(List<PushManager.PushMessage> messages){
        // Presized to the message count. Iterating requires a non-null list, unlike getItemCount.
        redirectModels = new ArrayList<>(messages.size());
        for(PushManager.PushMessage message : messages){
            redirectModels.add(PushManager.RedirectMsgModel.objectFromData(message.extra));
        }
    }

    @NonNull
    public SystemNewsPlainViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SystemNewsPlainViewHolder(inflater.inflate(R.layout.system_news_item, parent, false));
    }

    public void bindItem(@NonNull SystemNewsPlainViewHolder holder, int position) {
        // Both branches run so a recycled holder never keeps a stale divider.
        if(selectedPosition != -1 && selectedPosition == position){
            holder.dividerText.setVisibility(View.VISIBLE);
        } else{
            holder.dividerText.setVisibility(View.GONE);
        }
        final PushManager.PushMessage message = messages.get(position);
        // A new formatter is built on each bind. Its pattern gives minute precision without
        // seconds, in the device's default time zone.
        holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.pushTime)));
        // An empty title falls back to des.
        if(!TextUtils.isEmpty(message.title)){
            holder.titleText.setText(message.title);
        } else{
            holder.titleText.setText(message.des);
        }
        // The body is hidden when des is empty; with an empty title and a non-empty des, des shows
        // in both views.
        if(TextUtils.isEmpty(message.des)){
            holder.messageText.setVisibility(View.GONE);
        } else{
            holder.messageText.setVisibility(View.VISIBLE);
            holder.messageText.setText(message.des);
        }
        // The listener captures the bind-time position to read the matching entry of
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
     * Caches the row views once per inflated layout.
     */
    class SystemNewsPlainViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private TextView dateText;
        private TextView titleText;
        private TextView messageText;
        private RelativeLayout detailsLayout;
        private TextView dividerText;

        private SystemNewsPlainViewHolder(View itemView) {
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

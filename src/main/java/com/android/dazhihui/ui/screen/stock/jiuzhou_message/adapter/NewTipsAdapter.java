/*
 * Shows push messages in which one row carries a divider, each row has a time and a title, and the
 * body may end in a clickable redirect link. setMessages stores the list and asks PushHelper for
 * the index of the latest unread message. bindItem compares that index with each position to show
 * or hide the divider. Each bind parses the message's extra into a RedirectMsgModel. When the
 * model has a redirect description, that text is appended to des, and tapping it passes the
 * message details and the model to PushHelper.sendRedirectMessage.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.util.PushHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 最新提醒 */

public class NewTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<PushManager.PushMessage> messages;
    /**
     * Row that shows the divider; -1 means no row shows it.
     */
    private int selectedPosition;
    private LayoutInflater inflater;
    /**
     * Color of the link text, resolved once.
     */
    private int selectedColor;
    /**
     * Used as the highlight color so a tap on the link shows no visible highlight.
     */
    private int transparentColor;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((NewTipsAdapter.NewTipsViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    public NewTipsAdapter(Context context, List<PushManager.PushMessage> messages){
        this.inflater = LayoutInflater.from(context);
        this.selectedColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
        this.transparentColor = context.getResources().getColor(R.color.transparent);
        // Shares setMessages so the divider row is computed the same way on creation and on
        // updates.
        setMessages(messages);
    }
    /**
     * Replaces the list and recomputes the divider row; the caller must notify the adapter for
     * rows to redraw.
     */
    public void setMessages(List<PushManager.PushMessage> messages){
        this.messages = messages;
        this.selectedPosition = PushHelper.indexOfLatestUnread(messages);
    }
    @NonNull
    public NewTipsViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewTipsViewHolder(inflater.inflate(R.layout.new_tips_item, parent, false));
    }

    public void bindItem(@NonNull NewTipsViewHolder holder, int position) {
        // Both branches set visibility because recycled holders keep their previous state.
        if(selectedPosition != -1 && selectedPosition == position){
            holder.dividerText.setVisibility(View.VISIBLE);
        } else{
            holder.dividerText.setVisibility(View.GONE);
        }
        // 推送消息
        final PushManager.PushMessage message = messages.get(position);
        // 获取消息体
        PushManager.RedirectMsgModel redirectMsgModel = PushManager.RedirectMsgModel.objectFromData(message.extra);
        // 显示时间
        holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.pushTime)));
        // 显示标题
        if (!TextUtils.isEmpty(message.title)) {
            holder.titleText.setText(message.title);
        } else {
            holder.titleText.setText(message.des);
        }
        // 显示内容
        if (TextUtils.isEmpty(redirectMsgModel.getRedirectDesc())) {
            holder.messageText.setText(message.des);
        } else {
            // Example: des "Report out" (10 chars) plus "View" gives "Report out View". The span
            // covers index 10 to 15, that is the space and the link text.
            String content = message.des + " " + redirectMsgModel.getRedirectDesc();
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The time passed on is read from dateText, so it matches what the row shows.
                    PushHelper.sendRedirectMessage(PushHelper.getTypeTitle(message.messageType), message.title,
                            holder.dateText.getText().toString(), message.des, redirectMsgModel);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(selectedColor);
                    ds.setUnderlineText(false);
                    // Besides color and underline, any shadow layer is removed from the link text.
                    ds.clearShadowLayer();
                }
            }, message.des.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.messageText.setText(spannableString);
            // Needed for the ClickableSpan to receive taps.
            holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.messageText.setHighlightColor(transparentColor);
        }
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
     * Caches the four row views once per inflated layout.
     */
    class NewTipsViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView titleText;
        private TextView messageText;
        private TextView dividerText;

        private NewTipsViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            messageText = (TextView) itemView.findViewById(R.id.message_tv);
            dividerText = (TextView) itemView.findViewById(R.id.divide_info_tv);
        }
    }
}

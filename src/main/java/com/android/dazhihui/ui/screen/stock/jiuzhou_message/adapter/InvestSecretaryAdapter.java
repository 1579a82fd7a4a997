/*
 * Shows push messages as a list in which one row carries a divider, each row has a time and an
 * optional risk warning, and the title may end in a clickable redirect link. setMessages stores
 * the list and asks PushHelper for the index of the latest unread message. bindItem compares that
 * index with each position to decide whether the row's divider shows. Each bind parses the
 * message's extra into a RedirectMsgModel: its risk alert fills the warning view, and its redirect
 * description becomes the link. Tapping the link passes the title, displayed time, description and
 * model to PushHelper.sendRedirectMessage.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.util.PushHelper;

import java.util.Date;
import java.util.List;

/** 投资秘书 */

public class InvestSecretaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Read by index in bindItem; a null list makes getItemCount report zero rows.
     */
    private List<PushManager.PushMessage> messages;
    private LayoutInflater inflater;
    /**
     * Resolved once from resources and used as the color of the link text.
     */
    private int selectedColor;
    /**
     * Applied as the TextView highlight color, so tapping the link draws no visible press
     * highlight.
     */
    private int transparentColor;
    /**
     * Row that shows the divider, taken from PushHelper.indexOfLatestUnread; -1 means no row shows
     * it.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((InvestSecretaryAdapter.InvestSecretaryViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    public InvestSecretaryAdapter(Context context, List<PushManager.PushMessage> messages){
        this.inflater = LayoutInflater.from(context);
        this.selectedColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
        this.transparentColor = context.getResources().getColor(R.color.transparent);
        // Goes through setMessages so the divider row is worked out the same way here as on later
        // updates.
        setMessages(messages);
    }
    /**
     * Replaces the list and recomputes the divider row; rows redraw only after the caller notifies
     * the adapter.
     */
    public void setMessages(List<PushManager.PushMessage> messages){
        this.messages = messages;
        this.selectedPosition = PushHelper.indexOfLatestUnread(messages);
    }
    @NonNull
    public InvestSecretaryViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvestSecretaryViewHolder(inflater.inflate(R.layout.investment_secretary_item, parent, false));
    }

    public void bindItem(@NonNull InvestSecretaryViewHolder holder, int position) {
        // Both branches set visibility because holders are recycled. For example, with
        // selectedPosition 2 only row 2 shows the divider, and a holder reused for row 5 has it
        // hidden again.
        if(selectedPosition != -1 && selectedPosition == position){
            holder.dividerText.setVisibility(View.VISIBLE);
        } else{
            holder.dividerText.setVisibility(View.GONE);
        }
        PushManager.PushMessage message = messages.get(position);
        holder.timeText.setText(PushHelper.dateTimeFormat.format(new Date(message.pushTime)));
        // 获取风险提示内容
        PushManager.RedirectMsgModel redirectMsgModel = PushManager.RedirectMsgModel.objectFromData(message.extra);
        // The warning view is hidden again when the alert is empty, for the same recycling reason.
        if (!TextUtils.isEmpty(redirectMsgModel.getRiskAlert())) {
            holder.warnTipText.setVisibility(View.VISIBLE);
            holder.warnTipText.setText(redirectMsgModel.getRiskAlert());
        } else {
            holder.warnTipText.setVisibility(View.GONE);
        }
        // 显示标题，有跳转说明时在其后附加可点击的链接
        if (TextUtils.isEmpty(redirectMsgModel.getRedirectDesc())) {
            // Falls back to des when the title is empty.
            String title = TextUtils.isEmpty(message.title) ? message.des : message.title;
            holder.showText.setText(title);
        } else {
            String title = TextUtils.isEmpty(message.title) ? message.des : message.title;
            // Example: title "Rates" (5 chars) and redirect description "Details" give "Rates
            // Details". The span then runs from index 5 to 13, covering the space and the
            // description.
            String content = title + " " + redirectMsgModel.getRedirectDesc();
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Passes message.title as stored rather than the fallback shown on screen, and
                    // reads the time back from the row's view.
                    PushHelper.sendRedirectMessage(PushHelper.getTypeTitle(message.messageType), message.title, holder.timeText.getText().toString(), message.des, redirectMsgModel);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link paint, then overrides it with the chosen color and no
                    // underline.
                    super.updateDrawState(ds);
                    ds.setColor(selectedColor);
                    ds.setUnderlineText(false);
                }
            }, title.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.showText.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            holder.showText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.showText.setHighlightColor(transparentColor);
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
     * Looks up the row's views once per inflated layout, so binds only set values.
     */
    class InvestSecretaryViewHolder extends RecyclerView.ViewHolder{
        private TextView dividerText;
        private TextView timeText;
        private ImageView iconView;
        private TextView showText;
        private TextView warnTipText;

        private InvestSecretaryViewHolder(View itemView) {
            super(itemView);
            dividerText = itemView.findViewById(R.id.divide_info_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            iconView = itemView.findViewById(R.id.icon_iv);
            showText = itemView.findViewById(R.id.show_tv);
            warnTipText = itemView.findViewById(R.id.warn_tip_tv);
        }
    }
}

/*
 * Binds MessageSetItem rows, each with an optional icon, a name, optional info text and an on/off
 * image. A tap on the toggle first asks the optional MessageSetListener, which can veto the
 * change; otherwise the item's checked flag flips and the image is redrawn. The new state is then
 * written to PreferenceStore under a key chosen by matching the item's name against string
 * resources. It is also passed to SettingManager through the item's reflective toggle method and,
 * for three height values, sent out by a SettingManager call picked in a switch.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.listener.MessageSetListener;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.model.MessageSetItem;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageSettingScreen;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * A list of push switches. Each toggle flips the item and stores the state under a prefix plus
 * AccountCache.mobileNumbers[0]. It then pushes the value into SettingManager and, for some setting
 * types, sends it on.
 */
public class MessageSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Backing rows; a null list gives zero rows. Toggling changes these MessageSetItem objects in
     * place.
     */
    private List<MessageSetItem> items;
    private LayoutInflater inflater;
    /**
     * Kept for the resource strings and the PreferenceStore used in the click handler.
     */
    private Context context;
    /**
     * Optional veto hook set through setClickListener; null means every tap toggles.
     */
    private MessageSetListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageSetAdapter.MessageSetViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    public MessageSetAdapter(Context context, List<MessageSetItem> items){ this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    @NonNull
    public MessageSetViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageSetViewHolder(inflater.inflate(R.layout.message_set_item, parent, false));
    }

    public void bindItem(@NonNull MessageSetViewHolder holder, int position) {
        MessageSetItem item = items.get(position);
        // A non-positive id skips the call, leaving whatever image the view already shows.
        if(item.getIconRes() > 0){
            holder.iconView.setImageResource(item.getIconRes());
        }
        holder.nameText.setText(Functions.nonNull(item.getName()));
        // The info line collapses when there is no info text.
        if(TextUtils.isEmpty(item.getInfo())){
            holder.infoText.setVisibility(View.GONE);
        }else{
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(Functions.nonNull(item.getInfo()));
        }
        setToggleState(holder, item.isChecked());
        // A new listener is set on each bind; it captures this holder, this item and the position
        // at bind time.
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    // A false return stops here, before anything is flipped, stored or sent.
                    if(!clickListener.onItemClick(holder, position)){
                        return;
                    }
                }
                // The model is flipped first so the image, the stored preference and the setter
                // all see the new value.
                item.setChecked(!item.isChecked());
                setToggleState(holder, item.isChecked());
                // 按设置项名称保存开关状态
                if (item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_System))) { //-----系统公告--------
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.systemPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                } else if (item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_InvestMent))) { //--投资秘书----
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.investmentPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                } else if (item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_TradeAssist))) { //--交易助手---
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.tradingAssistantPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                } else if (item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_NewTips))) { //----最新提醒--
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.newTipsPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                } else if (item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_StockWarn))) { //--自选股票预警--
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.stockWarnPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                } else if (item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_SelfStock))) { //--自选股票消息--
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.selfStockPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                }else if(item.getName().equals(context.getResources().getString(R.string.PushSettingMenu_NewStock))){ //------新股提醒----
                    PreferenceStore.getInstance(context).putBoolean(MessageSettingScreen.newStockPrefix + AccountCache.mobileNumbers[0], item.isChecked());
                }

                // Invokes the item's Method on the SettingManager singleton with the new boolean.
                // Access or invocation failures are only printed, and the switch still runs.
                try {
                    item.getToggleMethod().invoke(SettingManager.getInstance(), item.isChecked());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // The item's height decides which packet goes out, and heights other than these
                // three send nothing. The two cases that send a flag read it back from
                // SettingManager as 1 or 0, so they come after the setter so the value read
                // reflects any change the setter made.
                switch (item.getHeight()){
                    case 520:
                        SettingManager.getInstance().sendPushSettingPacket();
                        break;
                    case 330:
                        SettingManager.getInstance().sendZiXuanYuJingPushSetting(SettingManager.getInstance().ismZiXuanStockWarnPush() ? 1 : 0);
                        break;
                    case 600:
                        SettingManager.getInstance().sendXinGuTiXingPushSetting(SettingManager.getInstance().ismNewStockPush() ? 1 : 0);
                        break;
                }
            }
        });
    }

    /**
     * Only swaps the drawable; the checked state itself lives in the item.
     */
    private void setToggleState(MessageSetViewHolder holder, boolean open){
        if(open){
            holder.toggleView.setImageResource(R.drawable.setting_switch_on);
        }else{
            holder.toggleView.setImageResource(R.drawable.setting_switch_off);
        }
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Passing null removes the veto.
     */
    public void setClickListener(MessageSetListener listener){
        this.clickListener = listener;
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    class MessageSetViewHolder extends RecyclerView.ViewHolder{
        private ImageView iconView;
        private TextView nameText;
        private TextView infoText;
        private ImageView toggleView;

        private MessageSetViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            toggleView = itemView.findViewById(R.id.set_toggle_iv);
            infoText = itemView.findViewById(R.id.info_tv);
        }
    }
}

/*
 * Shows a popup list of the user's stock groups and lets the user pick one, add a group or open
 * group management. The list comes from SelfGroupManager, and both the dialog and its adapter are
 * styled by the current LookFace. Tapping a different group stores its id in PreferenceStore under
 * SELF_GROUP_SELECTED_ID_TAG, closes the dialog and notifies the OnGroupSelectListener. The add
 * and manage rows check login and whether any groups exist, and offer a sync dialog when the list
 * is empty. The add path registers a local broadcast receiver that rebinds the list when groups
 * change, and dismissal unregisters it. When an anchor view is set, show() places the window just
 * below that view.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.entity.SelfGroupItem;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.PreferenceStore;

import java.util.List;

/**
 * All views and the first adapter are built in the constructor, so the setters can be called right
 * after construction.
 */
public class SelfGroupDialog extends Dialog {


    private ListView groupList;
    private LinearLayout addGroupLayout;
    private LinearLayout groupManageLayout;
    /**
     * The same list reference held by the adapter; item clicks index into it by position, so it
     * must be the list the adapter is showing.
     */
    private List<SelfGroupItem> groups;
    private GroupAdapter adapter;
    private OnGroupSelectListener selectListener;
    /**
     * Stays null until setSelectedGroupId is called; the item click handler calls equals on it, so
     * callers set it before the list can be tapped.
     */
    private String selectedGroupId;
    private ImageView addGroupIcon;
    private TextView addGroupText;
    private ImageView groupManageIcon;
    private TextView groupManageText;
    private LookFace lookFace;
    /**
     * Holds at most one receiver. Each add tap unregisters the previous one before registering a
     * new one, and the dismiss listener unregisters whatever is left.
     */
    private BroadcastReceiver groupChangeReceiver = null;
    /**
     * When null, show() uses the default dialog placement and skips the positioning logic.
     */
    private View anchorView;




    public SelfGroupDialog(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * requestWindowFeature must run before setContentView, as the Android window API requires, so
     * the title is removed before the layout is attached.
     */
    private void setupViews(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        lookFace = SettingManager.getInstance().getLookFace();

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.home_group_dialog_layout, null);
        setContentView(rootView);

        groupList = (ListView) rootView.findViewById(R.id.lvGroup);
        addGroupLayout = (LinearLayout) rootView.findViewById(R.id.llAddGroup);
        addGroupIcon = (ImageView) rootView.findViewById(R.id.ivAddGroup);
        groupManageIcon = (ImageView) rootView.findViewById(R.id.ivGroupManage);
        addGroupText = (TextView) rootView.findViewById(R.id.tvAddGroup);
        groupManageText = (TextView) rootView.findViewById(R.id.tvGroupManage);

        // With eight or more groups, the limit toast wins before login is even checked, and the
        // dialog stays open. A logged-in user with groups opens GroupOperationDialog. A logged-in
        // user with a null or empty list is offered a sync first. Anyone else gets the login
        // prompt, and this dialog closes.
        addGroupLayout.setOnClickListener(v -> {
            if (SelfGroupManager.getInstance().getGroups() != null &&
                    SelfGroupManager.getInstance().getGroups().size() >= 8) {
                Toast.makeText(context, "超分组上限！", Toast.LENGTH_LONG).show();
            } else if (SelfGroupManager.getInstance().checkLogin((SelfGroupCallback) null)) {
                if (SelfGroupManager.getInstance().getGroups() != null && !SelfGroupManager.getInstance().getGroups().isEmpty()) {
                    Bundle bundle = new Bundle();
                    // The sync-success path below sends the same type 0 extra, so both routes open
                    // GroupOperationDialog the same way.
                    bundle.putInt("type", 0);
                    Intent intent = new Intent(context, GroupOperationDialog.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Reload the group list once the groups have been changed.
                    if (groupChangeReceiver != null) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(groupChangeReceiver);
                    }
                    // A fresh receiver is created on every tap. Its onReceive calls bindAdapter,
                    // which rereads the groups and keeps the current highlight.
                    groupChangeReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            bindAdapter();
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.android.dazhihui.action.SELF_GROUP_CHANGED");
                    LocalBroadcastManager.getInstance(context).registerReceiver(groupChangeReceiver, filter);
                } else {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getContext().getResources().getString(R.string.warn));
                    dialog.setContent("添加分组前至少需要先进行一次自选股分组同步，是否同步？");
                    dialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), () -> {
                        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                        // On success, GroupOperationDialog opens with type 0 straight away. On
                        // failure, only a toast is shown and nothing else changes.
                        SelfGroupManager.getInstance().syncGroups(new SelfGroupCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                Intent intent = new Intent(context, GroupOperationDialog.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFailure(Object data) {
                                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    });
                    dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                    // The confirm dialog is shown from the activity that PushManager reports as
                    // current, not from this dialog's own context.
                    dialog.showFrom(PushManager.getInstance().getCurrentActivity());
                }

            } else {
                showLoginHint();
                dismiss();
            }
        });
        groupManageLayout = (LinearLayout) rootView.findViewById(R.id.llGroupManage);
        // Unlike the add row, this row closes the dialog before any check, so every outcome
        // happens with the popup already gone. There is no group-count limit here; with groups it
        // opens SelfGroupManage, and with none it offers the same sync flow.
        groupManageLayout.setOnClickListener(v -> {
            dismiss();
            if (SelfGroupManager.getInstance().checkLogin((SelfGroupCallback) null)) {
                if (SelfGroupManager.getInstance().getGroups() != null && !SelfGroupManager.getInstance().getGroups().isEmpty()) {
                    Intent intent = new Intent(context, SelfGroupManage.class);
                    context.startActivity(intent);
                } else {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getContext().getResources().getString(R.string.warn));
                    dialog.setContent("管理分组前至少需要先进行一次自选股分组同步，是否同步？");
                    dialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), () -> {
                        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                        SelfGroupManager.getInstance().syncGroups(new SelfGroupCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(context, SelfGroupManage.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFailure(Object data) {
                                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    });
                    dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                    dialog.showFrom(PushManager.getInstance().getCurrentActivity());
                }
            } else {
                showLoginHint();
            }
        });

        // Tapping the group that is already selected does nothing and the dialog stays open.
        // Otherwise, for example with "3" selected and a tap on the group with id 5, the string
        // "5" is stored and the dialog closes. Only after that is the listener called, which takes
        // no arguments, so the new id reaches others only through the stored preference.
        groupList.setOnItemClickListener((parent, view, position, id) -> {
            if (!selectedGroupId.equals(String.valueOf(groups.get(position).getId()))) {
                PreferenceStore.getInstance(context).putString("SELF_GROUP_SELECTED_ID_TAG",
                        String.valueOf(groups.get(position).getId()));
                dismiss();
                if (selectListener != null) {
                    selectListener.onGroupSelected();
                }
            }
        });
        // The change receiver is unregistered here, however the dialog closes. The field stays null
        // unless the add action has registered one.
        setOnDismissListener(dialog -> {
            if (groupChangeReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(groupChangeReceiver);
            }
        });
        applyTheme();
        // The first bind runs while selectedGroupId is still null, so the adapter keeps its
        // default "0" until setSelectedGroupId updates it.
        bindAdapter();
    }

    /**
     * Each call rereads the manager's list and builds a new adapter rather than refreshing the old
     * one. It reapplies selectedGroupId when set, so a rebind triggered by a change broadcast
     * keeps the highlighted row.
     */
    private void bindAdapter() {
        groups = SelfGroupManager.getInstance().getGroups();
        adapter = new GroupAdapter(getContext(), groups);
        if (!TextUtils.isEmpty(selectedGroupId)) {
            adapter.setSelectedId(selectedGroupId);
        }
        groupList.setAdapter(adapter);
    }

    /**
     * Confirm calls TradeSession.openLogin(0); cancel has no action, so the prompt simply closes.
     */
    private void showLoginHint() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getContext().getResources().getString(R.string.warn));
        dialog.setContent("请先登录手机号！");
        dialog.setCancelButton(getContext().getResources().getString(R.string.cancel), null);
        dialog.setConfirmButton("去登录", () -> {
            TradeSession.openLogin(0);
        });
        dialog.showFrom(PushManager.getInstance().getCurrentActivity());
    }

    public void setSelectListener(OnGroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Updates both the field, which item clicks and later rebinds read, and the current adapter,
     * which redraws its rows at once.
     */
    public void setSelectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
        adapter.setSelectedId(selectedGroupId);
    }

    /**
     * Only stored here; it takes effect at the next show().
     */
    public void setAnchorView(View anchorView){
        this.anchorView = anchorView;

    }


    /**
     * Only LookFace.WHITE gets the white resources, and any other value falls to the black set.
     * The adapter picks its row colours separately by reading LookFace from SettingManager again.
     */
    private void applyTheme() {
        if (lookFace == LookFace.WHITE) {
            groupList.setDivider(new ColorDrawable(0xFFE0E0E0));
            groupManageIcon.setImageResource(R.drawable.home_group_manage);
            groupManageText.setTextColor(getContext().getResources().getColor(R.color.theme_white_home_view_self_group_selected));
            addGroupIcon.setImageResource(R.drawable.home_add_group);
            addGroupText.setTextColor(getContext().getResources().getColor(R.color.theme_white_home_view_self_group_selected));
        } else {
            groupList.setDivider(new ColorDrawable(0xFF14161D));
            groupManageIcon.setImageResource(R.drawable.home_group_manage_black);
            groupManageText.setTextColor(getContext().getResources().getColor(R.color.theme_black_home_view_self_group_selected));
            addGroupIcon.setImageResource(R.drawable.home_group_add_black);
            addGroupText.setTextColor(getContext().getResources().getColor(R.color.theme_black_home_view_self_group_selected));
        }
    }

    /**
     * Without an anchor, this is a plain show with no refresh. With one, the adapter is refreshed
     * first and the decor padding is cleared so the content fills the window bounds that are
     * computed below.
     */
    @Override
    public void show() {
        if(anchorView == null){
            super.show();
            return;
        }
        adapter.notifyDataSetChanged();
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
        }
        if (lookFace == LookFace.WHITE) {
            window.setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
        } else {
            window.setBackgroundDrawable(new ColorDrawable(0xFF222931));
        }

        // Place the dialog right below the anchor view, without dimming the background.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        // Setting dimAmount to 0 leaves the screen behind the popup undimmed.
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect statusBar = new Rect();
        anchorView.getWindowVisibleDisplayFrame(statusBar);
        params.x = statusBar.left;
        // The anchor's top on screen plus its height gives its bottom edge, and subtracting the
        // visible frame's top converts that into window coordinates. For example, an anchor at
        // screen y 300 that is 100 tall, with a frame top of 60, gives y = 340.
        params.y =  location[1] + anchorView.getHeight() - statusBar.top;
        // The popup is 1.2 times the anchor's width, so a 500 px anchor gives 600 px.
        params.width = (int) (anchorView.getWidth() * 1.2);
        // The height is three quarters of SettingManager's screen height, for example 1440 on a
        // 1920 screen, however few groups there are.
        params.height = (int) (SettingManager.getInstance().getScreenHeight() * 0.75);
        window.setAttributes(params);
        super.show();
    }

    public interface OnGroupSelectListener {
        void onGroupSelected();
    }

    /**
     * Caches the row's views on the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class GroupItemHolder {
        TextView nameText;
        View lineView;
        View itemView;
    }

    /**
     * Matches the selection by comparing selectedId with each group's id converted to a string.
     * Because selectedId starts as "0", a group whose id is 0 is highlighted until setSelectedId
     * is called.
     */
    private static class GroupAdapter extends BaseAdapter {
        private Context context;
        private List<SelfGroupItem> groups;
        private LayoutInflater inflater;
        /**
         * Shared across getView calls and only meaningful while one call is running; it is
         * reassigned at the start of every call.
         */
        GroupItemHolder holder;
        private String selectedId = "0";
        private int selectedTextColor;
        private int selectedBgColor;
        private int selectedLineColor;
        private int unselectedTextColor;
        private int unselectedBgColor;
        private int unselectedLineColor;

        public GroupAdapter(Context context, List<SelfGroupItem> groups) {
            this.context = context;
            this.groups = groups;
            inflater = LayoutInflater.from(context);
            // The line and background of unselected rows are transparent in both themes, so only
            // the unselected text colour differs by theme.
            unselectedLineColor = context.getResources().getColor(R.color.transparent);
            unselectedBgColor = context.getResources().getColor(R.color.transparent);
            if (SettingManager.getInstance().getLookFace() == LookFace.WHITE) {
                selectedLineColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_selected);
                selectedBgColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_item_bg_selected);
                selectedTextColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_selected);
                unselectedTextColor = context.getResources().getColor(R.color.theme_white_stock_bottom_account_name_text);
            } else {
                selectedLineColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
                selectedBgColor = context.getResources().getColor(R.color.theme_black_self_group_selected);
                selectedTextColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
                unselectedTextColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected);
            }
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }


        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        /**
         * Returns the position, not the group id; selection works on group ids instead.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both branches of the highlight check set the text, background and line colours. This way
         * a recycled row never keeps the highlight of the row it last showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_self_group_item, null);
                holder = new GroupItemHolder();
                holder.itemView = convertView;
                holder.lineView = convertView.findViewById(R.id.vLine);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvGroupName);
                convertView.setTag(holder);

            } else {
                holder = (GroupItemHolder) convertView.getTag();
            }
            holder.nameText.setText(groups.get(position).getName());
            if (selectedId.equals(String.valueOf(groups.get(position).getId()))) {
                holder.nameText.setTextColor(selectedTextColor);
                holder.itemView.setBackgroundColor(selectedBgColor);
                holder.lineView.setBackgroundColor(selectedLineColor);
            } else {
                holder.nameText.setTextColor(unselectedTextColor);
                holder.itemView.setBackgroundColor(unselectedBgColor);
                holder.lineView.setBackgroundColor(unselectedLineColor);
            }


            return convertView;
        }
    }

}

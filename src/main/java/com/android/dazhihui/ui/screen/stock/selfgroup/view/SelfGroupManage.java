/*
 * Shows the stock groups returned by SelfGroupManager, except the one at index 0, as rows with a
 * delete icon and an edit icon each. init inflates the layout and wires the edit toggle and the
 * header. It then registers a local receiver for the group-changed action, builds the rows through
 * refreshList and applies the colours. refreshList stores each row's icons in two parallel arrays,
 * and updateEditVisibility shows or hides those icons according to the edit toggle's selected
 * state. The receiver registered in init is removed in onDestroy.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.entity.SelfGroupItem;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.DrawableUtil;
import com.android.dazhihui.util.PreferenceStore;

import java.util.List;

/**
 * 自选股分组管理
 */
public class SelfGroupManage extends BaseActivity implements DzhHeader.TitleListener {

    /**
     * Each time the group-changed action is received, this receiver rebuilds the whole list.
     */
    private BroadcastReceiver groupChangeReceiver;
    /**
     * UI
     */
    private DzhHeader header;
    private View v1;
    private View v2;
    private View v3;
    private TextView cTvSelf, cTvCapital;
    private TextView cTvMy;
    private FrameLayout flHead;
    private LinearLayout llMain;
    private LinearLayout ll;
    private TextView tvEdit;
    /**
     * Parallel arrays with one slot per shown row, so their length is the group count minus one,
     * and slot i holds the icons for group i+1. Both are null when there are fewer than two
     * groups, which makes updateEditVisibility return at once.
     */
    private ImageView[] deleteIs=null;
    private ImageView[] editIs=null;

    @Override
    protected void init(Bundle arg0) {
        setContentView(R.layout.self_group_manage_layout);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        ll = (LinearLayout) findViewById(R.id.ll);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        cTvSelf = (TextView) findViewById(R.id.tvSelf);
        cTvCapital = (TextView) findViewById(R.id.tvCapital);
        flHead = (FrameLayout) findViewById(R.id.flHead);
        cTvMy = (TextView) findViewById(R.id.tvMy);

        // 编辑按钮 点击事件
        tvEdit.setOnClickListener(view -> {
            // The selected state of tvEdit acts as the edit-mode flag: selected means the icons
            // are shown and the label reads "完成".
            if (tvEdit.isSelected()) {
                tvEdit.setSelected(false);
                tvEdit.setText("编辑");
            } else {
                tvEdit.setSelected(true);
                tvEdit.setText("完成");
            }
            // Applies the new mode to the icons of the rows that already exist.
            updateEditVisibility();
        });

        header = (DzhHeader) findViewById(R.id.title);
        header.create(this, this);

        IntentFilter groupChangeFilter = new IntentFilter(
                "com.android.dazhihui.action.SELF_GROUP_CHANGED");
        groupChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshList();
            }
        };
        // Only broadcasts sent through LocalBroadcastManager in this process reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(groupChangeReceiver,
                groupChangeFilter);
        // Edit mode is switched on before the first refreshList so that the first build shows the
        // icons.
        tvEdit.setSelected(true);
        tvEdit.setText("完成");
        refreshList();
        applyLookFace();
    }

    /**
     * Colours the fixed parts of the screen from the look face current at call time; the colours
     * of each row are set separately in refreshList.
     */
    private void applyLookFace() {
        if (SettingManager.getInstance().getLookFace() == LookFace.WHITE) {
            llMain.setBackgroundColor(0xfff7f7f8);
            v1.setBackgroundColor(0xffeeeeee);
            v2.setBackgroundColor(0xffeeeeee);
            v3.setBackgroundColor(0xffeeeeee);
            cTvSelf.setBackground(new ColorDrawable(Color.WHITE));
            cTvSelf.setTextColor(0xff333333);
            cTvCapital.setBackground(new ColorDrawable(Color.WHITE));
            cTvCapital.setTextColor(0xff333333);
            flHead.setBackground(null);
            cTvMy.setTextColor(0xff666666);
            tvEdit.setTextColor(getResources().getColorStateList(R.color.option_stock_tab_selector));
        } else {
            llMain.setBackgroundColor(0xff1b1f2a);
            v1.setBackgroundColor(0xff000000);
            v2.setBackgroundColor(0xff000000);
            v3.setBackgroundColor(0xff000000);
            cTvSelf.setBackground(new ColorDrawable(0xff1b1f2a));
            cTvSelf.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
            cTvCapital.setBackground(new ColorDrawable(0xff1b1f2a));
            cTvCapital.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
            flHead.setBackgroundColor(0xff262a35);
            cTvMy.setTextColor(0xff666666);
            tvEdit.setTextColor(getResources().getColorStateList(R.color.option_stock_tab_selector_black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupChangeReceiver);
    }

    @SuppressWarnings(value = {"unchecked"})
    private void refreshList() {
        // 刷新页面
        ll.removeAllViews();
        // The group at index 0 is never drawn as a row; its id is used as the fallback selected id
        // when the selected group is deleted.
        List<SelfGroupItem> sgis = SelfGroupManager.getInstance().getGroups();
        // An empty or single-group list draws nothing and clears both icon arrays.
        if (sgis.size() > 1) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // For example, 4 groups give arrays of length 3, filled by the rows for indices 1 to
            // 3.
            deleteIs = new ImageView[sgis.size() - 1];
            editIs = new ImageView[sgis.size() - 1];
            for (int i = 1; i < sgis.size(); i++) {
                View view = inflater.inflate(R.layout.self_group_manage_item_layout, null);
                View v = view.findViewById(R.id.v);
                ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                deleteIs[i - 1] = ivDelete;
                ivDelete.setOnClickListener(v13 -> {
                    // The group is read from the tag set on the icon below rather than taken from
                    // the loop index.
                    final SelfGroupItem item = (SelfGroupItem) v13.getTag();
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getResources().getString(R.string.warn));
                    dialog.setContent("删除分组将同时删除分组内自选股，确定要删除该分组？");
                    // The delete request goes to the manager only after the user confirms in the
                    // dialog.
                    dialog.setConfirmButton(getResources().getString(R.string.confirm), () -> SelfGroupManager.getInstance().deleteGroup(new SelfGroupCallback<String, String>() {

                        @Override
                        public void onSuccess(String t) {
                            // If the deleted group was the stored selected group, the stored id is
                            // moved to the first group's id so that it does not name a removed
                            // group.
                            if (String.valueOf(item.getId()).equals(PreferenceStore.getInstance(
                                    SelfGroupManage.this).getString("SELF_GROUP_SELECTED_ID_TAG"))) {
                                PreferenceStore.getInstance(SelfGroupManage.this)
                                        .putString("SELF_GROUP_SELECTED_ID_TAG",
                                                String.valueOf(sgis.get(0).getId()));
                            }
                            showShortToast(t);
                        }

                        @Override
                        public void onFailure(String error) {
                            showShortToast(error);
                        }
                    }, item));
                    dialog.setCancelButton(getResources().getString(R.string.cancel), null);
                    dialog.showFrom(this);
                });
                ivDelete.setTag(sgis.get(i));
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                tvName.setText(sgis.get(i).getName());
                ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
                editIs[i - 1]=ivEdit;
                ivEdit.setOnClickListener(v12 -> {
                    SelfGroupItem item = (SelfGroupItem) v12.getTag();
                    Bundle bundle1 = new Bundle();
                    // Opens GroupOperationDialog with type 1 plus the group's id and name, taken
                    // from the icon's tag.
                    bundle1.putInt("type", 1);
                    bundle1.putLong("groupId", item.getId());
                    bundle1.putString("groupName", item.getName());
                    startActivity(GroupOperationDialog.class, bundle1);
                });
                ivEdit.setTag(sgis.get(i));

                // Each row is coloured here on creation, matching the look face current at the
                // time of the build.
                if (SettingManager.getInstance().getLookFace() == LookFace.WHITE) {
                    view.setBackgroundColor(Color.WHITE);
                    v.setBackgroundColor(0xffeeeeee);
                    tvName.setTextColor(0xff333333);
                    ivEdit.setImageDrawable(DrawableUtil.getDrawable(this,
                            R.drawable.selfstock_menu_edit_image));
                } else {
                    view.setBackgroundColor(0xff1b1f2a);
                    v.setBackgroundColor(0xff000000);
                    tvName.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
                    ivEdit.setImageDrawable(DrawableUtil.getTintedDrawable(this,
                            R.drawable.selfstock_menu_edit_image,getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected)));
                }
                ll.addView(view);
            }
        }else {
            editIs=null;
            deleteIs=null;
        }
        // Runs after both branches so that freshly built icons follow the current edit toggle.
        updateEditVisibility();
    }

    private void updateEditVisibility() {
        // This guard covers the case of fewer than two groups, where no icons exist.
        if (deleteIs==null||editIs==null){
            return;
        }
        int visibility=tvEdit.isSelected()?View.VISIBLE:View.GONE;
        for (int i = 0; i < deleteIs.length; i++) {
            deleteIs[i].setVisibility(visibility);
            editIs[i].setVisibility(visibility);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "自选股分组管理";
        config.listener = view -> {
            // The header reports which button was pressed through the view tag; tag 0 closes the
            // screen, and every tag is reported back as handled.
            if ((int) view.getTag() == 0) {
                finish();
            }
            return true;
        };
    }

    @Override
    public void getTitle(DzhHeader headerView) {
        // Keeps the header reference so that changeLookFace can restyle it.
        header = headerView;
    }


    @Override
    protected void changeLookFace(LookFace newFace) {
        super.changeLookFace(newFace);
        // Only WHITE and BLACK are forwarded to the header; the list colours are set only by
        // applyLookFace and refreshList.
        if (newFace != null) {
            switch (newFace) {
                case WHITE:
                    if (header != null) {
                        header.changeLookFace(newFace);
                    }
                    break;
                case BLACK:
                    if (header != null) {
                        header.changeLookFace(newFace);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Reads its mode from the intent extras, fills the name box when renaming, and on confirm hands
 * the trimmed name to SelfGroupManager's addGroup or renameGroup. The screen closes only from the
 * callback's success branch or from cancel; a failure just shows its message and leaves the dialog
 * open for another try.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.manager.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupCallback;

/**
 * Asks for a group name: type 0 adds a self-stock group, type 1 renames the group groupId (its
 * current name in groupName). Closes once the change is made.
 */
public class GroupOperationDialog extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.group_operation_dialog_layout);
        // Missing extras become an empty bundle, so type defaults to 0 (add) and groupId to 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        final int type = extras.getInt("type", 0);
        final long groupId = extras.getLong("groupId");
        final EditText etName = (EditText) findViewById(R.id.etGroupName);
        ((TextView) findViewById(R.id.tvTitle)).setText(type == 1 ? "修改分组名称" : "添加分组");
        if (type == 1) {
            etName.setText(extras.getString("groupName"));
        }
        findViewById(R.id.btnCancel).setOnClickListener(v -> finish());
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // A blank or all-space name is refused before the manager is called.
            if (TextUtils.isEmpty(name)) {
                showShortToast("请输入分组名称！");
                return;
            }
            SelfGroupCallback<String, String> callback = new SelfGroupCallback<String, String>() {
                @Override
                public void onSuccess(String result) {
                    // The message shown is the result text the manager passes back.
                    showShortToast(result);
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    showShortToast(error);
                }
            };
            // Any type other than 1 adds a group.
            if (type == 1) {
                SelfGroupManager.getInstance().renameGroup(groupId, name, callback);
            } else {
                SelfGroupManager.getInstance().addGroup(name, callback);
            }
        });
    }
}

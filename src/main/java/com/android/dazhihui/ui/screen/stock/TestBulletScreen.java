/*
 * Shows a notice chosen by the "screenId" extra and then routes the user onward. Ids 1 and 2 hand
 * over to ActivityStackManager's bulletin view and finish when it is dismissed. Id 10 shows a risk
 * prompt whose acceptance is written to LocalDatabase, and other ids show SettingManager's
 * bulletin text. Each dialog answer goes to handleChoice, which uses screenId to decide whether to
 * open the next screen before finishing and then clears the stored bulletin text. onCreateDialog
 * builds an update prompt from SettingManager's version strings for ids 1 and 2.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.BulletinView;
import com.android.dazhihui.util.ActivityStackManager;

public class TestBulletScreen extends BaseActivity {
    private int screenId;
    private String title;
    private String nextUrl;
    private AlertDialog updateDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.bullet_layout);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, nothing else is set up and no dialog is shown.
        if (extras == null) {
            return;
        }
        this.screenId = extras.getInt("screenId");
        this.title = extras.getString("title");
        // nextUrl defaults to "" when the extra is absent; it is read only by the bulletin path
        // for ids 1 and 2.
        this.nextUrl = extras.getString("nexturl", "");
        if (this.title == null) {
            this.title = this.getString(R.string.gonggao);
        }
        // Dialogs are launched only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            if (this.screenId == 1 || this.screenId == 2) {
                // This path never reaches handleChoice; dismissing the bulletin just finishes this
                // screen.
                ActivityStackManager.getInstance().showBulletin(false, true, this.nextUrl, new BulletinView.BulletinListener() {
                    @Override
                    public void onDismiss() {
                        TestBulletScreen.this.finish();
                    }
                });
                return;
            }
            this.showNoticeDialog(this.screenId);
        }
    }


    /**
     * Id 10 gets the fixed risk prompt, where only the agree button counts as acceptance. Every
     * other id shows the stored bulletin text, and each way of leaving that dialog counts as
     * acceptance.
     */
    private void showNoticeDialog(int sId) {
        BaseDialog dialog = new BaseDialog();
        if (sId == 10) {
            // The stored bulletin text is cleared up front, because this prompt shows fixed
            // content instead.
            SettingManager.getInstance().setBulletinWords(null);
            dialog.setTitle(this.title);
            dialog.setContent("风险提醒");
            dialog.setConfirmButton(this.getString(R.string.agree), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    LocalDatabase localDatabase = LocalDatabase.getInstance();
                    // Writing 0 under "FIRST_WARN" records the acceptance, and the database is
                    // closed before routing on.
                    localDatabase.putInt("FIRST_WARN", 0);
                    localDatabase.closeCursorAndDatabase();
                    TestBulletScreen.this.handleChoice(true);
                }
            });
            dialog.setCancelButton(this.getString(R.string.quit), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleChoice(false);
                }
            });
            // The search and cancel callbacks count as declining, the same as the quit button.
            // Declining with id 10 only finishes the screen.
            dialog.setSearchListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleChoice(false);
                }
            });
            dialog.setCancelListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleChoice(false);
                }
            });
            dialog.showFrom(this);
        } else {
            dialog.setTitle(this.title);
            dialog.setContent(SettingManager.getInstance().getBulletinWords());
            dialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleChoice(true);
                }
            });
            // For these ids the search and cancel callbacks count as confirming, so every exit
            // takes the accept branch of handleChoice.
            dialog.setSearchListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleChoice(true);
                }
            });
            dialog.setCancelListener(new BaseDialog.OnDialogListener() {
                @Override
                public void onListener() {
                    TestBulletScreen.this.handleChoice(true);
                }
            });
            dialog.showFrom(this);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
            case 2:
                this.title = this.getString(R.string.xtsjts);
                this.getString(R.string.xzsj);
                this.getString(R.string.xczs);
                break;
            default:
                break;
        }
        if (id != 1 && id != 2) {
            return null;
        }
        ScrollView updateView = (ScrollView) LayoutInflater.from(this).inflate(R.layout.update_layout, null);
        TextView nowVersionText = (TextView) updateView.findViewById(R.id.update_tx01);
        TextView newVersionText = (TextView) updateView.findViewById(R.id.update_tx02);
        TextView bulletinText = (TextView) updateView.findViewById(R.id.update_tx03);
        View cancelMenu = updateView.findViewById(R.id.update_cancel_menu);
        View okMenu = updateView.findViewById(R.id.update_ok_menu);
        CheckBox checkBox = (CheckBox) updateView.findViewById(R.id.update_cb);
        View checkBoxGroup = updateView.findViewById(R.id.update_cb_group);
        checkBox.setChecked(false);
        checkBoxGroup.setVisibility(View.GONE);
        nowVersionText.setText(this.getString(R.string.nowversion) + SettingManager.getInstance().getVersion());
        newVersionText.setText(this.getString(R.string.newversion) + SettingManager.getInstance().getNewVersion());
        bulletinText.setText(SettingManager.getInstance().getBulletinWords());
        cancelMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TestBulletScreen.this.updateDialog != null) {
                    TestBulletScreen.this.updateDialog.dismiss();
                }
                TestBulletScreen.this.handleChoice(false);
            }
        });
        okMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TestBulletScreen.this.updateDialog != null) {
                    TestBulletScreen.this.updateDialog.dismiss();
                }
                TestBulletScreen.this.handleChoice(true);
            }
        });
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }
        this.updateDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_dialog_Transparent))
                .setView(updateView).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the update dialog counts as declining.
                        TestBulletScreen.this.handleChoice(false);
                    }
                }).create();
        return this.updateDialog;
    }

    /**
     * On accept, ids 0 and 10 open the next screen and finish, ids 1, 2 and 3 just finish, and any
     * other id stays open. On decline, id 1 opens the next screen first, and every id finishes.
     * Example: id 5 confirming leaves the screen open. The bulletin text is cleared in all cases.
     */
    private void handleChoice(boolean flag) {
        if (flag) {
            if (this.screenId == 0 || this.screenId == 10) {
                this.openNextScreen();
                this.finish();
            } else if (this.screenId == 1 || this.screenId == 2) {
                this.finish();
            } else if (this.screenId == 3) {
                this.finish();
            }
        } else {
            if (this.screenId == 1) {
                this.openNextScreen();
            }

            this.finish();
        }

        SettingManager.getInstance().setBulletinWords(null);
    }

    private void openNextScreen() {
        // On first run the guide screen opens with "gallry" set to 1; otherwise IntentFactory
        // builds the intent from an ActionRequest with code 2.
        if (AppConfig.getInstance().isFirstRun()) {
            Bundle bundle = new Bundle();
            bundle.putInt("gallry", 1);
            Intent intent = new Intent(this, LeadScreen.class);
            intent.putExtras(bundle);
            this.startActivity(intent);
        } else {
            this.startActivity(IntentFactory.dispatch(new ActionRequest(this, null, 2)));
        }

    }
}

/*
 * Runs the confirmation flow when a user picks a broker from a list. chooseBroker checks the
 * broker's recommendation fields, its status codes and whether its role name differs from the one
 * passed in. It then either shows one of three warning dialogs or goes straight to finishChoose,
 * and the confirm button of each warning dialog also leads to finishChoose. On the account-opening
 * path finishChoose stores the broker locally and closes the activity with RESULT_OK; otherwise it
 * shows a final confirmation that can post the choice to the server through saveBrokerChoice. The
 * loading dialog is state shared across calls: showLoading creates it once and hideLoading
 * dismisses it in both network callbacks.
 */
package com.torvotra.ui.broker;

import android.app.Activity;
import android.text.TextUtils;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.beans.account.BrokerDepartment;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.ProgressDialog2;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.ChooseDialog;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import org.json.JSONObject;

public class BrokerChooser {
    /**
     * Created lazily by showLoading with the first activity passed in and reused afterwards, so a
     * later call with another activity still shows the dialog bound to the first one.
     */
    private ProgressDialog2 loadingDialog;

    /**
     * Final step of the non-account-opening path: shows the broker as name(role name), and the
     * right button either hands off to the host activity or saves the choice on the server, while
     * the left button only closes the dialog.
     */
    private void showChooseConfirm(final Activity activity, final Broker broker){
        final CommonDialog dialog = DialogFactory.createChoiceDialog(activity, StringUtils.formatBrokerText(activity, broker.name + "(" + broker.roleName + ")"), null);
        dialog.setRightButtonText(activity.getString(R.string.sure));
        dialog.show();
        dialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                // Activities implementing the BrokerDetailHost marker interface handle the
                // selection themselves through selectBroker, so no request is sent from here.
                if (activity instanceof BrokerDetailHost){
                    ((BrokerDetailActivity) activity).selectBroker();
                } else {
                    saveBrokerChoice(activity, broker);
                }
            }
        });
    }

    /**
     * Builds the save request from the common parameters, the department stored in the login
     * session and the chosen broker's id, then posts it; on success the server's broker object
     * replaces the session copy before the detail screen opens.
     */
    private void saveBrokerChoice(final Activity activity, Broker broker) {
        JSONObject json = new JSONObject();
        RequestParamUtils.putCommonParams(json);
        try {
            // Any exception while reading the department or filling the JSON is only printed, so
            // the request is still sent with whatever fields were set before the failure.
            BrokerDepartment department = LoginSessionManager.loadBrokerDepartment(activity);
            json.put("roleName",department.roleName);
            json.put("province",department.province);
            json.put("role",department.role);
            json.put("roleCode",department.roleCode);
            json.put("city",department.city);
            json.put("bid",broker.id);
        } catch (Exception e){
            e.printStackTrace();
        }
        String url = NetUtils.getBaseUrl() + "cuser/regsavebroker";
        showLoading(activity);
        NetUtils.postJsonRequest(url, json, new ResponseCallback() {
            @Override
            public void onRequestSuc(int errCode, String msg, JSONObject data) {
                hideLoading();
                if (errCode == 0){
                    // The broker object sits at data.buser; if either level is missing the session
                    // is left unchanged, but the success toast and the navigation still happen.
                    JSONObject obj = data.optJSONObject("data");
                    JSONObject json = null;
                    if (obj != null){
                        json = obj.optJSONObject("buser");
                    }
                    if (json != null){
                        LoginSessionManager.saveBrokerJson(activity, json);
                    }
                    ToastUtils.showToast(activity, "选择成功");
                    // Reloads the broker from the session instead of using the method argument, so
                    // the detail screen shows the server's version whenever one was saved.
                    Broker broker = LoginSessionManager.loadBroker(activity);
                    BrokerDetailActivity.start(activity, broker,false, false);
                    // The chooser activity is finished after the detail screen starts, so it drops
                    // out of the back stack.
                    activity.finish();
                } else {
                    // The server's message is preferred; the fixed failure text is used only when
                    // StringUtils.hasText rejects the message.
                    if (StringUtils.hasText(msg)){
                        ToastUtils.showToast(activity, msg);
                    } else {
                        ToastUtils.showToast(activity, "选择失败");
                    }
                }
            }

            @Override
            public void onRequestFail(String msg) {
                hideLoading();
                ToastUtils.showToast(activity, "选择失败");
            }
        });
    }

    /**
     *
     * @param activity
     * @param isFromOpen 是否开户页面
     * @param broker 经纪人信息
     * @param roleName 营业部名称
     */
    public void chooseBroker(final Activity activity,final boolean isFromOpen, final Broker broker, String roleName){
        // A null broker ends the flow with a toast and no dialog.
        if (broker == null){
            ToastUtils.showToast(activity,"客户经理信息为空");
            return;
        }

        // Example: recommBrokerID "7", id "9" and recommBrokerStatus 4 give the
        // recommendation-change dialog; status 2 with recommBrokerIdStatus 1 gives the simple
        // confirm; status 2 with recommBrokerIdStatus 0 falls through to the role-name check.
        if (isFromOpen) {//开户页面 已选中判断
            if (broker.recommBrokerID !=null && !broker.recommBrokerID.equals(broker.id)) {
                if (broker.recommBrokerStatus == 4){//推荐中弹框变更
                    showRecommendConfirm(activity, broker, isFromOpen);
                } else {
                    if (broker.recommBrokerStatus != 4 && broker.recommBrokerIdStatus != 0){//已完成弹框选择提示
                        showSimpleConfirm(activity, broker, isFromOpen);
                    } else {//未完成完成选择
                        // The role check applies only when both role names are non-empty; if
                        // either is empty the broker is saved without a prompt.
                        if (!TextUtils.isEmpty(broker.roleName) && !TextUtils.isEmpty(roleName) && !broker.roleName.equals(roleName)){ //营业部与开户不一致 弹框提示
                            showRoleChangeConfirm(activity, broker, isFromOpen, roleName, broker.roleName);
                        } else {
                            finishChoose(activity, broker, isFromOpen);//未变更保存
                        }
                    }
                }
            }else{
                //营业部不一致
                if (!TextUtils.isEmpty(broker.roleName) && !TextUtils.isEmpty(roleName) && !broker.roleName.equals(roleName)){ //营业部与开户不一致 弹框提示
                    showRoleChangeConfirm(activity, broker, isFromOpen, roleName, broker.roleName);
                } else {
                    finishChoose(activity, broker, isFromOpen);//未变更保存
                }
            }

        } else {//非开户选择，已选中判断
            // This path warns only when the broker's role name equals the passed one and a
            // non-empty recommended broker name differs from this broker's name; every other case
            // goes straight to finishChoose, which here shows the final confirmation.
            if (!TextUtils.isEmpty(broker.roleName) && broker.roleName.equals(roleName) && !TextUtils.isEmpty(broker.recommBrokerName) && !broker.recommBrokerName.equals(broker.name)){
                if (broker.recommBrokerStatus == 4){
                    showRecommendConfirm(activity, broker, isFromOpen);//推荐中弹框
                } else {
                    if (broker.recommBrokerStatus != 4 && broker.recommBrokerIdStatus != 0){//已完成弹框选择提示
                        showSimpleConfirm(activity, broker, isFromOpen);
                    } else {
                        finishChoose(activity, broker, isFromOpen);
                    }
                }
            } else {
                finishChoose(activity, broker, isFromOpen);
            }

        }
    }

    //推荐更改弹框
    private void showRecommendConfirm(final Activity activity, final Broker broker, final boolean isFromOpen) {
        // Shows the chosen broker and the currently recommended broker side by side, each as
        // name(role name); confirming continues to finishChoose and cancelling drops the choice.
        final CommonDialog dialog = DialogFactory.createTitledDialog(activity, StringUtils.formatBrokerPair(activity,
                broker.name + "(" + broker.roleName + ")",
                broker.recommBrokerName + "(" + broker.recommBrokerRoleName + ")")
                , "友情提醒", null);
        dialog.setRightButtonText(activity.getString(R.string.sure));
        dialog.show();
        dialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
            @Override
            public void onRightClick() {
                dialog.dismiss();
                finishChoose(activity, broker, isFromOpen);
            }
        });
    }

    //观察页面任务完成确认提示
    private void showSimpleConfirm(final Activity activity, final Broker broker, final boolean isFromOpen) {
        // Uses the shared popup dialog with no custom text; onContinue proceeds to finishChoose,
        // while onLater only dismisses.
        final ChooseDialog dialog = DialogFactory.createPopupDialog(activity, null);
        dialog.show();
        dialog.setListener(new ChooseDialog.ChooseListener() {
            @Override
            public void onLater() {
                dialog.dismiss();
            }
            @Override
            public void onContinue() {
                dialog.dismiss();
                finishChoose(activity, broker, isFromOpen);
            }
        });
    }

    //营业部变更
    private void showRoleChangeConfirm(final Activity activity, final Broker broker, final boolean isFromOpen, String roleName, String recommBrokerName) {
        // Callers pass the broker's own role name as the last argument, so the message contrasts
        // the role name passed to chooseBroker with the broker's role name.
        final CommonDialog dialog = DialogFactory.createChoiceDialog(activity, StringUtils.formatRoleChange(activity, roleName, recommBrokerName), null);
        dialog.setRightButtonText(activity.getString(R.string.sure));
        dialog.show();
        dialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }
            @Override
            public void onRightClick() {
                dialog.dismiss();
                finishChoose(activity, broker, isFromOpen);
            }
        });
    }

    //选中经纪人，开户保存并返回 非开户提示
    private void finishChoose(Activity activity, Broker broker, boolean isFromOpen){
        // Account opening: the broker and its role are stored as defaults and the caller receives
        // RESULT_OK; this path makes no server request.
        if (isFromOpen){
            LoginSessionManager.saveDefaultBroker(activity,broker);
            LoginSessionManager.saveDefaultBrokerRole(activity, broker);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            showChooseConfirm(activity, broker);
        }
    }

    protected void showLoading(final Activity context){
        if (loadingDialog == null){
            loadingDialog = new ProgressDialog2(context);
            loadingDialog.setMessage("加载中...");
        }
        // Skips show when the dialog is already visible, so overlapping requests keep a single
        // dialog.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading(){
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}

/*
 * Shows the user's current identity card details fetched from cuser/getidentity and offers one
 * button whose action depends on the update state in process. loadIdCardInfo fills oldInfoBean
 * from the response, then fillViews copies it into the text views and picks the button label and
 * failure-reason visibility. A tap either opens the progress page or, for a new or failed update,
 * starts the photo upload step with the current card number. The result page posts a FlagValue
 * back through EventBus, and onEvent then closes this screen or reloads it.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.updateIdCard.event.FlagValue;
import com.obdatro.imaster.trade.updateIdCard.beans.OldIDCardInfoBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 身份证信息界面<br/>
 */
public class IDCardInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set VISIBLE only in loadIdCardInfo, after a response has been parsed into oldInfoBean.
     */
    private ScrollView containerView;// 主体
    private TextView idCardNumberTv;//身份证号码
    private TextView startTimeTv;//起始日
    private TextView endTimeTv;//到期日
    private TextView nameTv;//姓名
    private TextView addressTv;//证件地址
    private TextView organizationTv;//签发机关
    private TextView sexTv;//性别
    private TextView birthdayTv;//生日
    /**
     * Visible only when process is "2", the failed case.
     */
    private TextView failureReasonTv;//失败原因

    /**
     * Both its label and its click target depend on oldInfoBean.process.
     */
    private Button updateInfoBtn;//操作按钮

    /**
     * Null until the first successful load, and onClick and onEvent ignore input while it is null;
     * each successful reload replaces it with a new instance.
     */
    private OldIDCardInfoBean oldInfoBean;//数据模型


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the FlagValue posts from IDCardInfoResultActivity; onDestroy balances this
        // with unregister.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_update_id_card_info);

        BaseTitle titleView = (BaseTitle) findViewById(R.id.title);
        titleView.setTitleContent(getString(R.string.identity_card_information));
        showBackButton();

        containerView = (ScrollView) findViewById(R.id.views_container_ll);
        idCardNumberTv = (TextView) findViewById(R.id.id_card_number_tv);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        addressTv = (TextView) findViewById(R.id.id_card_address_tv);
        organizationTv = (TextView) findViewById(R.id.organization_tv);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        failureReasonTv = (TextView) findViewById(R.id.failure_reason_tv);

        updateInfoBtn = (Button) findViewById(R.id.update_info_btn);
        updateInfoBtn.setOnClickListener(this);

        // The first request goes out only after every view is bound, so the callback can write
        // into them.
        loadIdCardInfo();
    }

    // 结果页打开后:标记为修改进行中,需要时关闭本界面,否则重新加载
    public void onEvent(FlagValue flag) {
        // An event that arrives before any data has loaded is dropped entirely: no finish and no
        // reload.
        if (this.oldInfoBean != null) {
            // Marking the cached state as in progress first means a tap before the reload returns
            // already opens the progress page.
            this.oldInfoBean.process = "1";
            // The result page posts true when it opens after a submission (source 0) and false
            // when it opens as a progress check (source 1), so the first case closes this screen
            // and the second refreshes it from the server.
            if (flag.enabled) {
                finish();
            } else {
                loadIdCardInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_info_btn && this.oldInfoBean != null) {
            // process "1" opens progress, "0" or "2" starts a new update, and any other value,
            // including empty, makes the tap do nothing.
            if ("1".equals(this.oldInfoBean.process)) {// 进度查看键
                // Source 1 puts the result page into progress mode, which also makes it post
                // FlagValue(false) back here.
                IDCardInfoResultActivity.start(this, 1);
            } else if ("0".equals(this.oldInfoBean.process) || "2".equals(this.oldInfoBean.process)) {
                // 更新键和重新更新键
                if (this.oldInfoBean != null && !StringUtils.isEmpty(this.oldInfoBean.idno)) {
                    // An empty idno blocks the update flow, since the number is handed to the next
                    // step.
                    UploadCredPhotoActivity.start(this, this.oldInfoBean.idno);
                }
            }
        }
    }

    public void loadIdCardInfo() {
        showLoading();

        JSONObject params = new JSONObject();
        try {
            // A failure while filling params is only logged, and the request below is still sent
            // with whatever was added.
            RequestParamUtils.putCustomerParams(params);
            NetUtils.putCreditParams(params, this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/getidentity", params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int retcode, String retmsg, JSONObject resp) {
                dismissLoading();
                // When retcode is 0 but resp or data is missing, the screen stays unchanged and no
                // toast is shown.
                if (retcode == 0) {
                    if (resp != null) {
                        JSONObject data = resp.optJSONObject("data");
                        if (data != null) {
                            try {
                                oldInfoBean = new OldIDCardInfoBean();
                                oldInfoBean.custname = data.optString("custname");
                                oldInfoBean.idbegindate = data.optString("idbegindate");
                                String idenddate = data.optString("idenddate");
                                // An end date of 3000-12-31 is shown as 长期 instead of the raw
                                // date, the same text the confirm screen treats as having no end
                                // date.
                                if ("3000-12-31".equals(idenddate)) {
                                    oldInfoBean.idenddate = "长期";
                                } else {
                                    oldInfoBean.idenddate = idenddate;
                                }
                                oldInfoBean.idno = data.optString("idno");
                                oldInfoBean.addr = data.optString("addr");
                                oldInfoBean.policeorg = data.optString("policeorg");
                                oldInfoBean.sex = data.optString("sex");
                                oldInfoBean.birthday = data.optString("birthday");
                                oldInfoBean.process = data.optString("process");
                                /**
                                 * process: 0:没有提交
                                 * 过修改, 1 修改进行中, 2 最近一次修改申请失败
                                 */
                                oldInfoBean.reason = data.optString("reason");

                                // The views are filled before they are made visible, so they
                                // appear with values already set.
                                fillViews();
                                containerView.setVisibility(View.VISIBLE);
                                updateInfoBtn.setVisibility(View.VISIBLE);
                            } catch (Exception exc) {
                                // A parse failure is only logged; the loading indicator has
                                // already been dismissed and the hidden views keep their state.
                                exc.printStackTrace();
                            }
                        }
                    }

                } else {
                    // The server's message is shown when there is one, with the generic network
                    // error string as the fallback.
                    if (StringUtils.isNotEmpty(retmsg)) {
                        ToastUtils.show(IDCardInfoActivity.this, retmsg);
                    } else {
                        ToastUtils.show(IDCardInfoActivity.this, getString(R.string.network_net_error));
                    }
                }
            }

            @Override
            public void onRequestFail(String error) {
                dismissLoading();
                if (StringUtils.isNotEmpty(error)) {
                    ToastUtils.show(IDCardInfoActivity.this, error);
                } else {
                    ToastUtils.show(IDCardInfoActivity.this, getString(R.string.network_net_error));
                }
            }
        });
    }

    /**
     * Called only right after oldInfoBean is assigned, so it relies on the bean being non-null;
     * each view is still checked for null.
     */
    private void fillViews() {
        if (nameTv != null) {
            nameTv.setText(oldInfoBean.custname);
        }
        if (startTimeTv != null) {
            startTimeTv.setText(oldInfoBean.idbegindate);
        }
        if (endTimeTv != null) {
            endTimeTv.setText(oldInfoBean.idenddate);
        }
        if (idCardNumberTv != null) {
            idCardNumberTv.setText(oldInfoBean.idno);
        }
        if (addressTv != null) {
            addressTv.setText(oldInfoBean.addr);
        }
        if (organizationTv != null) {
            organizationTv.setText(oldInfoBean.policeorg);
        }
        if (sexTv != null) {
            sexTv.setText(oldInfoBean.sex);
        }
        if (birthdayTv != null) {
            birthdayTv.setText(oldInfoBean.birthday);
        }

        if (updateInfoBtn != null) {
            // For example, "2" gives 重新更新, "1" gives 查看更新进度, and any other value, "0" or empty
            // included, gives 更新有效期.
            if ("2".equals(oldInfoBean.process)) {
                updateInfoBtn.setText("重新更新");
            } else if ("1".equals(oldInfoBean.process)) {
                updateInfoBtn.setText("查看更新进度");
            } else {
                updateInfoBtn.setText("更新有效期");
            }
        }

        if (failureReasonTv != null) {
            // Hiding the reason in every other state clears a reason left over from an earlier
            // load once a reload reports a new state.
            if ("2".equals(oldInfoBean.process)) {
                failureReasonTv.setVisibility(View.VISIBLE);
                failureReasonTv.setText(oldInfoBean.reason);
            } else {
                failureReasonTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops FlagValue events from reaching an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows the outcome of an identity update, either right after a submission (page_from 0) or as a
 * progress check (any other value). During onCreate it posts IdCardResultOpenedEvent, which closes
 * the confirm screen, and a FlagValue that tells the info screen to close after a submission or to
 * reload after a progress check. It then fetches the request's create_time from
 * cuser/getfreshidstatus and passes it to IDCardResultView together with the mode. The button only
 * closes this page.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardResultOpenedEvent;
import com.obdatro.imaster.trade.updateIdCard.event.FlagValue;
import com.obdatro.imaster.trade.updateIdCard.view.IDCardResultView;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.StringUtils;
import com.jalvirex.adf.ui.AppHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class IDCardInfoResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * A missing extra reads as 0, which selects submission mode.
     */
    private int pageFrom;// 0 提交成功  1 更新进度
    private IDCardResultView resultView;
    private Button commitBtn;

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, IDCardInfoResultActivity.class);
        intent.putExtra("page_from", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted before the layout is set, so any subscriber registered at that moment, such as
        // the confirm screen, reacts at once.
        EventBus.getDefault().post(new IdCardResultOpenedEvent());

        setContentView(R.layout.activity_id_card_info_result);
        BaseTitle titleView = (BaseTitle) findViewById(R.id.title);
        showBackButton();
        resultView = (IDCardResultView) findViewById(R.id.result_view);

        commitBtn = (Button) findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            pageFrom = intent.getIntExtra("page_from", 0);
        }
        // Any value other than 0 takes the progress branch.
        if (pageFrom == 0) {
            EventBus.getDefault().post(new FlagValue(true));
            titleView.setTitleContent("提交完成");
            commitBtn.setText("完成");
        } else {
            EventBus.getDefault().post(new FlagValue(false));
            titleView.setTitleContent("更新进度");
            commitBtn.setText("知道了");
        }
        loadStatus();
    }

    public void loadStatus() {
        showLoading();
        // A failure while filling params is only logged, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            AppHelper.putCommonParams(params);
            NetUtils.putCreditParams(params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/getfreshidstatus",
                params, new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int retcode, String retmsg, JSONObject resp) {
                        dismissLoading();
                        if (retcode == 0) {
                            if (resp != null) {
                                JSONObject data = resp.optJSONObject("data");
                                if (data != null) {
                                    try {
                                        String createTime = data.optString("create_time");
                                        // The result view's mode mirrors pageFrom: 0 for a
                                        // submission and 1 for everything else.
                                        if (pageFrom == 0) {
                                            resultView.setResult(0, createTime);
                                        } else {
                                            resultView.setResult(1, createTime);
                                        }
                                        // The view and button are made VISIBLE only here, after a
                                        // parsed response.
                                        resultView.setVisibility(View.VISIBLE);
                                        commitBtn.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (retcode == -1) {//还没有提交过修改申请
                            ToastUtils.show(IDCardInfoResultActivity.this, "没有提交过修改申请!");
                        }
                    }

                    @Override
                    public void onRequestFail(String error) {
                        dismissLoading();
                        if (StringUtils.isNotEmpty(error)) {
                            ToastUtils.show(IDCardInfoResultActivity.this, error);
                        } else {
                            ToastUtils.show(IDCardInfoResultActivity.this,
                                    getString(R.string.network_net_error));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.commit_btn) {
            // Only this page closes; the info screen was already closed or refreshed by the
            // FlagValue posted in onCreate.
            finish();
        }
    }
}

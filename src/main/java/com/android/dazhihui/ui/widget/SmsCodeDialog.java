/*
 * Dialog fragment that asks the trade server to place a voice call carrying a code to phoneNumber,
 * then locks its button for a one-minute countdown. A click first runs checkFrequency against a
 * per-number record in PreferenceStore. If the click is allowed, requestVoiceCode updates that
 * record and sends a TradeRequest, and startCountdown drives a Handler runnable once per second.
 * handleResponse accepts only the reply to the latest request and, on success, stores the number
 * in AccountCache. setPhoneNumber must be called before the button is pressed, since both the
 * record key and the request use the number.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 语音短信 Dialog
 */

public class SmsCodeDialog extends DialogFragment implements ResponseListener {

    //标题
    private TextView titleView;
    //关闭按钮
    private ImageView closeButton;
    //内容
    private TextView contentView;
    //获取短信验证码按钮
    private Button getCodeButton;
    //手机号
    private String phoneNumber;

    //总时间
    private int countdownMillis = 60 * 1000;
    //步进时间
    private int intervalMillis = 1000;
    /**
     * Built in initCountdown and cleared on detach; it reposts itself each interval while
     * countdownMillis stays positive.
     */
    private Runnable countdownTask;
    /**
     * Created in initCountdown on the thread that runs onCreateView, so the countdown updates the
     * button on that same thread.
     */
    private Handler handler;
    //获取短信验证码文案

    private String buttonText;

    /**
     * Only the last request sent is kept; handleResponse ignores replies to any other.
     */
    private TradeRequest request = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed and the window background made transparent before the view is
        // returned, so only the inflated layout's own shape shows.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = createView(inflater);
        bindViews(view);
        setListeners();
        // initCountdown reads the button's label, so it must run after bindViews has found the
        // button.
        initCountdown();
        return view;
    }

    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.jz_custom_dialog, null);
    }

    private void bindViews(View v) {
        titleView = (TextView) v.findViewById(R.id.tv_title);
        closeButton = (ImageView) v.findViewById(R.id.img_close);
        contentView = (TextView) v.findViewById(R.id.tv_content);
        getCodeButton = (Button) v.findViewById(R.id.btn_get);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkFrequency()) {
                    // requestVoiceCode records the send before the network call, so the next
                    // click's frequency check already counts this one.
                    requestVoiceCode();
                    startCountdown();
                }
            }
        });
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private void initCountdown() {
        buttonText = getCodeButton.getText().toString();
        handler = new Handler();
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Worked trace: starting at 60000, the label shows 60, then 59, and so on down to
                // 1, with the value dropping to 0 after that tick; the next run, about 60 s after
                // the click, resets the button.
                if (countdownMillis > 0) {
                    getCodeButton.setBackgroundResource(R.drawable.dialog_shape_jz);
                    getCodeButton.setTextColor(0xFF666666);
                    getCodeButton.setText("等待接通（" + countdownMillis / 1000 + "）秒");
                    getCodeButton.setEnabled(false);
                    // The repost happens before the decrement, but it only runs after this run
                    // returns, so the next label already sees the reduced value.
                    handler.postDelayed(this, intervalMillis);
                    countdownMillis -= intervalMillis;
                } else {
                    resetButton();
                }
            }
        };
    }

    public void startCountdown() {
        // A zero delay makes the first tick run on the next pass of the message loop rather than
        // inside the click handler.
        handler.postDelayed(countdownTask, 0);
    }

    public void resetButton() {
        // Pending ticks are removed and the full minute restored, so the next allowed click starts
        // a fresh count.
        handler.removeCallbacks(countdownTask);
        countdownMillis = 60 * 1000;
        getCodeButton.setBackgroundResource(R.drawable.btn_mobile_jz);
        getCodeButton.setTextColor(getResources().getColor(R.color.white));
        getCodeButton.setText(buttonText);
        getCodeButton.setEnabled(true);
    }


    public void showIfAlive(Activity activity) {
        // The dialog is shown only while the activity exists and is not finishing; the tag passed
        // is an empty string.
        if (activity != null && !activity.isFinishing()) {
            android.app.FragmentManager fm = activity.getFragmentManager();
            show(fm, "");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The normal show commits its transaction and throws IllegalStateException once the
            // host has saved its state; the fallback then adds the fragment with
            // commitAllowingStateLoss instead.
            super.show(manager, tag);
        } catch (IllegalStateException e){
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this,tag);
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pending ticks are stopped and the handler and runnable dropped; a later onCreateView
        // rebuilds both through initCountdown.
        handler.removeCallbacks(countdownTask);
        countdownMillis = 60 * 1000;
        handler = null;
        countdownTask = null;
    }


    @Override
    public void handleResponse(NetRequest netRequest, NetResponse netResponse) {
        // Replies to any earlier request, or replies arriving after detach when getActivity is
        // null, are ignored.
        if (netRequest == request && getActivity() != null) {
            RequestItem item = ((TradeResponse) netResponse).getRequestItem();
            if (RequestItem.isValid(item, getActivity())) {
                QueryResult result = QueryResult.parse(item.getData());
                if (result.isSuccess()) {
                    AccountCache cache = AccountCache.getInstance();
                    // mobileNumbers is grown to two slots if missing or short. Slot 0 gets the phone
                    // number, slot 1 is cleared.
                    if ((AccountCache.mobileNumbers == null) || (AccountCache.mobileNumbers.length < 2))
                        AccountCache.mobileNumbers = new String[2];
                    AccountCache.mobileNumbers[0] = phoneNumber;
                    AccountCache.mobileNumbers[1] = "";
                    cache.saveData(43);
                    Toast.makeText(getActivity(), "语音短信已发送,请查收密钥。", Toast.LENGTH_LONG).show();
                } else {
                    // On failure the session's stored query result is cleared and the server's
                    // message is shown as is.
                    TradeSession.setQueryResult(null);
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void handleTimeout(NetRequest netRequest) {
    }

    @Override
    public void netException(NetRequest netRequest, Exception e) {
    }

    private void requestVoiceCode() {
        recordSend();
        String sessionid = TradeSession.getSessionId();
        //请求发送语音验证码
        QueryResult query = new QueryResult("13028")
                .put("2002", this.phoneNumber)
                .put("1026", "2")
                .put("1205", "13")
                .put("1750", sessionid);
        RequestItem[] items = new RequestItem[1];
        // The built query is wrapped in a single RequestItem of type 172, and the request carries
        // this dialog as its listener so handleResponse receives the reply.
        items[0] = new RequestItem(172, query.build());
        request = new TradeRequest(items);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * 检测发送频率
     *
     * @return true 可以发送，false不可以发送
     */
    private boolean checkFrequency() {
        // This is the same timestamp format recordSend stores, so getTimeDifference compares two
        // strings built alike.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = sdf.format(new Date(System.currentTimeMillis()));

        String key = PreferenceStore.getInstance(PushManager.getInstance().getCurrentActivity()).getString(phoneNumber);

        //无记录
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        // The stored record has the layout phone,count,time, so keys[1] is the send count and
        // keys[2] the last send time.
        String[] keys = key.split(",");

        //距上次发送的时间差
        Long v = Functions.getTimeDifference(nowTime, keys[2]);
        Integer count = Functions.toInt(keys[1]);

        // Example: with a stored count of 4 and the last send less than 2000 ago as measured by
        // getTimeDifference, 4+1 equals 5 and the click is blocked; any other count, or a longer
        // gap, lets it through.
        if (v < 2000 && count + 1 == 5) {
            showTooFrequentWarning();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 弹出过于频繁提示
     */
    private void showTooFrequentWarning() {
        BaseDialog dialog = new BaseDialog();
        dialog.setContent("您的操作太频繁，如需帮助，请拨打客服电话： 400-000-0000 .");
        dialog.setConfirmButton("确定", null);
        dialog.showFrom(PushManager.getInstance().getCurrentActivity());
    }

    /**
     * 记录发送时间，暂存在preference中
     * 格式[phone，num，nowTime]
     */
    private void recordSend() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String nowTime = sdf.format(new Date(System.currentTimeMillis()));

        String key = PreferenceStore.getInstance(PushManager.getInstance().getCurrentActivity()).getString(phoneNumber);

        //计数器
        int num = 1;

        // With no stored record, the count starts at 1.
        if (!TextUtils.isEmpty(key)) {
            String[] oldKeys = key.split(",");
            //间隔较短时，发送次数+1
            Long v = Functions.getTimeDifference(nowTime, oldKeys[2]);
            // The count grows only when the previous send is within 2000 and was for the same
            // number. Example: a stored count of 3 from a moment ago becomes 4, while after a
            // longer gap the record restarts at 1.
            if (v < 2000) {
                if (phoneNumber.equals(oldKeys[0])) {
                    num = Functions.toInt(oldKeys[1]) + 1;
                }
            }
        }

        // Overwrites the record under the phone-number key, in the phone,count,time layout that
        // checkFrequency reads.
        String value = phoneNumber + "," + num + "," + nowTime;
        PreferenceStore.getInstance(PushManager.getInstance().getCurrentActivity()).putString(phoneNumber, value);
    }
}

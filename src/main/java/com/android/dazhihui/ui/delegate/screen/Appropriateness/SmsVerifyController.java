/*
 * Runs a two-step SMS check in a modal dialog: request "1" asks the server to text a code, and
 * request "2" sends the typed code back for verification. Opening the dialog sends the first code
 * at once and starts a 60-second countdown that locks the resend button. The controller listens
 * for both requests itself and uses the latest request's extra data to tell them apart. A
 * successful verify reports the token and serial number from the last send reply to the
 * VerifyCallback. Cancel, a failed reply, or a network error or timeout on a verify request
 * reports failure instead.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.helper.TipHelper;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.MobileVerifyDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppFeatureConfig;

public class SmsVerifyController implements ResponseListener {

  private Handler handler;
  /**
   * Countdown length in milliseconds; remainingMs starts here and is restored to it when a
   * countdown ends or is reset.
   */
  private final int timeoutMs = 60000;
  private int remainingMs = timeoutMs;
  // 间隔
  private int tickMs = 1000;
  private Runnable countdownTask;
  MobileVerifyDialog dialog;
  private VerifyCallback callback;
  private String reservedPhone; // 预留的手机号
  private TradeRequest request = null;
  private String account;
  private String token;// 短信令牌
  private String serialNo;
  private String mobile;

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setReservedPhone(String reservedPhone) {
    this.reservedPhone = reservedPhone;
  }

  /**
   * Creates the handler and the countdown task only once, then removes any pending tick and
   * restores the full time, so an earlier countdown cannot keep running.
   */
  private void resetCountdown() {
    if (handler == null) {
      handler = new Handler();
    }
    if (countdownTask == null) {
      countdownTask = new Runnable() {
        @Override
        public void run() {
          if (remainingMs > 0) {
            // The label shows whole seconds: at 60000 ms it reads 60, and at 1000 ms it reads 1.
            dialog.setSendPasswordButton(R.drawable.btn_gray_gray, 0xffa9a9a9, false, "请稍候" + remainingMs / 1000 + "'");
            handler.postDelayed(this, tickMs);
            // Decrementing after posting gives 60 ticks labelled 60 down to 1; the run after the
            // one at 1000 sees 0 and finishes, about 60 s after the start.
            remainingMs -= tickMs;
          } else {
            onCountdownFinished();// 计数结束
          }
        }
      };
    }
    handler.removeCallbacks(countdownTask);
    remainingMs = timeoutMs;
  }

  public void showVerifyDialog() {
    resetCountdown();
    dialog = new MobileVerifyDialog();
    dialog.setTitle("手机号验证");

    // Under flag 8635 the dialog shows the reserved phone or a generic notice; other builds show
    // the bound mobile masked, or only a label when it is empty.
    if (AppFeatureConfig.getAppFlag() == 8635 ) {
      if(reservedPhone == null  || reservedPhone.length() == 0){
        dialog.setContent("短信验证码将发送至您开户时预留的手机号，请及时查收。");
      }else{
        dialog.setContent(reservedPhone);
      }
    } else {
      if (TextUtils.isEmpty(mobile)) {
        dialog.setContent("您当前绑定的手机号码");
      } else {
        dialog.setContent("您当前绑定的手机号码为：" + Functions.maskPhoneNumber(mobile));
      }
    }

    dialog.setSendPasswordAction(new MobileVerifyDialog.DialogAction() {
      @Override
      public void onAction() {
        // Without a delegate address no request is sent and the countdown is not started, so the
        // resend button stays usable.
        if (!hasDelegateAddr()) {
          Toast.makeText(PushManager.getInstance().getCurrentActivity(),
            "网络不给力请重试！", Toast.LENGTH_LONG).show();
          return;
        }
        // 开始计时
        startCountdown();
        requestSmsCode("1");
      }
    });
    dialog.setConfirmButton("确认", new MobileVerifyDialog.DialogAction() {
      @Override
      public void onAction() {
        // Under flag 8657 the typed code is first compared with the token from the last send
        // reply, and the verify request is sent only when they match.
        if (AppFeatureConfig.getAppFlag() == 8657) {
          if (null == dialog.getPassword() || !dialog.getPassword().equals(token)) {
            dialog.clearPassword();
            TipHelper.showTip("请输入正确的短信验证码。",
              PushManager.getInstance().getCurrentActivity());
          } else {
            requestSmsCode("2");
            handler.removeCallbacks(countdownTask);
            dialog.dismiss();
          }
        } else {
          requestSmsCode("2");
          handler.removeCallbacks(countdownTask);
          dialog.dismiss();
        }
      }
    });
    dialog.setCancelButton("取消", new MobileVerifyDialog.DialogAction() {
      @Override
      public void onAction() {
        // No null check here, so setCallback must be called before the user can cancel.
        callback.onFailed(null);
        handler.removeCallbacks(countdownTask);
        dialog.dismiss();
      }
    });
    dialog.setCancelable(false);
    dialog.showDialog(PushManager.getInstance().getCurrentActivity());

    // 开始计时
    startCountdown();
    requestSmsCode("1");
  }

  private boolean hasDelegateAddr() {
    return SettingManager.getInstance().getDelegateAddr() != null;
  }

  public SmsVerifyController() {
  }

  public SmsVerifyController(String mobile, String account) {
    this.mobile = mobile;
    this.account = account;
  }

  /**
   * Relies on resetCountdown having already created the handler and the task.
   */
  public void startCountdown() {
    handler.postDelayed(countdownTask, 0);
  }

  /**
   * Stops the ticks, restores the full time for the next send and re-enables the button as a
   * resend action.
   */
  public void onCountdownFinished() {
    handler.removeCallbacks(countdownTask);
    remainingMs = timeoutMs;
    dialog.setSendPasswordButton(R.drawable.btn_white_white, 0xff404a7d, true, "重新发送");
  }

  // 1向手机发送短信，2进行校验
  private void requestSmsCode(final String flag) {
    boolean isVerifyRequest = false;
    if ("1".equals(flag)) {
      // 获取短信验证码，token置为空
      token = null;
      // Clearing these on every send means a later verify reports only values from the newest send
      // reply.
      serialNo = null;
    }
    final QueryResult query = TradeSession.createRequest("22014").put("1026", flag)
      .put("2315", "0").put("9006", "")
      .put("1800", Functions.nonNull(account));

    // 校验时，加上短信验证码。
    if (flag.equals("2")) {
      // The code is read from the dialog when the request is built, before the dialog is
      // dismissed.
      query.put("6225", dialog.getPassword());
      isVerifyRequest = true;
    }
    RequestItem[] requests = {new RequestItem(query.build())};
    request = new TradeRequest(requests);
    // Marks a verify request; the response and error handlers read this back to choose the branch.
    request.setExtraData(isVerifyRequest);

    request.setResponseListener(this);
    NetworkManager.getInstance().sendRequest(request);
    ((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().show();
  }

  public void setCallback(VerifyCallback callback) {
    this.callback = callback;
  }

  @Override
  public void handleResponse(final NetRequest req, final NetResponse res) {

    // The loading dialog shown by requestSmsCode is closed for every reply, including stale ones.
    if (((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().isShowing()) {
      ((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().dismiss();
    }
    RequestItem responseQueryData = ((TradeResponse) res).getRequestItem();
    if (RequestItem.isValid(responseQueryData, PushManager.getInstance().getCurrentActivity())) {
      final QueryResult queryResult = QueryResult.parse(responseQueryData.getData());

      // Only the latest request counts; a reply to a replaced request only closes the loading
      // dialog.
      if (req == request) {
        boolean isVerifyRequest = (Boolean) req.getExtraData();
        if (queryResult.isSuccess()) {
          if (isVerifyRequest) {
            if (callback != null) {
              callback.onVerified(token, serialNo);
            }

          } else {

            // 提示短信验证码已发送
            if (!TextUtils.isEmpty(Functions.nonNull(queryResult.getString(0, "1208")))) {
              ((BaseActivity) PushManager.getInstance().getCurrentActivity()).showShortToast(Functions.nonNull(queryResult.getString(0, "1208")));
            } else {
              ((BaseActivity) PushManager.getInstance().getCurrentActivity()).showShortToast("验证码已发指定手机");
            }
            // The token and serial number stay until the next send clears them and are passed on
            // by onVerified.
            token = queryResult.getString(0, "6225");
            serialNo = queryResult.getString(0, "1273");
          }
        } else {

          // A failure on either step closes the dialog and reports the server message, but only
          // when a callback is set.
          if (callback != null) {
            if (dialog != null)
              dialog.dismiss();
            callback.onFailed(queryResult.getMessage());
          }
        }
      }
    }
  }

  @Override
  public void netException(NetRequest req, Exception exception) {
    if (((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().isShowing()) {
      ((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().dismiss();
    }
    // A failed send request only closes the loading dialog; failure is reported only for a verify
    // request.
    if (req == request && Boolean.TRUE.equals(req.getExtraData()) && callback != null) {
      callback.onFailed(null);
    }
  }

  @Override
  public void handleTimeout(NetRequest req) {
    if (((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().isShowing()) {
      ((BaseActivity) PushManager.getInstance().getCurrentActivity()).getLoadingDialog().dismiss();
    }
    if (req == request && Boolean.TRUE.equals(req.getExtraData()) && callback != null) {
      callback.onFailed(null);
    }
  }

  /**
   * Receives the outcome: the token and serial number on success, or a reason that may be null.
   */
  public static interface VerifyCallback {

    void onVerified(String token, String serialNo);

    void onFailed(String reason);
  }
}

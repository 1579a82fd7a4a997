/*
 * Bridges a WebView page to native app features: the methods marked @JavascriptInterface are
 * called from page script, and several of them answer by calling a named JavaScript result
 * function through webView.loadUrl on the UI thread. The account request first checks the trading
 * login. If there is none, it stores the request, registers this object as LoginListener and opens
 * login; loginStatusChange later replays the request through requestLoginAccount. That method
 * decrypts the request with a bundled RSA public key, builds an account payload, AES-encrypts it,
 * then RSA-encrypts the wrapper for the page. Share requests fill the share fields that the lazily
 * built popup's click handler reads.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.trade.EarmarkedEitor;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.util.CryptoUtils;
import com.obdatro.imaster.share.ShareUtils;
import com.android.dazhihui.util.StatusBarTinter;
import com.android.dazhihui.util.StockNavigator;
import cn.hutool.core.codec.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsInterface implements View.OnClickListener, com.android.dazhihui.LoginListener {
    /**
     * Holds the page's account request while login is pending; requestLoginAccount empties it, so
     * a later login status change does not send the request again.
     */
    String loginRequestData = "";
    Activity activity;
    PopupWindow sharePopup = null;
    /**
     * Selects both the payload fields and the JavaScript callback name in requestLoginAccount; 0
     * means the MPN/ACCOUNT/PASSWORD payload.
     */
    int requestType = 0;
    View shareLayout;
    /**
     * Share fields are written by evokeDZHShare and read by onClick when a share target is tapped.
     */
    String shareUrl = "";
    String shareTitle = "";
    String shareIntroduction = "";
    MyWebVeiw webView;

    public WebJsInterface(Activity activity, MyWebVeiw webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void getDZHAppLoginAccountInfo(String type) {
        this.requestType = 0;
        if (!TradeSession.isLoggedIn()) {
            // Remember the request and answer it once the login has finished.
            this.loginRequestData = type;
            Bundle bundle = new Bundle();
            bundle.putString("gotoFlag", "login_deal_close");
            ActivityNavigator.getInstance().setBundle(bundle);
            // The listener must be registered before openLogin so that loginStatusChange can pick
            // up the stored request once login changes state.
            ActivityNavigator.getInstance().setLoginListener(this);
            TradeSession.openLogin(0);
            return;
        }
        requestLoginAccount(type);
    }

    @JavascriptInterface
    public void evokeDZHShare(String shareInfoJson) {
        try {
            // If the JSON does not parse, the constructor throws before any field is assigned, so
            // the popup still opens with the previous share values; optString gives "" for each
            // missing key.
            JSONObject obj = new JSONObject(shareInfoJson);
            this.shareUrl = obj.optString("shareUrl");
            this.shareTitle = obj.optString("shareTitle");
            this.shareIntroduction = obj.optString("shareIntroduction");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Popup work touches views, so it is posted to the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebJsInterface.this.toggleSharePopup();
            }
        });
        ShareUtils.setShareCallback(new ShareUtils.ShareCallback() {
        });
    }

    @JavascriptInterface
    public void jumpDZHMinuteView(final String stockCode) {
        // An empty code skips navigation, but the page still receives "1" below.
        if (!TextUtils.isEmpty(stockCode)) {
            StockVo stockVo = new StockVo("", stockCode, 1, false);
            Bundle bundle = new Bundle();
            bundle.putString("code", stockCode);
            StockNavigator.openStock(this.activity, stockVo, bundle);
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebJsInterface.this.webView.loadUrl(String.format("javascript:getDZHDownLoadURLResult('%s')", new Object[]{"1"}));
            }
        });
    }

    @JavascriptInterface
    public void evokeDZHWeixinPayment(String weixinPayInfoJson) {
        Bundle bundle = new Bundle();
        // The raw payment JSON is forwarded unchanged under "info"; this method does no parsing or
        // checking.
        bundle.putString("info", weixinPayInfoJson);
        IntentFactory.dispatch(new ActionRequest(this.activity, null, bundle, 0, 5036));
    }

    @JavascriptInterface
    public void evokeDZHAlipayPayment(String alipayInfoJson) {
        Bundle bundle = new Bundle();
        bundle.putString("info", alipayInfoJson);
        IntentFactory.dispatch(new ActionRequest(this.activity, null, bundle, 0, 5035));
    }

    @JavascriptInterface
    public void closeDZHWebView() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result callback is sent before finish() so the page can react while the
                // activity is still alive.
                WebJsInterface.this.webView.loadUrl(String.format("javascript:closeDZHWebViewResult('%s')", new Object[]{"1"}));
                WebJsInterface.this.activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void setDZHAppStatusBarBackgroundColor(final String backgroundColorHexString) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor throws for an empty or unreadable colour (such as one without '#');
                // the status bar is then left as it is.
                try {
                    StatusBarTinter.setStatusBarColor(WebJsInterface.this.activity, Color.parseColor(backgroundColorHexString), 0);
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void setDZHAppStatusBarColor(final String branchType) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "0" turns dark mode off; any other value, including null,
                // turns it on.
                boolean darkMode = true;
                Activity activity = WebJsInterface.this.activity;
                if ("0".equals(branchType)) {
                    darkMode = false;
                }
                StatusBarTinter.setDarkMode(activity, darkMode);
            }
        });
    }

    @JavascriptInterface
    public void refreshPage() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebJsInterface.this.webView.reload();
            }
        });
    }

    public void toggleSharePopup() {
        // The popup and its layout are built once and reused; later calls only show or hide it.
        if (this.sharePopup == null) {
            this.sharePopup = new PopupWindow(this.activity);
            this.sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Being focusable and outside-touchable with a background drawable lets a tap outside
            // the popup dismiss it.
            this.sharePopup.setFocusable(true);
            this.sharePopup.setOutsideTouchable(true);
            this.shareLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.popupwindow_share_new, null, false);
            TextView weixing = (TextView) this.shareLayout.findViewById(R.id.shareWeixing);
            TextView pengyou = (TextView) this.shareLayout.findViewById(R.id.sharePengyou);
            TextView weibo = (TextView) this.shareLayout.findViewById(R.id.shareWeiBo);
            TextView yaoyao = (TextView) this.shareLayout.findViewById(R.id.share_friend);
            TextView cancel = (TextView) this.shareLayout.findViewById(R.id.cancelView);
            // Only the two WeChat targets and cancel stay visible; the weibo and friend rows are
            // hidden.
            weibo.setVisibility(View.GONE);
            yaoyao.setVisibility(View.GONE);
            weixing.setOnClickListener(this);
            pengyou.setOnClickListener(this);
            weibo.setOnClickListener(this);
            cancel.setOnClickListener(this);
            this.sharePopup.setContentView(this.shareLayout);
            this.sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sharePopup.setBackgroundDrawable(new ColorDrawable(Color.RED));
        }
        // Calling this method again dismisses a visible popup, which is how the cancel button
        // closes it. Otherwise it is shown across the full width at the bottom of the WebView.
        if (this.sharePopup.isShowing()) {
            this.sharePopup.dismiss();
        } else {
            this.sharePopup.showAtLocation(this.webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.shareWeixing) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", this.shareTitle);
            bundle.putString("content", this.shareIntroduction);
            bundle.putString("url", this.shareUrl);
            bundle.putBoolean("friend", false);
            bundle.putBoolean("current", true);
            intent.putExtras(bundle);
            IntentFactory.dispatch(new ActionRequest(this.activity, intent, 5037));
            this.sharePopup.dismiss();
        } else if (viewId == R.id.sharePengyou) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", this.shareTitle);
            bundle.putString("content", this.shareIntroduction);
            bundle.putString("url", this.shareUrl);
            bundle.putBoolean("friend", true);
            bundle.putBoolean("current", true);
            intent.putExtras(bundle);
            IntentFactory.dispatch(new ActionRequest(this.activity, intent, 5037));
            this.sharePopup.dismiss();
        } else if (viewId == R.id.cancelView) {
            toggleSharePopup();
        }
    }

    /**
     * Makes a fresh 128-bit AES key and returns its 16 bytes as 32 hex characters;
     * requestLoginAccount keeps only the first 8 of them.
     */
    private String generateRandomKey() {
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        keyGen.init(128);
        return bytesToHex(keyGen.generateKey().getEncoded());
    }

    /**
     * Converts each byte to two lowercase hex digits. For example {-1, 5, 127} gives "ff057f": -1
     * prints as "ffffffff" and keeps its last two digits, 5 prints as "5" and gets a leading zero,
     * and 127 prints as "7f" unchanged.
     */
    public static String bytesToHex(byte[] bytes) {
        byte[] bArr = bytes;
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bArr.length; i++) {
            String tHex = Integer.toHexString(bArr[i]);
            if (tHex.length() > 3) {
                // Negative bytes come out sign-extended ("ffffffxx"); keep the last two digits.
                md5str.append(tHex.substring(6));
            } else if (tHex.length() < 2) {
                md5str.append("0" + tHex);
            } else {
                md5str.append(tHex);
            }
        }
        return md5str.toString();
    }

    /**
     * Normalises key and IV to exactly 16 characters with padTo16Bytes, then runs
     * AES/CBC/PKCS5Padding in encrypt mode (1 is Cipher.ENCRYPT_MODE) over the UTF-8 data and
     * Base64-encodes the result. It returns null for a null key or IV, or when the padded text is
     * not 16 chars long. That happens with multi-byte characters: ten two-byte characters fill 16
     * bytes but make only 8 chars.
     */
    public static String encryptAes(String data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            return null;
        }
        if (iv == null) {
            return null;
        }
        String key2 = padTo16Bytes(key);
        String iv2 = padTo16Bytes(iv);
        if (key2.length() != 16) {
            return null;
        }
        if (iv2.length() != 16) {
            return null;
        }
        SecretKeySpec secretKey = new SecretKeySpec(key2.getBytes("utf-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(1, secretKey, new IvParameterSpec(iv2.getBytes("utf-8")));
        return Base64.encode(cipher.doFinal(data.getBytes("utf-8")));
    }

    /**
     * Mirrors encryptAes in decrypt mode (2 is Cipher.DECRYPT_MODE) but throws nothing: any
     * failure, including bad Base64, a wrong key or bad padding, yields null. The plaintext is
     * built with the platform default charset.
     */
    public static String decryptAes(String data, String key, String iv) {
        if (key == null) {
            return null;
        }
        if (iv == null) {
            return null;
        }
        try {
            String key2 = padTo16Bytes(key);
            String iv2 = padTo16Bytes(iv);
            if (key2.length() != 16) {
                return null;
            }
            if (iv2.length() != 16) {
                return null;
            }
            SecretKeySpec secretKey = new SecretKeySpec(key2.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, secretKey, new IvParameterSpec(iv2.getBytes("utf-8")));
            try {
                return new String(cipher.doFinal(Base64.decode(data)));
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Brings a string to 16 bytes in the platform default charset. Longer values are cut first and
     * shorter ones are padded with spaces: "abc" (3 bytes) gets 13 spaces, and a 20-byte ASCII
     * value keeps its first 16 characters.
     */
    public static String padTo16Bytes(String value) {
        int valueB16Length = value.getBytes().length;
        if (value != null && valueB16Length > 16) {
            value = truncateTo16Bytes(value);
        }
        String fillString = "";
        for (int i = 0; i < 16 - value.getBytes().length; i++) {
            fillString = fillString + " ";
        }
        return value + fillString;
    }

    public static String truncateTo16Bytes(String str) {
        String value = str;
        // Drops one character at a time from the end until the encoded length is at most 16 bytes,
        // so a multi-byte character is never split.
        while (value.getBytes().length > 16) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * Decrypts the page's request with the bundled RSA public key, builds the account payload,
     * encrypts it with AES and then RSA, and hands the result back to the page.
     */
    private void requestLoginAccount(String encryptedRequest) {
        this.loginRequestData = "";
        String rs = "";
        String pemStr = "";
        try {
            // The PEM lines are joined without newlines, and the same text is used for decrypting
            // the request and for encrypting the reply.
            InputStream in = this.activity.getAssets().open("public_2048KeyMark.pem");
            StringBuilder out = new StringBuilder();
            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
            while (true) {
                String line = bf.readLine();
                if (line == null) {
                    break;
                }
                out.append(line);
            }
            pemStr = out.toString();
            rs = new String(CryptoUtils.decryptWithPublicKey(encryptedRequest.trim().getBytes(), pemStr));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String aesKey = "";
        String serverTime = "";
        String randomString;
        try {
            JSONObject r = new JSONObject(rs);
            String keyEncryptString = r.getString("keyEncryptString");
            serverTime = r.getString("serverTime");
            // The AES key is the server's keyEncryptString followed by 8 random hex characters.
            // The random part is returned to the page as keyRandomString so the page can rebuild
            // the key; padTo16Bytes later cuts a combined key longer than 16 bytes down to its
            // first 16.
            randomString = generateRandomKey().substring(0, 8);
            aesKey = keyEncryptString + randomString;
        } catch (JSONException e) {
            randomString = "";
            e.printStackTrace();
        }
        String phone = "";
        // The first cached mobile number is used for every phone-related field, or "" when none is
        // cached.
        if (AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0) {
            phone = AccountCache.mobileNumbers[0];
        }
        JSONObject requestObject = new JSONObject();
        try {
            // Null account values are sent as "" so that put does not drop those keys.
            if (this.requestType == 0) {
                requestObject.put("MPN", phone);
                requestObject.put("ACCOUNT", TradeConstants.accountKey == null ? "" : TradeConstants.accountKey);
                requestObject.put("PASSWORD", TradeConstants.password == null ? "" : TradeConstants.password);
            } else {
                requestObject.put("accessToken", "");
                requestObject.put("fundAccount", TradeConstants.accountKey == null ? "" : TradeConstants.accountKey);
                // branchNo reads the second column of the first account row whenever the table
                // exists.
                requestObject.put("branchNo", AccountCache.accountTable == null ? "" : AccountCache.accountTable[0][1]);
                requestObject.put("opStation", phone);
                requestObject.put("clientId", EarmarkedEitor.clientId);
                requestObject.put("purchaser", TradeConstants.userName == null ? "" : TradeConstants.userName);
                requestObject.put("purchaserId", "");
                requestObject.put("purchaserMobile", phone);
                requestObject.put("opEntrustWay", "8");
                requestObject.put("pushid", "");
                requestObject.put("riskNo", AppropriatenessMenu.riskLevel == null ? "" : AppropriatenessMenu.riskLevel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String markInfo = null;
        try {
            // The same string serves as both AES key and IV.
            markInfo = encryptAes(requestObject.toString(), aesKey, aesKey);
            decryptAes(markInfo, aesKey, aesKey).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject pJSObjcet = new JSONObject();
        try {
            // If encryption failed, markInfo is null, and JSONObject.put with a null value leaves
            // the key out of the wrapper.
            pJSObjcet.put("markInfo", markInfo);
            pJSObjcet.put("ServerTime", serverTime);
            pJSObjcet.put("keyRandomString", randomString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.toString writes "/" as "\/", and the Base64 in markInfo can contain "/";
        // removing all backslashes restores the plain text before RSA encryption.
        String result = pJSObjcet.toString().replace("\\", "");
        String encryptString = "";
        try {
            encryptString = CryptoUtils.encryptWithPublicKey(result, pemStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String encryptStringFinal = encryptString;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // requestType is read when the runnable runs on the UI thread, not when it is
                // posted.
                if (WebJsInterface.this.requestType == 0) {
                    WebJsInterface.this.webView.loadUrl(String.format("javascript:getDZHAppLoginAccountInfoResult('%s')", new Object[]{encryptStringFinal}));
                } else {
                    WebJsInterface.this.webView.loadUrl(String.format("javascript:getDZHAppDataInfoResult('%s')", new Object[]{encryptStringFinal}));
                }
            }
        });
    }

    @JavascriptInterface
    public void evokeDZHCommonWebView(String url, boolean isShowTitle) {
        Bundle b = new Bundle();
        b.putString("nexturl", url);
        b.putBoolean("ISSHOWTITLE", isShowTitle);
        b.putBoolean("isNeedVisibleRefresh", false);
        Intent intent = new Intent();
        intent.putExtras(b);
        // The new BrowserActivity receives the URL and title flag as extras; this page then gets
        // "1" back right after startActivity is called.
        intent.setClass(this.activity, BrowserActivity.class);
        this.activity.startActivity(intent);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebJsInterface.this.webView.loadUrl(String.format("javascript:evokeDZHCommonWebViewResult('%s')", new Object[]{"1"}));
            }
        });
    }

    @Override
    public void loginStatusChange(LoginStatus status) {
        // Replays only a stored request; with no pending request, a login status change is
        // ignored.
        if (!TextUtils.isEmpty(this.loginRequestData)) {
            requestLoginAccount(this.loginRequestData);
        }
    }
}

/*
 * Builds and configures the app's dialog types and returns them without showing them. Each method
 * constructs one dialog for the given context, passes its text, data and listener through chained
 * setters, and leaves display to the caller. The push and redirect dialogs are also made
 * non-cancelable.
 */
package com.torvotra.util;

import android.content.Context;

import com.obdatro.imaster.dialog.FundConfirmDialog;
import com.obdatro.imaster.trade.StockPushMsgBean;
import com.torvotra.ui.common.ChooseDialog;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.ui.common.ConfirmDialog;
import com.torvotra.ui.common.NewStockCheckDialog;
import com.torvotra.ui.common.PushDialog;
import com.torvotra.ui.common.RedirectDialog;

public class DialogFactory {
    /**
     * Same setup as createChoiceDialog; only the message type differs, this one taking a String.
     */
    public static CommonDialog createTextDialog(Context context, String message, CommonDialog.ButtonListener listener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessageText(message).setListener(listener);
        return commonDialog;
    }

    public static CommonDialog createChoiceDialog(Context context, CharSequence message, CommonDialog.ButtonListener listener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessageText(message).setListener(listener);
        return commonDialog;
    }

    public static CommonDialog createTitledDialog(Context context, CharSequence message, String title, CommonDialog.ButtonListener listener) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Unlike the two plain text dialogs, this adds a title and turns off centered message
        // text.
        commonDialog.setMessageText(message).setTitleText(title).setListener(listener).setMessageCentered(false);
        return commonDialog;
    }

    public static ConfirmDialog createConfirmDialog(Context context, CharSequence message, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessageText(message).setListener(listener);
        return confirmDialog;
    }

    public static ChooseDialog createPopupDialog(Context context, ChooseDialog.ChooseListener listener) {
        ChooseDialog chooseDialog = new ChooseDialog(context);
        chooseDialog.setListener(listener);
        return chooseDialog;
    }

    public static NewStockCheckDialog createMenuDialog(Context context, NewStockCheckDialog.StockCheckListener listener) {
        NewStockCheckDialog checkDialog = new NewStockCheckDialog(context);
        checkDialog.setCheckListener(listener);
        return checkDialog;
    }

    /**
     * The seven content strings go to setContent in the order given, so argument order must match
     * FundConfirmDialog's parameters.
     */
    public static FundConfirmDialog createFormDialog(Context context, String imageUrl, String name, String code, String claim, String money, String yearrate, String tip, FundConfirmDialog.ConfirmCallback callback) {
        FundConfirmDialog formDialog;
        formDialog = new FundConfirmDialog(context);
        formDialog.setContent(imageUrl, name, code, claim, money, yearrate, tip).setCallback(callback);
        return formDialog;
    }

    public static PushDialog createStockPushDialog(Context context, StockPushMsgBean bean) {
        PushDialog pushDialog = new PushDialog(context);
        pushDialog.bindData(bean);
        // setCancelable(false) stops the back key from dismissing the push dialog.
        pushDialog.setCancelable(false);
        return pushDialog;
    }

    public static RedirectDialog createRedirectDialog(Context context, String title, String content, String leftText, String rightText, String text, boolean leftStyle, RedirectDialog.DialogListener listener) {
        RedirectDialog redirectDialog = new RedirectDialog(context);
        // Two buttons are used only when both leftText and rightText are non-empty; otherwise a
        // single button shows text and those two are ignored. leftStyle is passed on either way.
        if (StringUtils.isNotEmpty(leftText) && StringUtils.isNotEmpty(rightText)) {
            redirectDialog.setTitleText(title).setContent(content, 0).setTwoButtonTexts(leftText, rightText).setLeftButtonHighlight(leftStyle).setListener(listener);
        } else {
            redirectDialog.setTitleText(title).setContent(content, 0).setSingleButtonText(text).setLeftButtonHighlight(leftStyle).setListener(listener);
        }
        redirectDialog.setCancelable(false);
        return redirectDialog;
    }

}

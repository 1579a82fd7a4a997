/*
 * Builds and shows a configurable message dialog as a DialogFragment. Callers set the title,
 * content, table rows, custom views, buttons and an optional protocol agreement through setters,
 * and most of these setters only store a field. When the view is created, onCreateView inflates a
 * layout and findViews looks up its widgets. attachButtonListeners then routes button clicks to
 * handleButtonClick, refreshViews copies the stored settings onto the widgets, and
 * bindProtocolView adds an agreement line if protocol text is set. A click runs the matching
 * OnDialogListener and then dismisses the dialog, unless keepOpen is set for that click. Showing
 * goes through showSafely, which sets DialogFragment's private state by reflection and commits
 * while allowing state loss.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.util.AppFeatureConfig;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Dialog基类
 *
 */
@TargetApi(11)
public class BaseDialog extends DialogFragment {
    // ====== 界面  ======
    protected LinearLayout contentLayout;
    /**
     * Shows contentText or spannableContent. It is hidden when both are empty, and the warn,
     * online and blue styles recolour it only while it is visible.
     */
    private TextView contentTextView;                         // 内容文本
    /**
     * Filled from mainContentText; refreshViews checks it for null because the layout may not
     * contain it.
     */
    private TextView mainContentView;
    private TextView titleView;

    /**
     * Container for the style-1 buttons (confirm, cancel and the divider between them); it is made
     * visible only when buttonStyle is 1 and at least one of those buttons is set.
     */
    private LinearLayout bottomLayout;
    /**
     * Container for the style-2 buttons, used when buttonStyle is anything other than 1.
     */
    private LinearLayout bottomStyle2Layout;
    private LinearLayout bottomStyle3Layout;
    private LinearLayout bottomStyle3CancelLayout;
    /**
     * Line above the button row; every branch that shows a button in either style also shows it.
     */
    private View bottomDivider;

    private Button confirmButton;
    private Button cancelButton;
    private View divider;

    private Button confirm1Button;
    private Button confirm2Button;
    private Button cancelStyle2Button;
    private View divider1Style2;
    private View divider2Style2;

    private TextView confirmStyle3TextView;
    private ImageView cancelStyle3ImageView;


    /**
     * Looked up only when maxRatio is greater than 0, because only the max-height layout chosen in
     * createBaseView is expected to hold it; otherwise it stays null.
     */
    private MaxHeightLinearLayout container;
    private ScrollView scrollView;
    private FrameLayout flContent;

    /**
     * Hidden unless rows or listAdapter has at least one entry, in which case setupTable gives it
     * an adapter.
     */
    private NoScrollListView tableListView;

    // ======= 参数  ======
    // 取消按钮文字
    private String cancelText;
    // 确认按钮文字
    private String confirmText;
    // 确认按钮文字 样式2
    private String confirm2Text;
    // 标题
    private String title;
    // 内容
    private String contentText;
    private String mainContentText;

    /**
     * When true, the window drops its title feature before the content is set and is stretched to
     * the full screen in onStart.
     */
    private boolean fullScreen;
    /**
     * Placed in flContent with the scroll view hidden, but only when no contentView is set,
     * because contentView is checked first.
     */
    private View customView;
    /**
     * 0 means unset. setContentTextSize stores the value here only while the content view does not
     * exist yet; otherwise it applies the size directly.
     */
    private int contentTextSize = 0;                     // 内容文本大小
    /**
     * 0 keeps the gravity from the layout; any other value is passed to the content TextView's
     * setGravity.
     */
    private int gravity;                          // 内容文本的对齐方式
    /**
     * 1 selects the confirm/cancel row, which uses the hasCancel and hasConfirm flags. Any other
     * value selects the style-2 row, where each button appears just when its text is non-empty.
     */
    private int buttonStyle = 1;  // 按钮样式

    // 是否展示标题，如果为false，标题栏不展示
    private boolean hasTitle;
    /**
     * Set only by setCancelButton and setConfirmButton, and read only by the style-1 branch of
     * refreshViews.
     */
    private boolean hasCancel;
    private boolean hasConfirm;
    /**
     * 0 leaves the layout colour in place. A cancelColor other than -1 is applied later in
     * refreshViews and so replaces this value.
     */
    private int cancelTextColor;
    private int confirmTextColor;
    // 取消按钮文字颜色
    private int cancelColor = -1;
    // 确定按钮文字颜色
    private int confirmColor = -1;
    // 荧光蓝
    private boolean blueStyle = false;
    /**
     * The content colour styles are tested in the order warn, online, blue, so the first one that
     * is set wins.
     */
    private boolean onlineStyle = false;
    private boolean warnStyle = false;
    /**
     * When true, findViews sets a web-URL auto-link mask on the content view before refreshViews
     * sets its text.
     */
    private boolean autoLink;           // 自动链接
    private boolean linkEnabled;

    // 最大高度比例，大于0时使用限高布局
    private float maxRatio = 0;
    private float unusedRatio = -1;

    // 表格
    private String[][] rows;
    /**
     * Used for the table only when rows is empty; itemClickListener is attached only together with
     * this adapter.
     */
    private BaseAdapter listAdapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 传入的自定义布局
     */
    private View contentView;
    // 布局加载器
    private LayoutInflater layoutInflater;

    /**
     * Run by handleButtonClick for the cancel ids and set to null by clearListeners when the
     * fragment is destroyed or detached.
     */
    protected OnDialogListener cancelButtonListener;
    /**
     * Run by handleButtonClick for the confirm ids and the title id. A confirm click skips it
     * while the protocol has not been accepted.
     */
    protected OnDialogListener confirmButtonListener;
    private OnDialogListener confirm2Listener;
    /**
     * Called by the key listener that onCreateView installs, on the search key only.
     */
    private OnDialogListener searchListener;
    private OnDialogListener cancelListener;
    /**
     * If set, refreshViews installs it in place of the search-key listener from onCreateView.
     */
    private DialogInterface.OnKeyListener keyListener;

    /**
     * Shown only when contentText is empty, so plain text takes precedence over this styled text.
     */
    private SpannableStringBuilder spannableContent;
    // 点击取消或任一按钮时，是否保持对话框打开
    protected boolean keepOpen = false;
    private boolean extraFlag = false;        // 额外的传参
    private int extraValue = -1;              // 额外的传参
    //协议同意
    String protocolText;
    String protocolContent;       // 协议链接或内容
    boolean openAsUrl;            // 协议内容是否为链接
    boolean checkable;            // dialog 是否需要勾选同意用户协议
    /**
     * When true, a click that handleButtonClick receives for the title view runs the confirm
     * listener.
     */
    public boolean protocolChecked = false; // 点击标题是否触发确认监听
    /**
     * Starts true so that confirm works when there is no checkable protocol. bindProtocolView sets
     * it to false when checkable is set, and the checkbox or the protocol link sets it back to
     * true.
     */
    boolean protocolAccepted = true; // 是否同意协议

    private int spareIntB = -1;               // 备用int值B
    private int spareIntC = -1;               // 备用int值C
    private int spareIntD = -1;               // 备用int值D
    private int spareIntE = -1;               // 备用int值E

    /**
     * The framework re-creates fragments through a public no-argument constructor, so the dialog
     * is configured through setters instead of constructor arguments.
     */
    public BaseDialog() {
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // refreshViews shows the title view only when hasTitle is true, so a null title still
        // makes the view visible, with empty text.
        this.title = title;
        hasTitle = true;
    }

    /**
     * 0 means no colour is set. refreshViews applies a non-zero value both before and after the
     * style colours, so a non-zero contentColor overrides the warn, online and blue colours.
     */
    private int contentColor;

    /**
     * 设置内容文字颜色（颜色值，0 为布局里的颜色）
     */
    public void setContentColor(int color) {
        // Applies the colour at once if the view already exists; otherwise refreshViews applies
        // the stored value when the view is built.
        contentColor = color;
        if (contentTextView != null) {
            contentTextView.setTextColor(color);
        }
    }

    /**
     * 设置内容文本大小
     */
    public void setContentTextSize(int textSize) {
        // Before the view exists, the size is only stored. Afterwards it is applied directly and
        // not stored, so a later rebuild would not see it. TextView.setTextSize(int) reads the
        // value as scaled pixels.
        if (contentTextView == null) {
            contentTextSize = textSize;
        } else {
            contentTextView.setTextSize(textSize);
        }
    }

    /**
     * 设置文本内容
     *
     * @param content
     */
    public void setContent(String content) {
        // Checked with TextUtils.isEmpty in refreshViews, so an empty string counts as no content.
        this.contentText = content;
    }

    /**
     * 设置文本内容的对齐方式
     *
     * @param gravity
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 是否自动转超链接
     *
     * @param autoLink
     */
    public void setAutoLink(boolean autoLink) {
        this.autoLink = autoLink;
    }

    /**
     * 设置内容文本内容
     *
     * @param spannableContent
     */
    public void setSpannableContent(SpannableStringBuilder spannableContent) {
        this.spannableContent = spannableContent;
    }

    /**
     * 设置主内容文本
     *
     * @param mainContent
     */
    public void setMainContent(String mainContent) {
        mainContentText = mainContent;
    }

    /**
     * 设置自定义内容布局，放入内容区域
     */
    public void setContentView(View customContentView) {
        // Replaces every child of contentLayout when the view is built, and takes precedence over
        // customView.
        this.contentView = customContentView;
    }

    /**
     * 设置警告风格
     */
    public void setWarnStyle(boolean warnStyle) {
        this.warnStyle = warnStyle;
    }

    public void setBlueStyle(boolean enable) {
        blueStyle = enable;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * 添加底部取消按钮
     *
     * @param cancelText
     * @param listener
     */
    public void setCancelButton(String cancelText, OnDialogListener listener) {
        // Stores the text and listener and raises hasCancel. The style-2 row also uses cancelText
        // but decides by whether the text is empty, not by the flag.
        this.cancelText = cancelText;
        hasCancel = true;
        cancelButtonListener = listener;
    }

    /**
     * 设置列表内容
     *
     * @param rows 列表元素集合，每一项长度2，第一项name，第二项value
     */
    public void setRows(List<String[]> rows) {
        // A null or empty list returns early and leaves any earlier rows in place.
        if (null == rows || 0 == rows.size()) {
            return;
        }
        // Copies the row array references into a fixed array. DialogRowAdapter reads indexes 0 and
        // 1 of each row, so every row needs at least two entries.
        this.rows = new String[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            this.rows[i] = rows.get(i);
        }
    }

    /**
     * 设置取消按钮的字体颜色
     *
     * @param colorRes 颜色值
     */
    public void setCancelColor(int colorRes) {
        cancelColor = colorRes;
    }

    /**
     * 设置确定按钮的字体颜色
     *
     * @param colorRes 颜色值
     */
    public void setConfirmColor(int colorRes) {
        confirmColor = colorRes;
    }

    /**
     * 添加底部确认按钮
     *
     * @param confirmText
     * @param listener
     */
    public void setConfirmButton(String confirmText, OnDialogListener listener) {
        this.confirmText = confirmText;
        hasConfirm = true;
        confirmButtonListener = listener;
    }

    /**
     * 设置样式2中的第二个确定按钮
     *
     * @param confirm2Text
     * @param listener
     */
    public void setConfirm2Button(String confirm2Text, OnDialogListener listener) {
        // Only the style-2 row shows this button, and only when the text is non-empty.
        this.confirm2Text = confirm2Text;
        this.confirm2Listener = listener;
    }

    /**
     * 修改“确定”按钮文案
     *
     * @param confirmText
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        // confirmButton is assigned in findViews, so this, applyConfirmTextColor and
        // applyCancelTextColor must be called after the view has been created.
        confirmButton.setText(confirmText);
    }

    /**
     * 设置取消控件文字颜色
     *
     * @param cancelTextColor
     */
    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    /**
     * 设置确定控件文字颜色
     *
     * @param confirmTextColor
     */
    public void setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    /**
     * 设置按钮样式，默认1
     *
     * @param buttonStyle
     */
    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    /**
     * 改变确定控件文字颜色
     *
     * @param confirmTextColor
     */
    public void applyConfirmTextColor(int confirmTextColor) {
        confirmButton.setTextColor(confirmTextColor);
    }

    /**
     * 改变取消控件文字颜色
     *
     * @param cancelTextColor
     */
    public void applyCancelTextColor(int cancelTextColor) {
        cancelButton.setTextColor(cancelTextColor);
    }

    /**
     * Dialog怎么被取消了都会通知的监听器
     *
     * @param cancelListener
     */
    public void setCancelListener(OnDialogListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 搜索键的监听器
     *
     * @param searchListener
     */
    public void setSearchListener(OnDialogListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 设置按键监听
     *
     * @param keyListener
     */
    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * 设置下一次点击按钮后是否保持对话框打开，默认false
     *
     * @param keepOpen
     */
    public void setKeepOpen(boolean keepOpen) {
        // The flag lasts for one click: handleButtonClick clears it instead of dismissing, so the
        // next click dismisses again unless it is set anew.
        this.keepOpen = keepOpen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every key code returns true, so each key event is consumed, including Back. Only
                // the search key does any work.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (null != searchListener) {
                        searchListener.onListener();
                    }

                }
                return true;
            }
        });
        // findViews must run first, because attachButtonListeners and refreshViews use the fields
        // it assigns. refreshViews runs after the listeners are attached and fills the widgets
        // from the stored settings.
        View baseView = createBaseView(inflater);
        findViews(baseView);
        attachButtonListeners();
        refreshViews();

        // The protocol row is added only when protocolText is non-empty, so setProtocol must be
        // called before the view is created.
        if (!TextUtils.isEmpty(protocolText)) {
            bindProtocolView(baseView);
        }
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (fullScreen) {
            // Runs before super.onActivityCreated, which sets the dialog's content; requesting a
            // feature after that point is not allowed.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done in onStart because the dialog window has its final layout parameters only
        // after super.onStart shows it. The transparent drawable keeps the full-screen window from
        // painting a background.
        if (fullScreen) {
            Dialog dialog = getDialog();
            if (null != dialog) {
                Window w = dialog.getWindow();
                if (null != w) {
                    w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    w.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
            }
        }
    }

    /**
     * 按照maxRatio创建弹窗主布局
     *
     * @param layoutInflater
     * @return 弹窗主布局
     */
    protected View createBaseView(LayoutInflater layoutInflater) {
        // Any layout returned here, including one from a subclass, must contain the ids that
        // findViews looks up, in particular the content view, which refreshViews uses without a
        // null check.
        return layoutInflater.inflate(maxRatio > 0 ? R.layout.basedialog_layout_maxheight : R.layout.basedialog_layout, null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for any cancel, such as a touch outside the dialog, before the DialogFragment's own
        // cancel handling.
        if (null != cancelListener) {
            cancelListener.onListener();
        }
        super.onCancel(dialog);
    }

    /**
     * 常用：刷新界面UI
     */
    private void refreshViews() {
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Example: with both setCancelButton and setConfirmButton called, the confirm, cancel,
        // divider, bottom divider and bottom row all become visible. With only setCancelButton,
        // just the cancel button and the row become visible, without the middle divider.
        if (buttonStyle == 1) {
            if (hasCancel && hasConfirm) {
                confirmButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                confirmButton.setText(confirmText);
                cancelButton.setText(cancelText);
                if (confirmTextColor != 0) {
                    confirmButton.setTextColor(confirmTextColor);
                }
                if (cancelTextColor != 0) {
                    cancelButton.setTextColor(cancelTextColor);
                }
            } else if (hasCancel) {
                cancelButton.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelText);
                if (cancelTextColor != 0) {
                    cancelButton.setTextColor(cancelTextColor);
                }
            } else if (hasConfirm) {
                confirmButton.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                confirmButton.setText(confirmText);
                if (confirmTextColor != 0) {
                    confirmButton.setTextColor(confirmTextColor);
                }
            }
        } else {
            // Example: confirmText "OK", an empty confirm2Text and cancelText "No" show confirm1
            // and the style-2 cancel button, plus both dividers because the cancel branch shows
            // them.
            if (confirmText != null && !confirmText.equals("")) {
                confirm1Button.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomStyle2Layout.setVisibility(View.VISIBLE);
                confirm1Button.setText(confirmText);
            }
            if (confirm2Text != null && !confirm2Text.equals("")) {
                confirm2Button.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomStyle2Layout.setVisibility(View.VISIBLE);
                confirm2Button.setText(confirm2Text);
                divider1Style2.setVisibility(View.VISIBLE);
            }
            if (cancelText != null && !cancelText.equals("")) {
                cancelStyle2Button.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomStyle2Layout.setVisibility(View.VISIBLE);
                cancelStyle2Button.setText(cancelText);
                divider1Style2.setVisibility(View.VISIBLE);
                divider2Style2.setVisibility(View.VISIBLE);
            }
        }


        // -1 means unset. These colours are applied after the style branch, so they replace
        // cancelTextColor and confirmTextColor, and they target the style-1 buttons whichever
        // style is shown.
        if (cancelColor != -1) {
            cancelButton.setTextColor(cancelColor);
        }
        if (confirmColor != -1) {
            confirmButton.setTextColor(confirmColor);
        }


        // Plain text takes precedence over spannableContent. If both are empty the view is hidden,
        // and the style colours below are then skipped.
        if (!TextUtils.isEmpty(contentText)) {
            contentTextView.setText(contentText);
        } else if (!TextUtils.isEmpty(spannableContent)) {
            contentTextView.setText(spannableContent);
        } else {
            contentTextView.setVisibility(View.GONE);
        }

        if (contentColor != 0) {
            contentTextView.setTextColor(contentColor);
        }
        if (contentTextSize != 0) {
            // contentTextView exists by now, so this call applies the size directly instead of
            // storing it.
            setContentTextSize(contentTextSize);

        }

        if (linkEnabled) {
            // LinkMovementMethod is what makes links and clickable spans in the content respond to
            // taps.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (gravity != 0) {
            contentTextView.setGravity(gravity);
        }

        // A non-zero contentColor is set again further down and overrides the colour chosen here.
        if (contentTextView.getVisibility() == View.VISIBLE) {
            if (warnStyle) {
                contentTextView.setTextColor(getResources().getColor(R.color.dialog_warn));
            } else if (onlineStyle) {
                contentTextView.setTextColor(getResources().getColor(R.color.livebar_item_online_color));
            } else if (blueStyle) {
                contentTextView.setTextColor(getResources().getColor(R.color.color_5893fb));
            }
        }

        if (null != mainContentView) {
            if (!TextUtils.isEmpty(mainContentText)) {
                mainContentView.setText(mainContentText);
            } else {
                mainContentView.setVisibility(View.GONE);
            }
        }

        // contentView replaces everything in contentLayout. If the layout has both the scroll view
        // and the frame, the scroll view is shown and the frame is hidden.
        if (contentView != null) {
            if (null != scrollView && null != flContent) {
                scrollView.setVisibility(View.VISIBLE);
                flContent.setVisibility(View.GONE);
            }
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        } else if (customView != null) {
            // 自定义布局
            scrollView.setVisibility(View.GONE);
            flContent.setVisibility(View.VISIBLE);
            flContent.removeAllViews();
            flContent.addView(customView);
        }

        // Replaces the search-key listener installed in onCreateView, so searchListener no longer
        // fires once a keyListener is set.
        if (null != keyListener) {
            getDialog().setOnKeyListener(keyListener);
        }

        // Either source with at least one entry shows the table; otherwise the list view is hidden
        // if the layout has one.
        if ((rows != null && rows.length != 0) || (listAdapter != null && listAdapter.getCount() != 0)) {
            // DialogRowAdapter.getView inflates its rows with this field, so it must be set before
            // setupTable attaches the adapter.
            layoutInflater = LayoutInflater.from(getActivity());
            setupTable();
        } else {
            if (tableListView != null) {
                tableListView.setVisibility(View.GONE);
            }
        }

        if (contentColor != 0) {
            contentTextView.setTextColor(contentColor);
        }
        if (contentTextSize != 0) {
            setContentTextSize(contentTextSize);
        }

        if (contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        }

        if (null != keyListener) {
            getDialog().setOnKeyListener(keyListener);
        }
        // container is non-null only when maxRatio is greater than 0, because findViews looks it
        // up only then.
        if (null != container && maxRatio > 0) {
            container.setMaxRatio(maxRatio);
        }
        // Hook for subclasses, called after every stored setting has been applied.
        onReady();
    }

    /**
     * 初始化列表形式的UI
     */
    private void setupTable() {
        // rows take precedence over listAdapter; the item click listener is attached only in the
        // adapter branch.
        if (rows != null && rows.length > 0) {
            DialogRowAdapter adapter = new DialogRowAdapter();
            tableListView.setAdapter(adapter);
        } else if (listAdapter != null && listAdapter.getCount() > 0) {
            tableListView.setOnItemClickListener(itemClickListener);
            tableListView.setAdapter(listAdapter);
        }
    }

    /**
     * 给各种按钮增加监听器
     */
    private void attachButtonListeners() {
        // One listener instance serves every button and hands each click to handleButtonClick,
        // which tells the buttons apart by view id. Buttons missing from the layout are skipped.
        ButtonClickListener listener = new ButtonClickListener();
        if (confirmButton != null) {
            confirmButton.setOnClickListener(listener);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
        if (confirm1Button != null) {
            confirm1Button.setOnClickListener(listener);
        }
        if (confirm2Button != null) {
            confirm2Button.setOnClickListener(listener);
        }
        if (cancelStyle2Button != null) {
            cancelStyle2Button.setOnClickListener(listener);
        }
    }

    // 监听对话框框按钮点击事件
    public void handleButtonClick(View view) {
        // 同意
        if (view.getId() == R.id.confirm || view.getId() == R.id.confirm1_style2) {
            // While a checkable protocol is unticked, the confirm listener is skipped. keepOpen is
            // raised so that the check at the end of this method clears it instead of dismissing,
            // and a separate dialog asks the user to tick the box.
            if (!protocolAccepted) {
                keepOpen = true;
                showMessage("提示", "请阅读协议并打勾");
            } else if (null != confirmButtonListener) {
                confirmButtonListener.onListener();
            }
            // 取消
        } else if (view.getId() == R.id.cancel || view.getId() == R.id.cancel_style2) {
            // Runs for both the style-1 and style-2 cancel buttons.
            if (null != cancelButtonListener) {
                cancelButtonListener.onListener();
            }
        }
        else if (view.getId() == R.id.title || view.getId() == R.id.confirm1_style2) {
            // Runs the confirm listener only when markProtocolChecked has been called; otherwise
            // the click just falls through to the dismiss check.
            if (protocolChecked) {
                if (null != confirmButtonListener) {
                    confirmButtonListener.onListener();
                }
            }

        }
        else if (view.getId() == R.id.confirm2_style2) {
            if (null != confirm2Listener) {
                confirm2Listener.onListener();
            }
        }
        // Applies to every branch, including clicks whose listener is null. Example: after
        // setKeepOpen(true), the first click keeps the dialog open and the second one dismisses
        // it.
        if (keepOpen) {
            keepOpen = false;
        } else {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        // Also called from onDestroy, which runs first; a second call only sets the same fields to
        // null again.
        clearListeners();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        clearListeners();
        super.onDestroy();
    }

    /**
     * 释放引用，防止内存泄漏
     */
    private void clearListeners() {
        // Only the style-1 confirm and cancel click listeners are cleared here; the
        // OnDialogListener references are set to null as well.
        confirmButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        cancelButtonListener = null;
        confirmButtonListener = null;
        cancelListener = null;
        searchListener = null;
        // The dialog may already be gone at this point, so its listeners are cleared only when it
        // still exists.
        if (null != getDialog()) {
            getDialog().setOnDismissListener(null);
            getDialog().setOnCancelListener(null);
            getDialog().setOnKeyListener(null);
            getDialog().setOnShowListener(null);
        }
    }

    private void findViews(View baseView) {

        // Each lookup returns null when the inflated layout lacks that id, and the later code
        // checks some of these fields for null.
        titleView = (TextView) baseView.findViewById(R.id.title);
        contentLayout = (LinearLayout) baseView.findViewById(R.id.ll_content);
        tableListView = (NoScrollListView) baseView.findViewById(R.id.table_content);
        scrollView = (ScrollView) baseView.findViewById(R.id.svContent);
        flContent = (FrameLayout) baseView.findViewById(R.id.flContent);

        mainContentView = (TextView) baseView.findViewById(R.id.main_content);
        contentTextView = (TextView) baseView.findViewById(R.id.content);

        confirmButton = (Button) baseView.findViewById(R.id.confirm);
        cancelButton = (Button) baseView.findViewById(R.id.cancel);
        divider = baseView.findViewById(R.id.divider);

        confirm1Button = (Button) baseView.findViewById(R.id.confirm1_style2);
        confirm2Button = (Button) baseView.findViewById(R.id.confirm2_style2);
        cancelStyle2Button = (Button) baseView.findViewById(R.id.cancel_style2);
        divider1Style2 = baseView.findViewById(R.id.divider1_style2);
        divider2Style2 = baseView.findViewById(R.id.divider2_style2);

        bottomDivider = baseView.findViewById(R.id.bottomDivider);
        bottomLayout = (LinearLayout) baseView.findViewById(R.id.bottom);
        bottomStyle2Layout = (LinearLayout) baseView.findViewById(R.id.bottom_style2);

        if (maxRatio > 0) {
            container = (MaxHeightLinearLayout) baseView.findViewById(R.id.container);
        }

        bottomStyle3Layout = (LinearLayout) baseView.findViewById(R.id.bottom_style3);
        confirmStyle3TextView = (TextView) baseView.findViewById(R.id.confirm_style3);
        cancelStyle3ImageView = (ImageView) baseView.findViewById(R.id.cancel_style3);
        bottomStyle3CancelLayout = (LinearLayout) baseView.findViewById(R.id.bottom_style3_cancel);

        // Subclass hook, called after the lookups and before the auto-link mask, the button
        // listeners and refreshViews.
        onContentReady(baseView);

        if (autoLink) {
            // The mask takes effect when text is set, which refreshViews does after this method
            // returns.
            contentTextView.setAutoLinkMask(Linkify.WEB_URLS);

        }

    }

    // 对话框事件回调
    public interface OnDialogListener {
        /**
         * Callback with no arguments, shared by every button, cancel and search event of the
         * dialog.
         */
        void onListener();
    }

    public void showFrom(Activity src) {
        // Does nothing for a null or finishing activity, and shows the dialog with an empty tag.
        if (null != src && !src.isFinishing()) {
            show(src.getFragmentManager(), "");
        }
    }

    @Override
    public void dismiss() {
        // getFragmentManager returns null once the fragment is no longer attached; in that case
        // the dismiss is skipped.
        if (null != getFragmentManager()) {
            super.dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Every show through this class, including showFrom, goes through showSafely.
        showSafely(manager, tag);
    }

    /**
     * 通过反射设置DialogFragment的显示状态，再以允许状态丢失的方式提交
     *
     * @param manager
     * @param tag
     */
    public void showSafely(FragmentManager manager, String tag) {
        try {
            // DialogFragment.show sets mDismissed to false and mShownByMe to true. These fields
            // are written here by reflection instead. If a field cannot be found or set, the stack
            // trace is printed and the transaction still runs.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss commits even after the activity has saved its state, in which
        // case the added fragment may be lost if the state is restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 点击标题时也触发确认监听
     */
    public void markProtocolChecked() {
        // Lets handleButtonClick run the confirm listener for the title id; nothing here clears
        // the flag again.
        this.protocolChecked = true;
    }

    /**
     * 设置额外 Flag
     *
     * @param extraFlag
     */
    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }


    /**
     * 设置额外的传参
     *
     * @param extraValue
     */
    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * 设置协议Dialog
     *
     * @param protocolText    协议标题
     * @param protocolContent 协议标题url 或者 内容
     * @param openAsUrl       True：协议内容为一个Url链接。False：协议内容为一段String文本
     * @param checkable       是否要求用户勾选以接受协议
     */
    public void setProtocol(String protocolText, String protocolContent, boolean openAsUrl, boolean checkable) {
        // Only stores the values; bindProtocolView reads them when the view is created, and only
        // if protocolText is non-empty.
        this.protocolText = protocolText;
        this.protocolContent = protocolContent;
        this.openAsUrl = openAsUrl;
        this.checkable = checkable;
    }

    private void bindProtocolView(View baseView) {
        // === 协议文本
        FrameLayout flHint = (FrameLayout) baseView.findViewById(R.id.flInsideContent);
        // The check item is added whenever protocolText is non-empty. The text and listeners are
        // bound only when the condition below holds.
        flHint.setVisibility(View.VISIBLE);
        View protocolCheckView = LayoutInflater.from(getActivity()).inflate(R.layout.protocol_check_item, null);
        flHint.addView(protocolCheckView);

        // Both strings must be non-empty and protocolText must contain both 《 and 》, because the
        // clickable range is taken from the positions of those brackets.
        if (!TextUtils.isEmpty(protocolText)
                && !TextUtils.isEmpty(protocolContent)
                && protocolText.contains("《") && protocolText.contains("》")) {
            // Example: a prefix "P" and protocolText "《T》" give hintText "P《T》", titlex "《T》",
            // start 1 and end 4. The brackets are searched in the whole combined text, so brackets
            // inside the prefix resource would be found first.
            String hintText = getResources().getString(R.string.kcbkzz_title_startpart) + protocolText;
            // 协议术语--协议标题
            String titlex = hintText.substring(hintText.indexOf("《"), hintText.indexOf("》") + 1);
            SpannableString sp = new SpannableString(hintText);

            int start = sp.toString().indexOf("《");
            int end = sp.toString().indexOf("》") + 1;

            TextView tvHintContent = (TextView) protocolCheckView.findViewById(R.id.tv_hint);
            ImageView imageView = (ImageView) protocolCheckView.findViewById(R.id.img_check);

            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Both branches open FullScreenDialogActivity. Type "1" passes protocolContent
                    // as a URL under "nexturl"; type "0" passes titlex and protocolContent as the
                    // title and the text.
                    if (openAsUrl) {
                        // Url直接打开网页
                        Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "1");
                        bundle.putString("nexturl", protocolContent);
                        // When the app flag equals 8635, the bundle also carries "encode_type" set
                        // to GBK.
                        if (8635 == AppFeatureConfig.getAppFlag()) {
                            bundle.putString("encode_type", "GBK");
                        }
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {
                        // 否则直接显示协议内容
                        Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("title", titlex);
                        bundle.putString("content", protocolContent);
                        if (8635 == AppFeatureConfig.getAppFlag()) {
                            bundle.putString("encode_type", "GBK");
                        }
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }

                    // For a checkable protocol, opening the link also counts as acceptance and
                    // ticks the box.
                    if (checkable) {
                        protocolAccepted = true;
                        imageView.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the protocol title in the blue colour resource, without the default
                    // underline.
                    ds.setColor(getResources().getColor(R.color.approriateness_blue));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A checkable protocol starts unaccepted, which blocks confirm in handleButtonClick
            // until the box is ticked or the link is opened. Each tap on the box flips the flag
            // and its drawable.
            if (checkable) {
                protocolAccepted = false;
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!protocolAccepted) {
                            protocolAccepted = true;
                            imageView.setBackgroundResource(R.drawable.news_comment_cbox_checked);
                        } else {
                            protocolAccepted = false;
                            imageView.setBackgroundResource(R.drawable.news_comment_cbox_normal);
                        }
                    }
                });
            }
            tvHintContent.setText(sp);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            tvHintContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected void showMessage(String title, String msg) {
        // Opens a separate BaseDialog whose confirm button has a null listener, so clicking it
        // only dismisses that message.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setContent(msg);
        dialog.setConfirmButton("确认", null);
        dialog.showFrom(getActivity());
    }

    /**
     * Shows each entry of rows as a name/value pair and uses the inflater that refreshViews stored
     * in layoutInflater.
     */
    class DialogRowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            return rows[position];
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since rows have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DialogRowHolder dialogRowHolder = null;
            View view = convertView;

            // A recycled view keeps its holder in the tag, so the lookups run only when a view is
            // first inflated.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.base_dialog_adapter, null);
                dialogRowHolder = new DialogRowHolder();
                dialogRowHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                dialogRowHolder.valueView = (TextView) view.findViewById(R.id.tv_value);
                view.setTag(dialogRowHolder);
            } else {
                dialogRowHolder = (DialogRowHolder) view.getTag();
            }

            // An empty name or value hides its TextView. For example, {"", "5"} shows only the
            // value "5".
            if (!TextUtils.isEmpty(rows[position][0])) {
                dialogRowHolder.nameView.setVisibility(View.VISIBLE);
                dialogRowHolder.nameView.setText(rows[position][0]);
            } else {
                dialogRowHolder.nameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rows[position][1])) {
                dialogRowHolder.valueView.setVisibility(View.VISIBLE);
                dialogRowHolder.valueView.setText(rows[position][1]);
            } else {
                dialogRowHolder.valueView.setVisibility(View.GONE);
            }

            return view;
        }

    }

    /**
     * Holds the name and value views so that getView can reuse them without looking them up again.
     */
    class DialogRowHolder {
        TextView nameView;
        TextView valueView;
    }

    /**
     * Lets subclasses change click handling by overriding handleButtonClick, since this listener
     * only forwards the clicked view.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            handleButtonClick(v);
        }
    }

    /**
     * 布局查找完成后供子类处理
     */
    public void onContentReady(View baseView) {
    }

    /**
     * Subclass hook called at the end of refreshViews, after every stored setting has reached the
     * views.
     */
    public void onReady() {
    }

    /** Alignment of the table rows' values: 1 left, 2 right, else centre. */
    public void setTableGravity(int tableGravity) {
        this.tableGravity = tableGravity;
    }

    private int tableGravity;
}

/*
 * Renders a pushed StockPushMsgBean in one of two panels that share the custom_home_dialog_view
 * layout: a styled panel for dialog types "1" to "4" and a legacy panel for any other type. The
 * constructor binds the views of both panels once. bindData then shows one panel, hides the other
 * and fills it, so it can run before show() and again to rebind. For the image types, the buttons
 * are styled only when Glide reports the image loaded or failed. Every clickable view of both
 * panels goes to one onClick, which maps it to a PushDialogListener method.
 */
package com.torvotra.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obdatro.app.R;
import com.obdatro.imaster.trade.StockPushMsgBean;
import com.obdatro.imaster.trade.updateIdCard.util.DensityUtil;
import com.torvotra.util.StringUtils;

public class PushDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null, in which case onClick skips the callback.
     */
    private PushDialogListener listener;
    /**
     * 点击按钮后是否关闭窗口
     */
    private boolean autoDismiss = false;
    /**
     * Used by Glide.with, by the dp conversion and by the color lookups in bindButton.
     */
    private Context context;
    // 新版UI控件
    private LinearLayout dialogBg1;
    /**
     * Views of the styled panel. They are reused across bindData calls, so each branch explicitly
     * shows or hides the views that a previous bind may have changed.
     */
    private TextView titleView;
    private ImageView topImage;
    private TextView contentView;
    private ImageView middleImage;
    private ImageView closeIcon;
    private LinearLayout backgroundLayout;
    private ScrollView scrollView;
    private ImageView layoutImage;
    private LinearLayout oneButtonLayout;
    private Button commitButton;
    private LinearLayout twoButtonLayout;
    private TextView leftButton;
    private TextView rightButton;
    // 旧版UI控件
    private LinearLayout dialogBg2;
    /**
     * Views of the legacy panel, which only bindPastContent fills.
     */
    private TextView oldTitleView;
    private View oldTitleDivider;
    private TextView oldContentView;
    private Button oldCommitButton;
    private ImageView oldCloseIcon;
    private LinearLayout oldOneButtonLayout;
    private LinearLayout oldTwoButtonLayout;
    private TextView oldLeftButton;
    private TextView oldRightButton;
    
    /**
     * Binding views in the constructor lets bindData run on a dialog that has not been shown yet.
     */
    public PushDialog(Context context) {
        super(context, R.style.full_screen_dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // One layout holds both panels, and every findViewById below depends on this call coming
        // first.
        setContentView(R.layout.custom_home_dialog_view);
        // 新UI,起始
        dialogBg1 = (LinearLayout) findViewById(R.id.dlg_bg_ll1);
        titleView = (TextView) findViewById(R.id.dialog_title);//标题
        topImage = (ImageView) findViewById(R.id.iv_top_view);//顶部切图
        contentView = (TextView) findViewById(R.id.dialog_content);//内容
        middleImage = (ImageView) findViewById(R.id.iv_middle_view);//中间切图
        closeIcon = (ImageView) findViewById(R.id.iv_dialog_close);//关闭按钮
        // Click listeners are attached once here for the buttons and close icons of both panels,
        // so onClick receives clicks from whichever panel is visible.
        closeIcon.setOnClickListener(this);
        layoutImage = (ImageView) findViewById(R.id.iv_layout_img);//纯图片弹框的图片
        backgroundLayout = (LinearLayout) findViewById(R.id.ll_bg);//弹窗背景
        scrollView = (ScrollView) findViewById(R.id.sv_view);
        oneButtonLayout = (LinearLayout) findViewById(R.id.ll_one_button_layout);//一个按钮
        commitButton = (Button) findViewById(R.id.btn_commit);//确定按钮
        commitButton.setOnClickListener(this);
        twoButtonLayout = (LinearLayout) findViewById(R.id.ll_two_button_layout);//两个按钮
        leftButton = (TextView) findViewById(R.id.dialog_left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.dialog_right_btn);
        rightButton.setOnClickListener(this);
        // 新UI,结束
        // 旧UI,起始
        dialogBg2 = (LinearLayout) findViewById(R.id.dlg_bg_ll2);
        oldTitleView = (TextView) findViewById(R.id.old_dialog_title);//标题
        oldTitleDivider = findViewById(R.id.dialog_title_divider);
        oldContentView = (TextView) findViewById(R.id.dialog_old_content);//内容
        oldCommitButton = (Button) findViewById(R.id.btn_old_commit);//确定按钮
        oldCommitButton.setOnClickListener(this);
        oldCloseIcon = (ImageView) findViewById(R.id.iv_old_dialog_close);//关闭按钮
        oldCloseIcon.setOnClickListener(this);
        oldOneButtonLayout = (LinearLayout) findViewById(R.id.ll_old_one_button_layout);//一个按钮
        oldTwoButtonLayout = (LinearLayout) findViewById(R.id.ll_old_two_button_layout);//两个按钮
        oldLeftButton = (TextView) findViewById(R.id.dialog_old_left_btn);
        oldLeftButton.setOnClickListener(this);
        oldRightButton = (TextView) findViewById(R.id.dialog_old_right_btn);
        oldRightButton.setOnClickListener(this);
        // 旧UI,结束
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* 
     * 点击弹窗上面按钮的回调,旧UI和新UI共用同一组回调
     */
    @Override
    public void onClick(View clickView) {
        // autoDismiss is private, starts false and is never set to true in this class, so none of
        // these branches cancels the dialog; closing it is left to the listener.
        int id = clickView.getId();
        // Each branch matches the styled id and the legacy id for the same role, so the listener
        // cannot tell which panel was tapped.
        if(id == R.id.btn_commit || id == R.id.btn_old_commit){
            if (listener != null) {
                listener.onConfirm();
            }
            if(autoDismiss)
                cancel();
        }else if(id == R.id.iv_dialog_close || id == R.id.iv_old_dialog_close){
            if (listener != null) {
                listener.onClose();
            }
            if(autoDismiss)
                cancel();
        }else if(id == R.id.dialog_left_btn || id == R.id.dialog_old_left_btn){
            if (listener != null) {
                listener.onLeftClick();
            }
            if(autoDismiss)
                cancel();
        }else if(id == R.id.dialog_right_btn || id == R.id.dialog_old_right_btn){
            if (listener != null) {
                listener.onRightClick();
            }
            if(autoDismiss)
                cancel();
        }
    }

    /**
     * 设置回调
     * @param listener
     */
    public void setListener(PushDialogListener listener) {
        this.listener = listener;
    }
    
    /**
     * 适配UI接口,绑定弹窗数据
     * @param msg
     * @return
     */
    public PushDialog bindData(StockPushMsgBean msg){
        // A null message leaves every view as it was.
        if(msg == null) return this;
        String dialogType = msg.getDialogType();
        // 1.含标题和内容文本弹框，2.纯图片弹框，3.含顶部切图和内容弹框，4.含中间切图和内容弹框，其他为旧UI
        if(StringUtils.isNotEmpty(dialogType) && (dialogType.equals("1") || dialogType.equals("2")
                || dialogType.equals("3") || dialogType.equals("4"))){
            // Showing the styled panel hides the legacy one, since both live in the same layout.
            dialogBg1.setVisibility(View.VISIBLE);
            dialogBg2.setVisibility(View.GONE);
            // Type "1" has no image, so its buttons are bound straight away at the end of this
            // branch.
            if(dialogType.equals("1")){//含标题和内容文本弹框
                if(scrollView.getVisibility() == View.GONE){
                    scrollView.setVisibility(View.VISIBLE);
                }
                
                if(layoutImage.getVisibility() == View.VISIBLE){
                    layoutImage.setVisibility(View.GONE);
                }
                backgroundLayout.setBackgroundResource(R.drawable.shape_dialog_bg);//设置背景
                topImage.setVisibility(View.GONE);
                middleImage.setVisibility(View.GONE);
                // An empty or null title hides the title view rather than showing a blank line;
                // the description below follows the same rule.
                String title = msg.getTitle();
                if(StringUtils.isNotEmpty(title)){
                    if(titleView.getVisibility() != View.VISIBLE){
                        titleView.setVisibility(View.VISIBLE);
                    }
                    titleView.setText(title);
                }else{
                    if(titleView.getVisibility() == View.VISIBLE){
                        titleView.setVisibility(View.GONE);
                    }
                }
                
                String desc = msg.getDesc();
                if(StringUtils.isNotEmpty(desc)){
                    if(contentView.getVisibility() != View.VISIBLE){
                        contentView.setVisibility(View.VISIBLE);
                    }
                    contentView.setText(desc);
                }else{
                    if(contentView.getVisibility() == View.VISIBLE){
                        contentView.setVisibility(View.GONE);
                    }
                }
                bindButtons(msg);
            } else if(dialogType.equals("2")){//纯图片弹框
                // Type "2" shows only layoutImage: the scrolling text area is hidden and the panel
                // background is cleared, so the image supplies the whole look.
                if(scrollView.getVisibility() == View.VISIBLE){
                    scrollView.setVisibility(View.GONE);
                }
                if(layoutImage.getVisibility() == View.GONE){
                    layoutImage.setVisibility(View.VISIBLE);
                }
                backgroundLayout.setBackgroundResource(0);//清除背景
                String imgUrl = msg.getImgUrl();
                // All three image branches use the same options: no crossfade, the memory cache
                // enabled, and both source and transformed images kept on disk, so a repeated push
                // with the same imgUrl can load from cache.
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Success and failure both lead to bindButtons, so the dialog gets
                                // its buttons even when the image cannot load.
                                return onImageReady(resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                bindButtons(msg);
                                // Returning false lets Glide go on to handle the target view
                                // itself: it shows the image on success and runs its own error
                                // handling on failure.
                                return false;
                            }

                            public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                bindButtons(msg);
                                return false;
                            }
                        })
                        .into(layoutImage);
            } else if(dialogType.equals("3")){//含顶部切图和内容弹框
                // Type "3" shows a top image above the description; the title is hidden and a
                // background shaped for the cut-in image is used.
                String imgUrl = msg.getImgUrl();
                if(scrollView.getVisibility() == View.GONE){
                    scrollView.setVisibility(View.VISIBLE);
                }
                if(layoutImage.getVisibility() == View.VISIBLE){
                    layoutImage.setVisibility(View.GONE);
                }
                backgroundLayout.setBackgroundResource(R.drawable.shape_cut_dialog_bg);//设置背景
                middleImage.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                if(topImage.getVisibility() != View.VISIBLE){
                    topImage.setVisibility(View.VISIBLE);
                }
                // For this type the buttons are bound in the Glide callbacks, while the
                // description below is set straight away.
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return onImageReady(resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                bindButtons(msg);
                                return false;
                            }

                            public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                bindButtons(msg);
                                return false;
                            }
                        })
                        .into(topImage);
                // This runs right after the load is queued, so the text appears before the image
                // arrives.
                String desc = msg.getDesc();
                if(StringUtils.isNotEmpty(desc)){
                    if(contentView.getVisibility() != View.VISIBLE){
                        contentView.setVisibility(View.VISIBLE);
                    }
                    contentView.setText(desc);
                }else{
                    if(contentView.getVisibility() == View.VISIBLE){
                        contentView.setVisibility(View.GONE);
                    }
                }
            } else if(dialogType.equals("4")){//含中间切图和内容弹框
                // Type "4" works like type "3" but uses middleImage instead of topImage, on the
                // plain dialog background.
                if(scrollView.getVisibility() == View.GONE){
                    scrollView.setVisibility(View.VISIBLE);
                }
                if(layoutImage.getVisibility() == View.VISIBLE){
                    layoutImage.setVisibility(View.GONE);
                }
                backgroundLayout.setBackgroundResource(R.drawable.shape_dialog_bg);//设置背景
                topImage.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                if(middleImage.getVisibility() != View.VISIBLE){
                    middleImage.setVisibility(View.VISIBLE);
                }
                String imgUrl = msg.getImgUrl();
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return onImageReady(resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                bindButtons(msg);
                                return false;
                            }

                            public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                bindButtons(msg);
                                return false;
                            }
                        })
                        .into(middleImage);
                
                String desc = msg.getDesc();
                if(StringUtils.isNotEmpty(desc)){
                    if(contentView.getVisibility() != View.VISIBLE){
                        contentView.setVisibility(View.VISIBLE);
                    }
                    contentView.setText(desc);
                }else{
                    if(contentView.getVisibility() == View.VISIBLE){
                        contentView.setVisibility(View.GONE);
                    }
                }
            } else {
                dialogBg1.setVisibility(View.GONE);
                dialogBg2.setVisibility(View.VISIBLE);
                bindPastContent(msg);
            }
        }else{//旧UI
            // Any other type, including null or empty, uses the legacy panel and its own
            // past-button fields.
            dialogBg1.setVisibility(View.GONE);
            dialogBg2.setVisibility(View.VISIBLE);
            bindPastContent(msg);//旧UI展示方式与新版有区别，需要特别处理
        }
        return this;
    }
    
    /**
     * 新UI,绑定关闭按钮和按钮信息
     * @param msg
     */
    private void bindButtons(StockPushMsgBean msg){
        // isClose decides whether the close icon shows; it is set on every bind, so a previous
        // bind cannot leave it visible.
        boolean isClose = msg.isClose();
        if(isClose){
            if(closeIcon.getVisibility() == View.GONE){
                closeIcon.setVisibility(View.VISIBLE);
            }
        }else{
            if(closeIcon.getVisibility() == View.VISIBLE){
                closeIcon.setVisibility(View.GONE);
            }
        }
        //左右文字都有时使用两个button，否则使用一个button
        String lefttext = msg.getLeftButtonText();
        String righttext = msg.getRightButtonText();
        // Exactly one of the two button rows is left visible after this block.
        if(StringUtils.isNotEmpty(lefttext) && StringUtils.isNotEmpty(righttext)){
            if(oneButtonLayout.getVisibility() == View.VISIBLE){
                oneButtonLayout.setVisibility(View.GONE);
            }
            twoButtonLayout.setVisibility(View.VISIBLE);
        }else{
            if(twoButtonLayout.getVisibility() == View.VISIBLE){
                twoButtonLayout.setVisibility(View.GONE);
            }
            oneButtonLayout.setVisibility(View.VISIBLE);
        }
        // With both texts present, both sides are styled in the two-button row. Otherwise the
        // single button takes the right fields if the right text is non-empty, else the left
        // fields. For example, left "" and right "OK" gives one button reading OK, with the right
        // color and hollow flag.
        if(StringUtils.isNotEmpty(lefttext) && StringUtils.isNotEmpty(righttext)){
            bindButton(msg,false,true);
            bindButton(msg,false,false);
        } else {
            if (StringUtils.isNotEmpty(righttext)){
                bindButton(msg,true,false);
            } else {
                bindButton(msg,true,true);
            }
        }
    }
    /**
     * Scratch values, written at the start of every bindButton call for the side being styled;
     * they carry nothing between calls.
     */
    private String button_text;
    String button_color;
    boolean button_hollow;
    /**
     * isOne selects the single commit button; otherwise the left or right button of the two-button
     * row is styled. In both cases isLeft picks which side's text, hollow flag and color are read
     * from msg.
     */
    private void bindButton(StockPushMsgBean msg,boolean isOne,boolean isLeft){
        if(isLeft) {
            button_text = msg.getLeftButtonText();
            button_hollow = msg.isLeftButtonHollow();
            button_color = msg.getLeftColor();
        } else {
            button_text = msg.getRightButtonText();
            button_hollow = msg.isRightButtonHollow();
            button_color = msg.getRightColor();
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The catch
        // keeps that from escaping bindData or the Glide callback, but styling stops at the
        // failing step and any text already set stays.
        try{
            if(isOne){
                // Empty text keeps the button's layout label.
                if(StringUtils.isNotEmpty(button_text)){
                    commitButton.setText(button_text);
                }
                // A new drawable is made for each call: a rectangle with 5dp corners, converted to
                // pixels for this screen.
                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                backgroundDrawable.setCornerRadius(DensityUtil.dpToPx(context,5.0F));
                // Hollow style: a 1px stroke and text in the given color over a transparent fill.
                // With no color, no stroke is drawn and the text color is left unchanged.
                if(button_hollow){
                    if(StringUtils.isNotEmpty(button_color)){
                        backgroundDrawable.setStroke(1, Color.parseColor(button_color));
                        commitButton.setTextColor(Color.parseColor(button_color));
                    }
                    backgroundDrawable.setColor(Color.TRANSPARENT);
                    commitButton.setBackground(backgroundDrawable);
                }else{
                    // Solid style: filled with the given color, or with color_blue_main_click when
                    // none is given, and with white text.
                    if(StringUtils.isNotEmpty(button_color)){
                        backgroundDrawable.setColor(Color.parseColor(button_color));
                    }else{
                        backgroundDrawable.setColor(context.getResources().getColor(R.color.color_blue_main_click));
                    }
                    commitButton.setTextColor(Color.WHITE);
                    commitButton.setBackground(backgroundDrawable);
                }
            }else{
                // Applies the same styling as the single button to leftButton or rightButton, as
                // isLeft selects.
                if(StringUtils.isNotEmpty(button_text)){
                    if(isLeft) {
                        leftButton.setText(button_text);
                    } else {
                        rightButton.setText(button_text);
                    }
                }
                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                backgroundDrawable.setCornerRadius(DensityUtil.dpToPx(context,5.0F));
                if(button_hollow){
                    if(StringUtils.isNotEmpty(button_color)){
                        backgroundDrawable.setStroke(1, Color.parseColor(button_color));
                        if(isLeft) {
                            leftButton.setTextColor(Color.parseColor(button_color));
                        } else {
                            rightButton.setTextColor(Color.parseColor(button_color));
                        }
                    }
                    backgroundDrawable.setColor(Color.TRANSPARENT);
                    if(isLeft) {
                        leftButton.setBackground(backgroundDrawable);
                    } else {
                        rightButton.setBackground(backgroundDrawable);
                    }
                }else{
                    if(StringUtils.isNotEmpty(button_color)){
                        backgroundDrawable.setColor(Color.parseColor(button_color));
                    }else{
                        backgroundDrawable.setColor(context.getResources().getColor(R.color.color_blue_main_click));
                    }
                    if(isLeft) {
                        leftButton.setTextColor(Color.WHITE);
                        leftButton.setBackground(backgroundDrawable);
                    } else {
                        rightButton.setTextColor(Color.WHITE);
                        rightButton.setBackground(backgroundDrawable);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 旧UI，绑定内容描述信息
     * @param msg
     */
    private void bindPastContent(StockPushMsgBean msg){
        // Only null is skipped, so an empty title still shows the title view and divider; a null
        // title leaves them as the layout or a prior bind left them.
        String title = msg.getTitle();
        if(title != null){
            oldTitleView.setText(title);
            oldTitleView.setVisibility(View.VISIBLE);
            oldTitleDivider.setVisibility(View.VISIBLE);
        }
        String desc = msg.getDesc();
        if(desc != null){
            // Html.fromHtml treats raw line breaks as spaces, so they are turned into <br />. If
            // any \r\n is present, only those pairs are replaced, so "a\r\nb" gives "a<br />b";
            // otherwise each \n is replaced.
            if(desc.contains("\r\n")){
                desc = desc.replace("\r\n", "<br />");
            }else if(desc.contains("\n")){
                desc = desc.replace("\n", "<br />");
            }
            // The description is parsed as HTML, so tags and entities in it are read as markup
            // rather than shown as text.
            oldContentView.setText(Html.fromHtml(desc));
        }
        String lefttext = msg.getPastBtnLeftText();
        String righttext = msg.getPastBtnRightText();
        // The legacy panel shows two buttons when both past left and right texts are non-empty;
        // otherwise it shows the single commit button labelled with getPastBtnText.
        if(StringUtils.isNotEmpty(lefttext) && StringUtils.isNotEmpty(righttext)){
            oldOneButtonLayout.setVisibility(View.GONE);
            oldTwoButtonLayout.setVisibility(View.VISIBLE);
            // Whitespace-only text passes the check above but is not applied here, so the layout's
            // label stays.
            if(!(StringUtils.isBlank(lefttext))) {
                oldLeftButton.setText(lefttext);
            }
            if(!(StringUtils.isBlank(righttext))) {
                oldRightButton.setText(righttext);
            }
        } else {
            String button = msg.getPastBtnText();
            oldOneButtonLayout.setVisibility(View.VISIBLE);
            oldTwoButtonLayout.setVisibility(View.GONE);
            // A null single-button text keeps the previous label.
            if(button != null){
                oldCommitButton.setText(button);
            }
        }
    }
    /**
     * Callbacks shared by both panels: onConfirm comes from either commit button and onClose from
     * either close icon.
     */
    public interface PushDialogListener {
        void onLeftClick(); //左按钮
        void onRightClick(); //右按钮
        void onClose();//关闭按钮
        void onConfirm();//确定按钮
    }
}

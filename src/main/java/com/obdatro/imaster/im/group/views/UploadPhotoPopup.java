/*
 * Shows a full-screen popup on a translucent backdrop offering choose photo, take picture and
 * cancel. Choosing a photo is handed to the PhotoPickListener, while taking a picture starts
 * IDCardCameraActivity directly with the given path, and both then dismiss the popup. Unlike
 * PhotoPickPopup, neither choice requests permissions here. A touch released above the content
 * area closes the popup.
 */
package com.obdatro.imaster.im.group.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.IDCardCameraActivity;

public class UploadPhotoPopup extends PopupWindow {
    /**
     * The click handler calls the constructor argument, which is the same object stored here.
     */
    private PhotoPickListener listener;
    private View contentView;
    private TextView photoTextView;
    private Button cancelButton;
    private TextView takePicTextView;

    public UploadPhotoPopup(final Context context, final String path, final PhotoPickListener listener) {
        super(context);
        this.listener = listener;

        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int id = R.layout.upload_photo_pop_window;
        contentView = inflater.inflate(id, null);
        // 获取控件实例，并设置监听器
        photoTextView = (TextView) contentView.findViewById(R.id.tv_photo);
        takePicTextView = (TextView) contentView.findViewById(R.id.tv_take_pic);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null. It runs before dismiss, while the popup is still
                // showing.
                listener.onPhotoPicked();
                dismiss();
            }
        });

        takePicTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is passed through unchanged, and nothing is reported back to the
                // listener on this route.
                IDCardCameraActivity.start(context, path);
                dismiss();
            }
        });

        // 设置视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 设置键盘状态，以使窗口不被键盘挡住
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取内容区域顶部的Y坐标
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                // 获取触摸点的Y坐标
                int y = (int) event.getY();
                // 是否为弹起操作
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 还未进入内容区域
                    if (y < height) {
                        // 点击外部退出
                        dismiss();
                    }
                }
                // Consumes every event so the ACTION_UP that closes the popup is still delivered
                // after the down.
                return true;
            }
        });
    }

    public interface PhotoPickListener {
        /**
         * Fired only for choosing an existing photo; taking a picture does not call it.
         */
        void onPhotoPicked();
    }
}

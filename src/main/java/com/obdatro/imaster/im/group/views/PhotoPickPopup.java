/*
 * Shows a full-screen popup on a translucent backdrop with camera, album and cancel choices.
 * Camera or album first asks PermissionHelper for the needed permissions. If they are granted, it
 * calls openCamera or openGallery on the hosting context, cast to one of four activity types
 * chosen by type; any other type does nothing. The popup dismisses itself right after starting the
 * request, without waiting for the result, and a touch released above the content area also closes
 * it.
 */
package com.obdatro.imaster.im.group.views;

import android.Manifest;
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
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.mine.MasterAccountDetailActivity;
import com.obdatro.imaster.mine.SubmitUserInfoActivity;
import com.obdatro.imaster.utils.PermissionHelper;
import com.torvotra.ui.broker.ComplaintBrokerActivity;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.FeedbackProblemActivity;

public class PhotoPickPopup extends PopupWindow{
    private View contentView;
    private TextView photoTextView;
    private TextView albumTextView;
    private Button cancelButton;

    private Context context;

    /**
     * type 1 to 4 selects which activity class the context is cast to, so the context must really
     * be that activity or the cast throws ClassCastException.
     */
    public PhotoPickPopup(final Context context, final int type){
        super(context);
        this.context = context;

        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int id = R.layout.photo_popwindow;
        contentView = inflater.inflate(id, null);

        // 获取控件实例，并设置监听器
        photoTextView = (TextView) contentView.findViewById(R.id.tv_photo);
        albumTextView = (TextView) contentView.findViewById(R.id.tv_album);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dismiss();
            }
        });

        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs the camera permission plus storage read and write.
                String[] neededPermissions = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            switch (type) {
                                case 1:
                                    ((MasterAccountDetailActivity) context).openCamera();
                                    break;
                                case 2:
                                    ((SubmitUserInfoActivity)context).openCamera();
                                    break;
                                case 3:
                                    ((ComplaintBrokerActivity)context).openCamera();
                                    break;
                                case 4:
                                    ((FeedbackProblemActivity) context).openCamera();
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            try {
                                // A denial shows a short toast, and any exception thrown while
                                // showing it is swallowed so the callback still returns normally.
                                Toast.makeText(context, "请打开摄像头和存储卡权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, neededPermissions);
                // Runs right after the request is issued, so the callback may arrive after the
                // popup is gone. It uses only the captured context and type, not the popup's
                // views.
                dismiss();
            }
        });

        albumTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the album needs only storage read and write, not the camera.
                String[] neededPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            switch (type) {
                                case 1:
                                    ((MasterAccountDetailActivity)context).openGallery();
                                    break;
                                case 2:
                                    ((SubmitUserInfoActivity)context).openGallery();
                                    break;
                                case 3:
                                    ((ComplaintBrokerActivity)context).openGallery();
                                    break;
                                case 4:
                                    ((FeedbackProblemActivity) context).openGallery();
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            try {
                                Toast.makeText(context, "请打开存储卡权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, neededPermissions);
                dismiss();
            }
        });

        // 设置视图
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup covers the whole window so the backdrop can catch touches outside the content.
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
            public boolean onTouch(View view, MotionEvent event) {
                // 获取内容区域顶部的Y坐标
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                // 获取触摸点的Y坐标
                int y = (int) event.getY();

                // 是否为弹起操作
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 还未进入内容区域
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every event, ACTION_DOWN included, because returning false on the down
                // event would stop the later ACTION_UP from arriving.
                return true;
            }
        });
    }

}

/*
 * Shows a full-screen, dimmed popup with a call button and a cancel button. The call button asks
 * for the CALL_PHONE permission through PermissionHelper, and the popup closes at once without
 * waiting for the answer. If the permission is granted, the callback dials the number stored in a
 * string resource; if not, it shows a toast. Cancel closes the popup, and so does a tap released
 * above the popup's panel.
 */
package com.obdatro.imaster.ui.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.PermissionHelper;

public class CallPhonePopupWindow extends PopupWindow {
    /**
     * Inflated once in the constructor; the touch listener reads the panel's position from it on
     * every touch.
     */
    private View contentView;
    private Button    btnFirst,btnCancel;

	@SuppressWarnings("deprecation")
	public CallPhonePopupWindow(final Context context) {
		
		
		super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's layout_ attributes are ignored, so the window's size
        // comes from setWidth and setHeight further down.
        contentView = inflater.inflate(R.layout.client_phone_popwindow, null);

        btnFirst = (Button) contentView.findViewById(R.id.btn_first_phone);
		btnCancel = (Button)contentView.findViewById(R.id.btn_cancel);

        // 设置按钮监听
        btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

        btnFirst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The permission result arrives asynchronously, so the callback uses the captured
                // context rather than this popup, which is already dismissed by then.
                PermissionHelper.requestPermissions(context, new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why CALL_PHONE must be granted first.
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ context.getString(R.string.we_phone_first)));
                            context.startActivity(intent);;
                        } else {
                            try {
                                // Any exception thrown while showing the toast is swallowed.
                                Toast.makeText(context, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                            }
                        }
                    }
                },Manifest.permission.CALL_PHONE);
                // Runs right after the request is issued, so the popup closes whatever the user
                // answers.
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top edge is compared with the touch's y position, measured from the
                // top of contentView. For example, with the panel top at 1200, a tap released at y
                // 300 dismisses the popup, while one released at 1300 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Every touch on the backdrop is consumed, so only a release above the panel
                // closes the popup.
                return true;
            }
        });

	}
}

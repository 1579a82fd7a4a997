/*
 * Builds a thumbnail in code: a square 72dp image, a status strip across its bottom and a small ×
 * corner view. setData keeps a BrokerOption and loads a bitmap from the file path in its value,
 * and setShowStatus sets the strip text. The corner view and the image each report taps to the
 * listener with this view and the stored data; without a listener, taps do nothing.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotra.ui.broker.BrokerOption;

/**
 * 待上传图片的小图：显示图片和上传状态；点右上角“×”删除（onImageAdded），点图片重新选择（onImageRemoved）。
 */
public class UploadImageView extends FrameLayout {

    public enum ShowStatus {UPLOADING, UPLOAD_SUC, UPLOAD_FAIL, FILE_TOO_BIG}

    private final ImageView imageView;
    private final TextView statusView;
    private BrokerOption data;
    private UploadImageListener listener;

    public UploadImageView(Context context) {
        super(context);
        // 72dp in pixels, and the corner view takes a quarter of it: at density 2.0 the image is
        // 144 px and the corner view 36 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#dddddd"));
        addView(imageView, new LayoutParams(size, size));

        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        // A translucent black strip behind white text keeps the status readable over the picture.
        statusView.setBackgroundColor(Color.parseColor("#99000000"));
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextSize(12);
        addView(statusView, new LayoutParams(size, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView deleteView = new TextView(context);
        deleteView.setText("×");
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.parseColor("#f43d3d"));
        deleteView.setGravity(Gravity.CENTER);
        addView(deleteView, new LayoutParams(size / 4, size / 4, Gravity.END | Gravity.TOP));

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onImageAdded(UploadImageView.this, data);
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onImageRemoved(UploadImageView.this, data);
            }
        });
    }

    public BrokerOption getData() {
        return data;
    }

    public void setData(BrokerOption data) {
        this.data = data;
        // Null data or a null path leaves the previous picture in place; decodeFile returns null
        // for an unreadable file, which clears the image.
        if (data != null && data.value != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(data.value));
        }
    }

    public void setShowStatus(ShowStatus status) {
        switch (status) {
            case UPLOADING: statusView.setText("上传中"); break;
            case UPLOAD_SUC: statusView.setText("已上传"); break;
            case UPLOAD_FAIL: statusView.setText("上传失败"); break;
            // default covers FILE_TOO_BIG; a null status throws NullPointerException, as a switch
            // on a null enum does.
            default: statusView.setText("图片过大"); break;
        }
    }

    public void setUploadImageListener(UploadImageListener listener) {
        this.listener = listener;
    }
}

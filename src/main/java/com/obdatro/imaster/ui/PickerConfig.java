/*
 * Mutable set of image picker options with public fields that are read directly. The constructor
 * fills defaults: any image type, single selection, no crop, JPEG compression at quality 90, at
 * most 640x854, a 1:1 aspect and 300x300 output. It also asks ImagePicker for an output Uri.
 */
package com.obdatro.imaster.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Config settings for the picker
 */
public class PickerConfig {

    /**
     * toString on the enum constant gives its name, "JPEG".
     */
    public static final String DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Context context;

    //类型 image/*
    public String mimeType;

    /**目前设置裁剪的话是 false*/
    public boolean allowMulti;
    public boolean allowCrop;
    /**目前压缩默认是 true*/
    public boolean allowCompress;
    public boolean allowEdit;

    public boolean allowTake;

    public boolean showTip;
    public String cropFlag;

    public boolean allowFront;

    //for compression
    public int compressQuality;

    public int aspectX;
    public int aspectY;
    public int outWidth;
    public int outHeight;
    public String compressFormat;


    //output
    public Uri outputUri;

    //max width and height 图片的最大宽度和高度
    public int maxWidth;
    public int maxHeight;

    public PickerConfig(Context context){

        this.context = context;

        mimeType = "image/*";

        allowMulti = false;

        compressFormat = DEFAULT_FORMAT;

        // cropFlag is a string holding "true", not a boolean.
        cropFlag = "true";

        allowTake = true;

        allowCrop = false;

        allowCompress = true;

        showTip = true;

        allowFront = true;

        allowEdit = false;

        compressQuality=90;

        maxWidth = 640;

        maxHeight = 854;

        aspectX = 1;

        aspectY = 1;

        outWidth = 300;

        outHeight = 300;

        resetOutputUri();

    }

    /**
     * The constructor creates one Uri; calling this replaces it with a fresh one from ImagePicker.
     */
    public void resetOutputUri(){outputUri = ImagePicker.createOutputUri();}
}

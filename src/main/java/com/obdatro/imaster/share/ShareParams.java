/*
 * Holds what the share page shows and sends; a non-empty imageUrl takes precedence over
 * imageResId.
 */
package com.obdatro.imaster.share;

import com.obdatro.imaster.share.callback.LifecycleCallback;

public class ShareParams {

    public String title;
    public String description;
    public String url;
    public int imageResId;
    public String imageUrl;
    public LifecycleCallback callback;

}

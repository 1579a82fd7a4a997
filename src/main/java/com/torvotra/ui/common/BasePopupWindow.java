/*
 * Base for full-width, content-height popups whose view tree a subclass builds and whose data a
 * subclass binds through bindData. The constructor inflates the content, sets sizing, touch and
 * animation options, then calls afterInit. showBelow and showCenteredBelow each do nothing while
 * the popup is already showing.
 */
package com.torvotra.ui.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;

public abstract class BasePopupWindow<Data> extends PopupWindow {
    private LayoutInflater inflater;
    protected View contentView;

    /**
     * createContentView and afterInit run inside this constructor, before any subclass field
     * initializers or constructor body, so overrides must not rely on subclass fields.
     */
    public BasePopupWindow(Activity context) {
        this.inflater = LayoutInflater.from(context);
        contentView = createContentView(inflater);
        setContentView(contentView            );
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(false);
        update();
        setAnimationStyle(R.style.AnimationPreview);
        afterInit();
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void afterInit() {
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type throws ClassCastException at the
     * caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    /**
     * Ids that match no view, and views that are not text views, are skipped silently.
     */
    protected void setViewText(int id, CharSequence text) {
        View view = findView(id);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else if (view instanceof EditText) {
                ((EditText) view).setText(text);
            } else if (view instanceof Button) {
                ((Button) view).setText(text);
            }
        }
    }

    public void showBelow(View v) {
        if (!isShowing()) {
            showAsDropDown(v);
        }
    }

    public void showCenteredBelow(View anchor) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int height = anchor.getHeight();
            int width = anchor.getWidth();
            // Measuring with zero specs (unspecified) gives the content's natural width before it
            // is shown. An anchor at x 200 that is 100 wide, with content 300 wide, puts the
            // popup's left edge at 200 + 50 - 150 = 100, level with the anchor's bottom edge.
            contentView.measure(0, 0);
            int contentWidth = contentView.getMeasuredWidth();
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + width / 2 - contentWidth / 2, location[1] + height);
        }
    }

    public abstract void bindData(Data data);
}

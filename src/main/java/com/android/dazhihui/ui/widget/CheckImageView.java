package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A function icon of the function editor with a corner mark: in edit mode "－" on a function the
 * user may remove, "＋" on one to add, "✓" on one already chosen; a "新" tag on a new function.
 */
public class CheckImageView extends FrameLayout {
    private final ImageView imageView;
    private final TextView checkView;
    private final TextView newTag;
    private boolean canCheck = true;
    private boolean isAdded;
    private boolean checked;
    private boolean selfSelect;

    public CheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new TextView(context);
        checkView.setGravity(Gravity.CENTER);
        checkView.setTextColor(Color.WHITE);
        checkView.setTextSize(11);
        addView(checkView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        newTag = new TextView(context);
        newTag.setText("新");
        newTag.setTextSize(9);
        newTag.setTextColor(Color.WHITE);
        newTag.setBackgroundColor(0xFFE5412D);
        newTag.setVisibility(GONE);
        addView(newTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setSelfSelect(boolean selfSelect) {
        this.selfSelect = selfSelect;
    }

    public void showNewTag(boolean show) {
        newTag.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCheckImageVisibility(int visibility) {
        checkView.setVisibility(visibility);
    }

    /** A user's function in edit mode: removable ("－") until setCanCheck(false). */
    public void showRemoveState() {
        setCanCheck(true);
        mark("－", 0xFFE5412D);
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
        if (!canCheck) {
            checkView.setVisibility(GONE);
        }
    }

    public boolean getCanCheck() {
        return canCheck;
    }

    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    /** True: the function may still be added (not among the user's). */
    public boolean getIsAdded() {
        return isAdded;
    }

    /** Shows "＋" for a function to add, "✓" for one the user has. */
    public void updateAddedState() {
        checked = false;
        if (isAdded) {
            mark("＋", 0xFF2D7BE5);
        } else {
            mark("✓", 0xFF34A853);
        }
    }

    /** A fixed (default) function: shown chosen, and taps leave it as it is. */
    public void markChecked() {
        checked = true;
        mark("✓", 0xFF9E9E9E);
    }

    public boolean isChecked() {
        return checked;
    }

    private void mark(String text, int color) {
        checkView.setText(text);
        checkView.setBackgroundColor(color);
    }
}

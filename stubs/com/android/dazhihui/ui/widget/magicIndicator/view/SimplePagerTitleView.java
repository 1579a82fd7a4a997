/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A title text in the normal colour, or in the selected colour while selected. */
public class SimplePagerTitleView extends TextView implements TitleView {

    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setTextColor(normalColor);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!isSelected()) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (isSelected()) {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        setTextColor(normalColor);
    }

    @Override
    public int getContentWidth() {
        return (int) getPaint().measureText(getText().toString());
    }
}

/*
 * Popup showing a message with a pointer triangle. It is shown below an anchor with the top
 * triangle or above it with the bottom triangle. showAtAnchor only prepares the layout: it lines
 * up both triangles with the anchor and sets text limits, and the two show methods then display
 * it. Taps on the blank side views dismiss it.
 */
package com.torvotra.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdatro.app.R;

public class TipPopupWindow extends PopupWindow implements View.OnClickListener {

    private View     contentView;
    private ImageView topTriangle, bottomTriangle;
    private TextView  contentText;
    private View      leftBlank, rightBlank;

    /**
     * The content must exist before setContentView, so initContent runs first; configurePopup then
     * sets focus and touch behavior.
     */
    public TipPopupWindow(Context context, int w, int h) {
        super(w, h);
        initContent(context);
        setContentView(contentView);
        configurePopup();
    }

    public static TipPopupWindow createFor(Activity activity) {
        return new TipPopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void initContent(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_tip_notice, null);
        topTriangle = (ImageView) contentView.findViewById(R.id.tip_triangle);
        bottomTriangle = (ImageView) contentView.findViewById(R.id.tip_triangle_reverse);
        contentText = (TextView) contentView.findViewById(R.id.tip_content);
        leftBlank = contentView.findViewById(R.id.tip_left_blank);
        leftBlank.setOnClickListener(this);
        rightBlank = contentView.findViewById(R.id.tip_right_blank);
        rightBlank.setOnClickListener(this);
    }

    /**
     * Both triangles get a left margin of the anchor's screen x plus a third of its width: an
     * anchor at x 120 that is 90 wide puts them 150 px in. Nothing is shown here; call
     * showBelowAnchor or showAboveAnchor afterwards.
     */
    public void showAtAnchor(View anchor, Activity context) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        float cwidth = loc[0];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (cwidth + anchor.getWidth() / 3), 0, 0, 0);
        topTriangle.setLayoutParams(params);
        bottomTriangle.setLayoutParams(params);
        leftBlank.setVisibility(View.VISIBLE);
        rightBlank.setVisibility(View.GONE);
        applyLayoutMetrics(context);
    }

    public void showBelowAnchor(View anchor) {
        topTriangle.setVisibility(View.VISIBLE);
        bottomTriangle.setVisibility(View.GONE);
        showAsDropDown(anchor);
    }

    /**
     * 显示在anchor上方
     */
    public void showAboveAnchor(View anchor) {
        topTriangle.setVisibility(View.GONE);
        bottomTriangle.setVisibility(View.VISIBLE);
        // The first position comes from an unconstrained measure. An anchor at x 100 that is 60
        // wide, with content 200 wide, gives a left edge of 100 + 30 - 100 = 30, and the popup's
        // bottom sits at the anchor's top.
        int[] size = measureContent();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + anchor.getWidth() / 2 - size[0] / 2, loc[1] - size[1]);
        // The laid-out size can differ from the unconstrained measure, so before drawing, the
        // popup is dismissed and shown again using the content's actual width and height. The
        // listener stays registered, and returning true lets the draw go ahead.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                TipPopupWindow.this.dismiss();
                int currentWInDp = TipPopupWindow.this.contentView.getWidth();
                int currentHinDp = TipPopupWindow.this.contentView.getHeight();
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                TipPopupWindow.this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                                                   location[0] + anchor.getWidth() / 2 - currentWInDp / 2,
                                                   location[1] - currentHinDp);
                return true;
            }
        });

    }

    /**
     * Measures with zero specs, which are unspecified, and returns width then height in pixels.
     */
    public int[] measureContent() {
        int[] size = new int[2];
        contentView.measure(0, 0);
        size[0] = contentView.getMeasuredWidth();
        size[1] = contentView.getMeasuredHeight();
        return size;
    }

    /**
     * The text gets a 30 dp right margin, is capped at 500 dp wide and uses size 16, which
     * setTextSize reads as scaled pixels.
     */
    private void applyLayoutMetrics(Activity context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, dpToPx(context, 30), 0);
        contentText.setLayoutParams(params);
        contentText.setMaxWidth(dpToPx(context, 500));
        contentText.setTextSize(16);
    }

    /**
     * Converts using the display density and truncates: 30 dp at density 2.0 is 60 px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setMessage(String content) {
        contentText.setText(content);
    }

    private void configurePopup() {
        // Focusable, outside-touchable and with a background drawable set, the popup is set up to
        // close on touches outside it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tip_left_blank || id == R.id.tip_right_blank) {
            dismiss();
        }
    }
}

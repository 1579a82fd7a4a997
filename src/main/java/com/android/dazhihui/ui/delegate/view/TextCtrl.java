/*
 * Draws a block of text wrapped to the screen width, one line per fontSize step, in black. It
 * sizes its own layout height from the line count, the font size and a spacing factor. The font
 * size is a sixteenth of the screen width.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.widget.HitRect;
import com.android.dazhihui.util.CanvasUtil;

import java.util.ArrayList;

public class TextCtrl extends View {

    private ArrayList<String> lines = new ArrayList<String>();
    /**
     * Stored by the constructor.
     */
    private int align = 0;

    /**
     * Replaced in the constructor and in every onDraw by screen width / 16.
     */
    private int fontSize = 20;
    private HitRect bounds;

    /**
     * The height is lines × fontSize × space. For example, a width of 480 gives fontSize 30, and 3
     * lines with space 1.5 give a height of 135 and a layout height of 140.
     */
    public TextCtrl(Context context, String text, int align, float space) {
        super(context);
        setText(text);
        fontSize = SettingManager.getInstance().getScreenWidth() / 16;
        bounds = new HitRect();
        bounds.copyFrom(new HitRect(0, 0,
                SettingManager.getInstance().getScreenWidth(), (int) (lines
                .size() * fontSize * space)));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The extra 5 pixels match the 5-pixel offset used when drawing.
        lp.height = bounds.height + 5;
        lp.width = bounds.width;
        setLayoutParams(lp);
        this.align = align;
    }

    @Override
    public void onDraw(Canvas canvas) {
        fontSize = SettingManager.getInstance().getScreenWidth() / 16;
        CanvasUtil.sharedPaint.setTextSize(fontSize);
        CanvasUtil.sharedPaint.setStyle(Paint.Style.FILL);
        CanvasUtil.sharedPaint.setColor(0xFF000000);
        // Line i is drawn at y = fontSize × i + 5, measured from the bounds' origin.
        for (int i = 0; i < lines.size(); i++) {
            CanvasUtil.drawText(lines.get(i), bounds.x + 5, fontSize * i
                    + bounds.y + 5, Paint.Align.LEFT, canvas, CanvasUtil.sharedPaint);
        }
    }

    /**
     * Rewraps the text to the screen width minus 10 and redraws it.
     */
    public void setText(String bullet) {
        lines.clear();
        lines = CanvasUtil
                .splitLines(
                        bullet,
                        SettingManager.getInstance().getScreenWidth() - 10,
                        SettingManager.getInstance().getScreenWidth() - 10);
        invalidate();
    }
}

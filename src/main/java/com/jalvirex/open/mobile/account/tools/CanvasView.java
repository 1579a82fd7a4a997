/*
 * Transparent overlay view that repaints itself on a 100 ms loop and, while the linked
 * EditPhotoView reports a touch within the last second, draws that view's focus ring; otherwise it
 * clears itself. Every constructor starts the loop, and it keeps going until paused is set.
 * setPaused(false) calls startRedraw again to begin a new loop.
 */
package com.jalvirex.open.mobile.account.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CanvasView extends View {

	private EditPhotoView photoView = null;
	private Paint paint = new Paint();
	private boolean paused;
	
	public CanvasView(Context context) {
		super(context);
		startRedraw();
	}
	
	public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startRedraw();
    }
	
	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startRedraw();
    }
	
	public void setEditPhotoView(EditPhotoView photoView) {
		this.photoView = photoView;
    }
	
	// Redraws every 100 ms until paused
	private void startRedraw() {
		// The Handler binds to the looper of the thread that constructs the view, so each redraw
		// runs on the UI thread.
		final Handler handler = new Handler();
		Runnable redraw = new Runnable() {
			@Override
			public void run() {
				// Returning without reposting ends this loop for good; a new one begins only
				// through setPaused(false).
				if (paused){
					return;
				}
				invalidate();
				handler.postDelayed(this, 100);
			}
		};
		// The first pass runs at once, so the view is invalidated before the first 100 ms delay.
		redraw.run();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (photoView != null && photoView.isRecentTouch()) {
			photoView.drawFocusRing(canvas, paint);
		} else {
			// Clearing with CLEAR wipes the last ring, so nothing lingers once the touch is more
			// than a second old or no EditPhotoView is linked.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}
	
	public void setPaused(boolean paused){
		this.paused = paused;
		if(!paused){
			startRedraw();
		}
	}
}

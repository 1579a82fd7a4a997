/*
 * Draws a looping loading animation of four isometric cubes and their black floor shadows on a
 * custom Android view. setProgress stores a position in [0, 1] and invalidates; onDraw splits that
 * range into three equal phases and passes the canvas to one cube-drawing method and, while
 * showShadow is set, to the matching shadow method. Each drawing method builds every face as a
 * closed four-point path from centerX, cubeWidth and cubeHeight, which onSizeChanged derives from
 * the view size, so a frame drawn before the first size change has zero-sized faces. onMeasure
 * falls back to a 100 dp side for any dimension measured AT_MOST.
 */
package com.github.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * With w = cubeWidth and h = cubeHeight, the cubes rest in four slots whose top faces have their
 * left corner at (centerX-2w, 4h) for the left slot, (centerX-w, 3h) for the top slot, (centerX,
 * 4h) for the right slot and (centerX-w, 5h) for the front slot; one run of progress from 0 to 1
 * moves each cube one slot onward: left to top, top to right, right to front, front to left.
 */
public class WSCubes extends View {

	/**
	 * Yellow fills the top faces, orange the left side faces, brown the right side faces and black
	 * the shadows; the same paints are reused in every frame.
	 */
	private Paint yellowPaint;
	private Paint orangePaint;
	private Paint brownPaint;
	private Paint blackPaint;
	/**
	 * One path is shared by all drawing methods; each face calls reset first, because without it
	 * the new quad would be appended to every earlier one and they would all be painted again in
	 * the new colour.
	 */
	private Path path;

	private Context context;

	/**
	 * Read only by onDraw, which draws nothing unless the value lies in [0, 1].
	 */
	private float progress;
	private float minSize;
	/**
	 * Half the width and half the height of a top-face diamond; until onSizeChanged runs these
	 * stay 0 and every face collapses to a point.
	 */
	private float cubeWidth;
	private float cubeHeight;
	/**
	 * Only x is centred; y coordinates are fixed multiples of cubeHeight from the top, so a view
	 * taller than wide keeps the figure at its top.
	 */
	private float centerX;
	/**
	 * Gates the black footprints in onDraw; init sets it to true.
	 */
	private boolean showShadow;

	public WSCubes(Context context, AttributeSet attrs) {
		// Passes 0 as the default style attribute, so only the inflated attributes apply.
		this(context, attrs, 0);
	}

	public WSCubes(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Kept for dpToPx, which onMeasure calls after construction, so it must be set here before
		// the first measure pass.
		this.context = context;

		showShadow = true;

		path = new Path();

		yellowPaint = new Paint();
		yellowPaint.setAntiAlias(true);
		// FILL_AND_STROKE with a 1 px stroke in the face's own colour grows every face by about
		// half a pixel, so neighbouring faces overlap slightly along shared edges.
		yellowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		yellowPaint.setColor(Color.rgb(247, 202, 42));
		yellowPaint.setStrokeWidth(1f);

		brownPaint = new Paint();
		brownPaint.setAntiAlias(true);
		brownPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		brownPaint.setColor(Color.rgb(188, 91, 26));
		brownPaint.setStrokeWidth(1f);

		orangePaint = new Paint();
		orangePaint.setAntiAlias(true);
		orangePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		orangePaint.setColor(Color.rgb(227, 144, 11));
		orangePaint.setStrokeWidth(1f);

		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		blackPaint.setColor(Color.rgb(0, 0, 0));
		blackPaint.setStrokeWidth(1f);
	}

	/**
	 * Moves the cubes to the given animation position in [0, 1] and redraws; an animator driving it
	 * from 0 to 1 over and over runs the loading animation.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		// Only schedules a redraw; the geometry for this progress value is computed in the next
		// onDraw.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Integer division before the float assignment, so for an odd width such as 201 the centre
		// is 100, not 100.5.
		centerX = width / 2;
		// Both sizes are derived from the shorter side, so cubes and shadows keep their
		// proportions in a non-square view.
		minSize = Math.min(width, height);
		// The figure is 16 cubeHeights tall, and a sqrt(3) width-to-height ratio puts the diamond
		// edges at 30 degrees; a 320 x 200 view gives cubeHeight 200 / 8 / 2 = 12.5 and cubeWidth
		// about 21.65.
		cubeWidth = minSize / 8 / 2 * (float) Math.sqrt(3);
		cubeHeight = minSize / 8 / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The animation is split into three equal phases of progress
		if (progress >= 0 && progress < 1f / 3) {
			// Faces are painted back to front, so the call order inside each phase method decides
			// which face hides which; moving a block changes the overlap.
			drawFirstPhase(canvas, progress);

			if (showShadow) {
				// Shadows lie 8 cubeHeights lower than the cubes, so painting them after the cubes
				// does not cover any cube face.
				drawFirstShadow(canvas, progress);
			}
		} else if (progress >= 1f / 3 && progress < 2f / 3) {
			// Exactly 1/3 lands here rather than in the first phase, where both branches draw the
			// same picture.
			drawSecondPhase(canvas, progress);

			if (showShadow) {
				drawSecondShadow(canvas, progress);
			}
		} else if (progress >= 2f / 3 && progress <= 1) {
			// Unlike the other two phases, 1 is included; negative values, values above 1 and NaN
			// fail every test and leave the view blank.
			drawThirdPhase(canvas, progress);

			if (showShadow) {
				drawThirdShadow(canvas, progress);
			}
		}
	}

	private void drawThirdPhase(Canvas canvas, float progress) {
		// Goes from 0 to a half step; at progress 5/6 the fraction is (5/6 - 2/3) / (1/3) = 0.5,
		// so translateX = cubeWidth / 4 and translateY = cubeHeight / 4.
		float translateX = cubeWidth / 2 * (progress - 2f / 3) / (1f / 3);
		float translateY = cubeHeight / 2 * (progress - 2f / 3) / (1f / 3);

		// 左侧黄色
		path.reset();
		// The cube that started in the left slot begins at the top slot moved half a step up-left,
		// where the second phase left it, and slides down-right into the top slot.
		path.moveTo(centerX - cubeWidth * 2 - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 4 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 3 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 4 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth / 2 - cubeWidth + cubeWidth + translateX, cubeHeight * 5 - cubeHeight / 2 - cubeHeight + translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 左侧橙色
		path.reset();
		path.moveTo(centerX - cubeWidth * 2 - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 4 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 5 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 7 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth * 2 - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 6 - cubeHeight / 2 - cubeHeight + translateY);
		path.close();
		canvas.drawPath(path, orangePaint);

		// 中间黄色
		path.reset();
		// The cube that started in the top slot continues from its half-step offset down-right
		// into the right slot; only its top and brown faces are drawn.
		path.moveTo(centerX + cubeWidth / 2 + translateX, cubeHeight * 4 + cubeHeight / 2 + translateY);
		path.lineTo(centerX - cubeWidth + cubeWidth / 2 + translateX, cubeHeight * 3 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth / 2 + translateX, cubeHeight * 2 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 + translateX, cubeHeight * 3 + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 中间棕色
		path.reset();
		path.moveTo(centerX + cubeWidth / 2 + translateX, cubeHeight * 4 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 + translateX, cubeHeight * 3 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + 1 * cubeWidth + cubeWidth / 2 + translateX, cubeHeight * 5 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth / 2 + translateX, cubeHeight * 6 + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, brownPaint);

		// 右侧黄色
		path.reset();
		// The cube that started in the front slot moves another half step up-left and ends in the
		// left slot; it has no brown face in this phase.
		path.moveTo(centerX - cubeWidth - cubeWidth / 2 - translateX, cubeHeight * 5 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - translateX, cubeHeight * 4 - cubeHeight / 2 - translateY);
		path.lineTo(centerX + cubeWidth - cubeWidth / 2 - translateX, cubeHeight * 5 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - translateX, cubeHeight * 6 - cubeHeight / 2 - translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 右侧橙色
		path.reset();
		path.moveTo(centerX - cubeWidth - cubeWidth / 2 - translateX, cubeHeight * 5 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - translateX, cubeHeight * 6 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - translateX, 8 * cubeHeight - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 - translateX, cubeHeight * 7 - cubeHeight / 2 - translateY);
		path.close();
		canvas.drawPath(path, orangePaint);

		// 右下黄色
		path.reset();
		// The cube that started in the right slot begins half a step down-right of the front slot
		// and slides up-left into it, drawn last so it is in front.
		path.moveTo(centerX + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 4 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, 3 * cubeHeight + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 4 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 5 + cubeHeight / 2 + cubeHeight - translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 右下橙色
		path.reset();
		path.moveTo(centerX + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 4 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 5 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 7 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 6 + cubeHeight / 2 + cubeHeight - translateY);
		path.close();
		canvas.drawPath(path, orangePaint);
		// 右下棕色
		path.reset();
		path.moveTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, 5 * cubeHeight + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - cubeWidth - translateX, 4 * cubeHeight + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - cubeWidth - translateX, 6 * cubeHeight + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, 7 * cubeHeight + cubeHeight / 2 + cubeHeight - translateY);
		path.close();
		canvas.drawPath(path, brownPaint);
	}

	private void drawSecondPhase(Canvas canvas, float progress) {
		// Uses a full step rather than a half step: at progress 0.5 the fraction is (0.5 - 1/3) /
		// (1/3) = 0.5, so translateX = cubeWidth / 2 and translateY = cubeHeight / 2.
		float translateX = cubeWidth * (progress - 1f / 3) / (1f / 3);
		float translateY = cubeHeight * (progress - 1f / 3) / (1f / 3);

		// 左侧黄色
		path.reset();
		// The cube from the left slot travels up-right by (cubeWidth, -cubeHeight), from half a
		// step up-left of the left slot to half a step up-left of the top slot.
		path.moveTo(centerX - cubeWidth * 2 - cubeWidth / 2 + translateX, cubeHeight * 4 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + translateX, cubeHeight * 3 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 + translateX, cubeHeight * 4 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - cubeWidth + translateX, cubeHeight * 5 - cubeHeight / 2 - translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 左侧橙色
		path.reset();
		path.moveTo(centerX - cubeWidth * 2 - cubeWidth / 2 + translateX, cubeHeight * 4 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + translateX, cubeHeight * 5 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + translateX, cubeHeight * 7 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth * 2 - cubeWidth / 2 + translateX, cubeHeight * 6 - cubeHeight / 2 - translateY);
		path.close();
		canvas.drawPath(path, orangePaint);

		// 中间黄色
		path.reset();
		// The top and front cubes stay at their end-of-phase-one offsets, so these faces use no
		// translation.
		path.moveTo(centerX + cubeWidth / 2, cubeHeight * 4 + cubeHeight / 2);
		path.lineTo(centerX - cubeWidth + cubeWidth / 2, cubeHeight * 3 + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth / 2, cubeHeight * 2 + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2, cubeHeight * 3 + cubeHeight / 2);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 中间棕色
		path.reset();
		path.moveTo(centerX + cubeWidth / 2, cubeHeight * 4 + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2, cubeHeight * 3 + cubeHeight / 2);
		path.lineTo(centerX + 1 * cubeWidth + cubeWidth / 2, cubeHeight * 5 + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth / 2, cubeHeight * 6 + cubeHeight / 2);
		path.close();
		canvas.drawPath(path, brownPaint);

		// 右侧黄色
		path.reset();
		path.moveTo(centerX - cubeWidth - cubeWidth / 2, cubeHeight * 5 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, cubeHeight * 4 - cubeHeight / 2);
		path.lineTo(centerX + cubeWidth - cubeWidth / 2, cubeHeight * 5 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, cubeHeight * 6 - cubeHeight / 2);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 右侧橙色
		path.reset();
		path.moveTo(centerX - cubeWidth - cubeWidth / 2, cubeHeight * 5 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, cubeHeight * 6 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, cubeHeight * 8 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2, cubeHeight * 7 - cubeHeight / 2);
		path.close();
		canvas.drawPath(path, orangePaint);
		// 右侧棕色
		path.reset();
		// Unlike the first phase, this cube's brown face is painted after its orange one.
		path.moveTo(centerX - cubeWidth / 2, cubeHeight * 6 - cubeHeight / 2);
		path.lineTo(centerX + cubeWidth - cubeWidth / 2, cubeHeight * 5 - cubeHeight / 2);
		path.lineTo(centerX + cubeWidth - cubeWidth / 2, cubeHeight * 7 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, 8 * cubeHeight - cubeHeight / 2);
		path.close();
		canvas.drawPath(path, brownPaint);

		// 右下黄色
		path.reset();
		// The cube from the right slot travels down-left by (-cubeWidth, cubeHeight), from half a
		// step down-right of the right slot to half a step down-right of the front slot.
		path.moveTo(centerX + cubeWidth / 2 - translateX, cubeHeight * 4 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, 3 * cubeHeight + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - translateX, cubeHeight * 4 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, cubeHeight * 5 + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 右下橙色
		path.reset();
		path.moveTo(centerX + cubeWidth / 2 - translateX, cubeHeight * 4 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, cubeHeight * 5 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, cubeHeight * 7 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth / 2 - translateX, cubeHeight * 6 + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, orangePaint);
		// 右下棕色
		path.reset();
		path.moveTo(centerX + cubeWidth + cubeWidth / 2 - translateX, 5 * cubeHeight + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - translateX, 4 * cubeHeight + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - translateX, 6 * cubeHeight + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, 7 * cubeHeight + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, brownPaint);
	}

	private void drawFirstPhase(Canvas canvas, float progress) {
		// Rises from 0 at progress 0 to a half step at 1/3; at progress 1/6 it is cubeWidth / 4
		// and cubeHeight / 4.
		float translateX = cubeWidth / 2 * progress / (1f / 3);
		float translateY = cubeHeight / 2 * progress / (1f / 3);

		// 左侧黄色
		path.reset();
		// The left-slot cube moves up-left, away from the centre of the grid.
		path.moveTo(centerX - cubeWidth * 2 - translateX, cubeHeight * 4 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 3 - translateY);
		path.lineTo(centerX - translateX, cubeHeight * 4 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 5 - translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 左侧橙色
		path.reset();
		path.moveTo(centerX - cubeWidth * 2 - translateX, cubeHeight * 4 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 5 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 7 - translateY);
		path.lineTo(centerX - cubeWidth * 2 - translateX, cubeHeight * 6 - translateY);
		path.close();
		canvas.drawPath(path, orangePaint);

		// 中间黄色
		path.reset();
		// Only the top face of the top-slot cube is drawn; it moves down-right.
		path.moveTo(centerX + translateX, cubeHeight * 4 + translateY);
		path.lineTo(centerX - cubeWidth + translateX, cubeHeight * 3 + translateY);
		path.lineTo(centerX + translateX, cubeHeight * 2 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 3 + translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 中间黄色
		path.reset();
		// The right-slot cube has all three faces drawn and moves down-right along with the top
		// one.
		path.moveTo(centerX + translateX, cubeHeight * 4 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, 3 * cubeHeight + translateY);
		path.lineTo(centerX + cubeWidth * 2 + translateX, cubeHeight * 4 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 5 + translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 中间橙色
		path.reset();
		path.moveTo(centerX + translateX, cubeHeight * 4 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 5 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 7 + translateY);
		path.lineTo(centerX + translateX, cubeHeight * 6 + translateY);
		path.close();
		canvas.drawPath(path, orangePaint);
		// 中间棕色
		path.reset();
		path.moveTo(centerX + cubeWidth + translateX, cubeHeight * 5 + translateY);
		path.lineTo(centerX + cubeWidth * 2 + translateX, cubeHeight * 4 + translateY);
		path.lineTo(centerX + 2 * cubeWidth + translateX, cubeHeight * 6 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 7 + translateY);
		path.close();
		canvas.drawPath(path, brownPaint);

		// 右侧黄色
		path.reset();
		// The front-slot cube is painted last so it covers the cubes behind it; it moves up-left
		// like the left-slot cube.
		path.moveTo(centerX - cubeWidth - translateX, cubeHeight * 5 - translateY);
		path.lineTo(centerX - translateX, 4 * cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth - translateX, cubeHeight * 5 - translateY);
		path.lineTo(centerX - translateX, cubeHeight * 6 - translateY);
		path.close();
		canvas.drawPath(path, yellowPaint);
		// 右侧橙色
		path.reset();
		path.moveTo(centerX - cubeWidth - translateX, cubeHeight * 5 - translateY);
		path.lineTo(centerX - translateX, cubeHeight * 6 - translateY);
		path.lineTo(centerX - translateX, cubeHeight * 8 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 7 - translateY);
		path.close();
		canvas.drawPath(path, orangePaint);
		// 右侧棕色
		path.reset();
		path.moveTo(centerX - translateX, 6 * cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth - translateX, cubeHeight * 5 - translateY);
		path.lineTo(centerX + cubeWidth - translateX, cubeHeight * 7 - translateY);
		path.lineTo(centerX - translateX, 8 * cubeHeight - translateY);
		path.close();
		canvas.drawPath(path, brownPaint);
	}

	private void drawFirstShadow(Canvas canvas, float progress) {
		// Uses the same half-step formula as drawFirstPhase, so each shadow stays directly under
		// its cube.
		float translateX = cubeWidth / 2 * progress / (1f / 3);
		float translateY = cubeHeight / 2 * progress / (1f / 3);

		// 左侧黑色
		path.reset();
		// Each shadow is the matching top-face diamond moved down by 8 cubeHeights, half of
		// minSize; in a 160 px square view that is 80 px.
		path.moveTo(centerX - cubeWidth * 2 - translateX, cubeHeight * 12 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 11 - translateY);
		path.lineTo(centerX - translateX, cubeHeight * 12 - translateY);
		path.lineTo(centerX - cubeWidth - translateX, cubeHeight * 13 - translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 中间上方黑色
		path.reset();
		path.moveTo(centerX - cubeWidth + translateX, cubeHeight * 11 + translateY);
		path.lineTo(centerX + translateX, 10 * cubeHeight + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 11 + translateY);
		path.lineTo(centerX + translateX, cubeHeight * 12 + translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 中间下墙黑色
		path.reset();
		path.moveTo(centerX + translateX, cubeHeight * 12 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, 11 * cubeHeight + translateY);
		path.lineTo(centerX + 2 * cubeWidth + translateX, cubeHeight * 12 + translateY);
		path.lineTo(centerX + cubeWidth + translateX, cubeHeight * 13 + translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 右侧黑色
		path.reset();
		path.moveTo(centerX - cubeWidth - translateX, cubeHeight * 13 - translateY);
		path.lineTo(centerX - translateX, 12 * cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth - translateX, 13 * cubeHeight - translateY);
		path.lineTo(centerX - translateX, 14 * cubeHeight - translateY);
		path.close();
		canvas.drawPath(path, blackPaint);
	}

	private void drawSecondShadow(Canvas canvas, float progress) {
		// Same full-step formula as drawSecondPhase: only the left and right cubes' shadows move,
		// while the top and front ones stay still.
		float translateX = cubeWidth * (progress - 1f / 3) / (1f / 3);
		float translateY = cubeHeight * (progress - 1f / 3) / (1f / 3);

		// 左侧黑色
		path.reset();
		// Follows the left-slot cube moving up-right.
		path.moveTo(centerX - cubeWidth * 2 - cubeWidth / 2 + translateX, cubeHeight * 12 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + translateX, cubeHeight * 11 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 + translateX, cubeHeight * 12 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + translateX, cubeHeight * 13 - cubeHeight / 2 - translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 中间上方黑色
		path.reset();
		path.moveTo(centerX - cubeWidth + cubeWidth / 2, cubeHeight * 11 + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth / 2, 10 * cubeHeight + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2, cubeHeight * 11 + cubeHeight / 2);
		path.lineTo(centerX + cubeWidth / 2, cubeHeight * 12 + cubeHeight / 2);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 中间下墙黑色
		path.reset();
		// Follows the right-slot cube moving down-left.
		path.moveTo(centerX + cubeWidth / 2 - translateX, cubeHeight * 12 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, 11 * cubeHeight + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - translateX, cubeHeight * 12 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - translateX, cubeHeight * 13 + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 右侧黑色
		path.reset();
		// The front cube's shadow is fixed at its half-step offset up-left.
		path.moveTo(centerX - cubeWidth - cubeWidth / 2, cubeHeight * 13 - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, 12 * cubeHeight - cubeHeight / 2);
		path.lineTo(centerX + cubeWidth - cubeWidth / 2, 13 * cubeHeight - cubeHeight / 2);
		path.lineTo(centerX - cubeWidth / 2, 14 * cubeHeight - cubeHeight / 2);
		path.close();
		canvas.drawPath(path, blackPaint);
	}

	private void drawThirdShadow(Canvas canvas, float progress) {
		// Same half-step formula as drawThirdPhase; every shadow moves in this phase.
		float translateX = cubeWidth / 2 * (progress - 2f / 3) / (1f / 3);
		float translateY = cubeHeight / 2 * (progress - 2f / 3) / (1f / 3);

		// 左侧黑色
		path.reset();
		// Moves down-right into the top slot's footprint, like the cube above it.
		path.moveTo(centerX - cubeWidth * 2 - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 12 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 11 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 12 - cubeHeight / 2 - cubeHeight + translateY);
		path.lineTo(centerX - cubeWidth - cubeWidth / 2 + cubeWidth + translateX, cubeHeight * 13 - cubeHeight / 2 - cubeHeight + translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 中间上方黑色
		path.reset();
		path.moveTo(centerX - cubeWidth + cubeWidth / 2 + translateX, cubeHeight * 11 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth / 2 + translateX, 10 * cubeHeight + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 + translateX, cubeHeight * 11 + cubeHeight / 2 + translateY);
		path.lineTo(centerX + cubeWidth / 2 + translateX, cubeHeight * 12 + cubeHeight / 2 + translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 中间下墙黑色
		path.reset();
		// Moves up-left into the front slot's footprint.
		path.moveTo(centerX + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 12 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, 11 * cubeHeight + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth * 2 + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 12 + cubeHeight / 2 + cubeHeight - translateY);
		path.lineTo(centerX + cubeWidth + cubeWidth / 2 - cubeWidth - translateX, cubeHeight * 13 + cubeHeight / 2 + cubeHeight - translateY);
		path.close();
		canvas.drawPath(path, blackPaint);

		// 右侧黑色
		path.reset();
		// Moves up-left into the left slot's footprint, ending on the spot where the first phase
		// starts it.
		path.moveTo(centerX - cubeWidth - cubeWidth / 2 - translateX, cubeHeight * 13 - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - translateX, 12 * cubeHeight - cubeHeight / 2 - translateY);
		path.lineTo(centerX + cubeWidth - cubeWidth / 2 - translateX, 13 * cubeHeight - cubeHeight / 2 - translateY);
		path.lineTo(centerX - cubeWidth / 2 - translateX, 14 * cubeHeight - cubeHeight / 2 - translateY);
		path.close();
		canvas.drawPath(path, blackPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets the measured size first, and that result stands whenever neither side is
		// AT_MOST, such as when both are EXACTLY.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 100 dp converted to pixels at the current density, for example 200 px at density 2.
		int defaultWidth = dpToPx(100);
		int defaultHeight = defaultWidth;

		// Both sides AT_MOST: the view becomes a 100 dp square and ignores the offered maximum,
		// even if it is smaller.
		if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(defaultWidth, defaultHeight);
		} else if (widthSpecMode == MeasureSpec.AT_MOST) {
			// Only the width is AT_MOST: width falls back to 100 dp and height takes the offered
			// size as given.
			setMeasuredDimension(defaultWidth, heightSize);
		} else if (heightSpecMode == MeasureSpec.AT_MOST) {
			// Only the height is AT_MOST, so the width keeps the offered size.
			setMeasuredDimension(widthSize, defaultHeight);
		}
	}

	public int dpToPx(float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
		// 2.625, 100 dp gives 262.5 + 0.5 = 263.
		return (int) (dp * displayMetrics.density + 0.5f);
	}
}

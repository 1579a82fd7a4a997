/*
 * Draws a looping loading animation of four isometric cubes, each a yellow top face over an orange
 * left face and a brown right face. Each cube also gets a black copy of its top face eight cells
 * lower as a shadow. A ValueAnimator created by start() moves a shared progress value from 0 to 1
 * every 800 ms and requests a redraw on each update. onDraw splits that range into thirds and
 * hands progress to one phase method and its matching shadow method, which build every face in one
 * reused Path from the sizes onSizeChanged derives. stop() and the attach and detach callbacks
 * share resumeOnAttach so the animation pauses while the view is off-window and resumes on
 * reattach.
 */
package com.github.library.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CubesLoadView extends View {
    /**
     * Kept only so dpToPx can reach the display density.
     */
    private Context context;
    /**
     * One Path is shared by every face; each shape calls reset() before its first moveTo, so no
     * earlier outline is carried into the next fill.
     */
    private Path path;
    /**
     * Colors are assigned per face type: yellow fills every top face, orange every left face,
     * brown every right face and black every shadow.
     */
    private Paint yellowPaint;
    private Paint brownPaint;
    private Paint orangePaint;
    private Paint blackPaint;
    /**
     * Current animation position, written by the animator's update listener and set back to 0 by
     * stop(); onDraw picks a phase from it, and a value outside 0 to 1 draws nothing.
     */
    private float progress;
    /**
     * Only the horizontal axis is centered; every y coordinate is a multiple of cellSize measured
     * from the top edge, so on a view taller than wide the drawing sits in the upper square.
     */
    private float centerX;
    /**
     * Replaced by a new instance on every start(); stop() leaves the ended instance in place, so a
     * non-null value does not mean the animation is running.
     */
    private ValueAnimator animator;
    /**
     * Set by onDetachedFromWindow only when it stopped a running animation, telling
     * onAttachedToWindow to restart; every stop() clears it.
     */
    private boolean resumeOnAttach;
    /**
     * Horizontal half-width of a top-face rhombus, cellSize times the square root of three, so
     * face edges rise one cellSize over one cellWidth, a 30-degree slope.
     */
    private float cellWidth;
    /**
     * One sixteenth of the smaller side; at progress 0 the cubes span rows 2 to 8 and the shadows
     * rows 10 to 14 in these units, so both fit inside that side. A 160 px square gives cellSize
     * 10 and cellWidth about 17.32.
     */
    private float cellSize;
    private float minSize;
    /**
     * Gates the shadow calls in onDraw; init sets it true and no other shown code changes it.
     */
    private boolean shadowEnabled;


    public CubesLoadView(Context context) {
        this(context, null);
    }


    public CubesLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor ends here; the attributes and style go to View and are not read for any
     * setting of this class.
     */
    public CubesLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Creates the shared path and four paints that differ only in color; the size fields stay zero
     * until onSizeChanged runs, so until then every shape collapses to a point.
     */
    private void init(Context context) {
        this.context = context;
        shadowEnabled = true;
        path = new Path();

        yellowPaint = new Paint();
        yellowPaint.setAntiAlias(true);
        // FILL_AND_STROKE with a 1 px stroke fills each face and also strokes its outline centered
        // on the path, so each face reaches half a pixel past its edges and faces sharing an edge
        // overlap along it.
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


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // w / 2 is integer division before the conversion to float, so an odd width of 101 gives
        // 50 rather than 50.5.
        centerX = w / 2;
        // Using the smaller side keeps the 16-row layout inside the shorter dimension whichever
        // way the view is stretched.
        minSize = Math.min(w, h);
        // Example for a 160 by 160 view: 160 / 16 = 10, times 1.732 gives cellWidth about 17.32,
        // and centerX is 80.
        cellWidth = minSize / 16 * (float) Math.sqrt(3);
        cellSize = minSize / 16;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The boundaries are the floats nearest 1/3 and 2/3, and the phase methods subtract the
        // same constants so each phase's local progress starts at 0. A progress of exactly 1, the
        // animator's last value, lands in the third branch.
        if (progress >= 0 && progress < 0.33333334f) {//(2/6)
            drawPhaseOne(canvas, progress);

            // Shadows are painted after the cubes, but the lowest cube point in any phase is 8.5
            // cellSize while the highest shadow point is 9.5 cellSize, so they never cover a cube.
            if (shadowEnabled) {
                drawShadowPhaseOne(canvas, progress);
            }
        } else if (progress >= 0.33333334f && progress < 0.6666667f) {//(4/6)
            drawPhaseTwo(canvas, progress);

            if (shadowEnabled) {
                drawShadowPhaseTwo(canvas, progress);
            }
        } else if (progress >= 0.6666667f && progress <= 1) {//(6/6)
            drawPhaseThree(canvas, progress);

            if (shadowEnabled) {
                drawShadowPhaseThree(canvas, progress);
            }
        }
    }


    /**
     * Final third: offsets grow to half a cell, and each cube starts where drawPhaseTwo left it.
     * At local progress 1/3 every cube reaches a spot another cube held at progress 0. For
     * example, the far-left cube's top-face corner arrives at (centerX - cellWidth, 3 cellSize),
     * the back top's corner in drawPhaseOne, so the restart shows no jump.
     */
    private void drawPhaseThree(Canvas canvas, float progress) {
        // Rebases to local progress; for example, progress 5/6 gives 1/6, making the offsets
        // cellWidth/4 and cellSize/4.
        progress = progress - 0.6666667f;
        float offsetX = (cellWidth / 2) * progress / 0.33333334f;
        float offsetY = (cellSize / 2) * progress / 0.33333334f;

        // The cube that began at far left moves down and right (+offsetX, +offsetY); only its top
        // and left faces are drawn.
        path.reset();
        path.moveTo(centerX - cellWidth * 2 - cellWidth / 2 + cellWidth + offsetX, cellSize * 4 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + cellWidth + offsetX, cellSize * 3 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth / 2 + cellWidth + offsetX, cellSize * 4 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth / 2 - cellWidth + cellWidth + offsetX, cellSize * 5 - cellSize / 2 - cellSize + offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - cellWidth / 2 + cellWidth + offsetX, cellSize * 4 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + cellWidth + offsetX, cellSize * 5 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + cellWidth + offsetX, cellSize * 7 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth * 2 - cellWidth / 2 + cellWidth + offsetX, cellSize * 6 - cellSize / 2 - cellSize + offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);


        // The back cube, still throughout phase two, now moves down and right too, showing its top
        // and right faces; it ends on the right cube's starting spot.
        path.reset();
        path.moveTo(centerX + cellWidth / 2 + offsetX, cellSize * 4 + cellSize / 2 + offsetY);
        path.lineTo(centerX - cellWidth + cellWidth / 2 + offsetX, cellSize * 3 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth / 2 + offsetX, cellSize * 2 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 + offsetX, cellSize * 3 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX + cellWidth / 2 + offsetX, cellSize * 4 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 + offsetX, cellSize * 3 + cellSize / 2 + offsetY);
        path.lineTo(centerX + 1 * cellWidth + cellWidth / 2 + offsetX, cellSize * 5 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth / 2 + offsetX, cellSize * 6 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, brownPaint);


        // The front cube moves up and left (-offsetX, -offsetY) with top and left faces, ending on
        // the left cube's starting spot.
        path.reset();
        path.moveTo(centerX - cellWidth - cellWidth / 2 - offsetX, cellSize * 5 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - offsetX, cellSize * 4 - cellSize / 2 - offsetY);
        path.lineTo(centerX + cellWidth - cellWidth / 2 - offsetX, cellSize * 5 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - offsetX, cellSize * 6 - cellSize / 2 - offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX - cellWidth - cellWidth / 2 - offsetX, cellSize * 5 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - offsetX, cellSize * 6 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - offsetX, cellSize * 8 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 - offsetX, cellSize * 7 - cellSize / 2 - offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);


        // The cube that began at the right moves up and left with all three faces, drawn last so
        // it is painted over the others where they overlap; it ends on the front cube's starting
        // spot.
        path.reset();
        path.moveTo(centerX + cellWidth / 2 - cellWidth - offsetX, cellSize * 4 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 3 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - cellWidth - offsetX, cellSize * 4 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 5 + cellSize / 2 + cellSize - offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX + cellWidth / 2 - cellWidth - offsetX, cellSize * 4 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 5 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 7 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth / 2 - cellWidth - offsetX, cellSize * 6 + cellSize / 2 + cellSize - offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);


        path.reset();
        path.moveTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 5 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - cellWidth - offsetX, cellSize * 4 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - cellWidth - offsetX, cellSize * 6 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 7 + cellSize / 2 + cellSize - offsetY);
        path.close();
        canvas.drawPath(path, brownPaint);
    }


    /**
     * Middle third: offsets grow to a full cell, twice the reach of the other phases, while two
     * cubes stay fixed. The constants already include phase one's final half-cell shift, so for
     * example the left cube's corner starts cellWidth * 2 + cellWidth / 2 left of centerX, exactly
     * where drawPhaseOne ended it.
     */
    private void drawPhaseTwo(Canvas canvas, float progress) {
        // For example, progress 0.5 gives local 1/6, so offsetX is cellWidth/2 and offsetY is
        // cellSize/2.
        progress = progress - 0.33333334f;
        float offsetX = cellWidth * progress / 0.33333334f;
        float offsetY = cellSize * progress / 0.33333334f;

        // The left cube moves up and right (+offsetX, -offsetY); its corner travels from (centerX
        // - 2.5 cellWidth, 3.5 cellSize) to (centerX - 1.5 cellWidth, 2.5 cellSize), the start
        // used by drawPhaseThree.
        path.reset();
        path.moveTo(centerX - cellWidth * 2 - cellWidth / 2 + offsetX, cellSize * 4 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + offsetX, cellSize * 3 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 + offsetX, cellSize * 4 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - cellWidth + offsetX, cellSize * 5 - cellSize / 2 - offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - cellWidth / 2 + offsetX, cellSize * 4 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + offsetX, cellSize * 5 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + offsetX, cellSize * 7 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth * 2 - cellWidth / 2 + offsetX, cellSize * 6 - cellSize / 2 - offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);


        // The back cube holds phase one's end position with no offset, showing only its top and
        // right faces.
        path.reset();
        path.moveTo(centerX + cellWidth / 2, cellSize * 4 + cellSize / 2);
        path.lineTo(centerX - cellWidth + cellWidth / 2, cellSize * 3 + cellSize / 2);
        path.lineTo(centerX + cellWidth / 2, cellSize * 2 + cellSize / 2);
        path.lineTo(centerX + cellWidth + cellWidth / 2, cellSize * 3 + cellSize / 2);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX + cellWidth / 2, cellSize * 4 + cellSize / 2);
        path.lineTo(centerX + cellWidth + cellWidth / 2, cellSize * 3 + cellSize / 2);
        path.lineTo(centerX + 1 * cellWidth + cellWidth / 2, cellSize * 5 + cellSize / 2);
        path.lineTo(centerX + cellWidth / 2, cellSize * 6 + cellSize / 2);
        path.close();
        canvas.drawPath(path, brownPaint);


        // The front cube is also fixed at phase one's end position and gets all three faces.
        path.reset();
        path.moveTo(centerX - cellWidth - cellWidth / 2, cellSize * 5 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 4 - cellSize / 2);
        path.lineTo(centerX + cellWidth - cellWidth / 2, cellSize * 5 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 6 - cellSize / 2);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX - cellWidth - cellWidth / 2, cellSize * 5 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 6 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 8 - cellSize / 2);
        path.lineTo(centerX - cellWidth - cellWidth / 2, cellSize * 7 - cellSize / 2);
        path.close();
        canvas.drawPath(path, orangePaint);


        path.reset();
        path.moveTo(centerX - cellWidth / 2, cellSize * 6 - cellSize / 2);
        path.lineTo(centerX + cellWidth - cellWidth / 2, cellSize * 5 - cellSize / 2);
        path.lineTo(centerX + cellWidth - cellWidth / 2, cellSize * 7 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 8 - cellSize / 2);
        path.close();
        canvas.drawPath(path, brownPaint);


        // The right cube moves down and left (-offsetX, +offsetY) and is drawn last, so it is
        // painted over the fixed cubes where they overlap.
        path.reset();
        path.moveTo(centerX + cellWidth / 2 - offsetX, cellSize * 4 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 3 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - offsetX, cellSize * 4 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 5 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX + cellWidth / 2 - offsetX, cellSize * 4 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 5 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 7 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth / 2 - offsetX, cellSize * 6 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);


        path.reset();
        path.moveTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 5 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - offsetX, cellSize * 4 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - offsetX, cellSize * 6 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 7 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, brownPaint);
    }


    /**
     * First third: progress is used as-is and the offsets grow from 0 to half a cell. The left and
     * front cubes move up and left, while the back top and right cube move down and right,
     * spreading the group along one diagonal. Shapes are painted back to front: left cube, back
     * top, right cube, front cube.
     */
    private void drawPhaseOne(Canvas canvas, float progress) {
        // For example, progress 1/6 gives (cellWidth / 2) * 0.5, so offsetX is cellWidth/4.
        float offsetX = (cellWidth / 2) * progress / 0.33333334f;
        float offsetY = (cellSize / 2) * progress / 0.33333334f;

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - offsetX, cellSize * 4 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 3 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 4 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 5 - offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - offsetX, cellSize * 4 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 5 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 7 - offsetY);
        path.lineTo(centerX - cellWidth * 2 - offsetX, cellSize * 6 - offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);


        // Only the top face of the back cube, centered at (centerX, 3 cellSize) at progress 0, is
        // drawn in this phase.
        path.reset();
        path.moveTo(centerX + offsetX, cellSize * 4 + offsetY);
        path.lineTo(centerX - cellWidth + offsetX, cellSize * 3 + offsetY);
        path.lineTo(centerX + offsetX, cellSize * 2 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 3 + offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        // The right cube's top face is centered at (centerX + cellWidth, 4 cellSize), followed by
        // its left and right faces.
        path.reset();
        path.moveTo(centerX + offsetX, cellSize * 4 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 3 + offsetY);
        path.lineTo(centerX + cellWidth * 2 + offsetX, cellSize * 4 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 5 + offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX + offsetX, cellSize * 4 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 5 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 7 + offsetY);
        path.lineTo(centerX + offsetX, cellSize * 6 + offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);

        path.reset();
        path.moveTo(centerX + cellWidth + offsetX, cellSize * 5 + offsetY);
        path.lineTo(centerX + cellWidth * 2 + offsetX, cellSize * 4 + offsetY);
        path.lineTo(centerX + 2 * cellWidth + offsetX, cellSize * 6 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 7 + offsetY);
        path.close();
        canvas.drawPath(path, brownPaint);

        // The front cube, drawn last, has its top face centered at (centerX, 5 cellSize) at
        // progress 0, plus left and right faces.
        path.reset();
        path.moveTo(centerX - cellWidth - offsetX, cellSize * 5 - offsetY);
        path.lineTo(centerX - offsetX, 4 * cellSize - offsetY);
        path.lineTo(centerX + cellWidth - offsetX, cellSize * 5 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 6 - offsetY);
        path.close();
        canvas.drawPath(path, yellowPaint);

        path.reset();
        path.moveTo(centerX - cellWidth - offsetX, cellSize * 5 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 6 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 8 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 7 - offsetY);
        path.close();
        canvas.drawPath(path, orangePaint);

        path.reset();
        path.moveTo(centerX - offsetX, 6 * cellSize - offsetY);
        path.lineTo(centerX + cellWidth - offsetX, cellSize * 5 - offsetY);
        path.lineTo(centerX + cellWidth - offsetX, cellSize * 7 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 8 - offsetY);
        path.close();
        canvas.drawPath(path, brownPaint);
    }


    /**
     * Repeats drawPhaseOne's four top faces with the same offsets, each moved down eight cellSize
     * (row 4 becomes row 12) and filled black; side faces get no shadow.
     */
    private void drawShadowPhaseOne(Canvas canvas, float progress) {
        float offsetX = (cellWidth / 2) * progress / 0.33333334f;
        float offsetY = (cellSize / 2) * progress / 0.33333334f;

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - offsetX, cellSize * 12 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 11 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 12 - offsetY);
        path.lineTo(centerX - cellWidth - offsetX, cellSize * 13 - offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        // As with the cubes, the back and right shadows take +offset while the left and front
        // shadows take -offset, so each stays under its cube.
        path.reset();
        path.moveTo(centerX - cellWidth + offsetX, cellSize * 11 + offsetY);
        path.lineTo(centerX + offsetX, cellSize * 10 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 11 + offsetY);
        path.lineTo(centerX + offsetX, cellSize * 12 + offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);

        path.reset();
        path.moveTo(centerX + offsetX, cellSize * 12 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 11 + offsetY);
        path.lineTo(centerX + 2 * cellWidth + offsetX, cellSize * 12 + offsetY);
        path.lineTo(centerX + cellWidth + offsetX, cellSize * 13 + offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        path.reset();
        path.moveTo(centerX - cellWidth - offsetX, cellSize * 13 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 12 - offsetY);
        path.lineTo(centerX + cellWidth - offsetX, cellSize * 13 - offsetY);
        path.lineTo(centerX - offsetX, cellSize * 14 - offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);
    }


    /**
     * Repeats drawPhaseTwo's top faces eight rows lower: the left and right shadows move by the
     * same full-cell offsets, and the back and front shadows stay fixed.
     */
    private void drawShadowPhaseTwo(Canvas canvas, float progress) {
        progress = progress - 0.33333334f;
        float offsetX = cellWidth * progress / 0.33333334f;
        float offsetY = cellSize * progress / 0.33333334f;

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - cellWidth / 2 + offsetX, cellSize * 12 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + offsetX, cellSize * 11 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 + offsetX, cellSize * 12 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + offsetX, cellSize * 13 - cellSize / 2 - offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        // No offset here, matching the back cube, which does not move in phase two.
        path.reset();
        path.moveTo(centerX - cellWidth + cellWidth / 2, cellSize * 11 + cellSize / 2);
        path.lineTo(centerX + cellWidth / 2, cellSize * 10 + cellSize / 2);
        path.lineTo(centerX + cellWidth + cellWidth / 2, cellSize * 11 + cellSize / 2);
        path.lineTo(centerX + cellWidth / 2, cellSize * 12 + cellSize / 2);
        path.close();
        canvas.drawPath(path, blackPaint);


        path.reset();
        path.moveTo(centerX + cellWidth / 2 - offsetX, cellSize * 12 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 11 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - offsetX, cellSize * 12 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - offsetX, cellSize * 13 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        path.reset();
        path.moveTo(centerX - cellWidth - cellWidth / 2, cellSize * 13 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 12 - cellSize / 2);
        path.lineTo(centerX + cellWidth - cellWidth / 2, cellSize * 13 - cellSize / 2);
        path.lineTo(centerX - cellWidth / 2, cellSize * 14 - cellSize / 2);
        path.close();
        canvas.drawPath(path, blackPaint);
    }


    /**
     * Repeats drawPhaseThree's top faces eight rows lower, with the same rebased progress, offsets
     * and directions, so each shadow tracks its cube up to the seamless restart.
     */
    private void drawShadowPhaseThree(Canvas canvas, float progress) {
        progress = progress - 0.6666667f;
        float offsetX = (cellWidth / 2) * progress / 0.33333334f;
        float offsetY = (cellSize / 2) * progress / 0.33333334f;

        path.reset();
        path.moveTo(centerX - cellWidth * 2 - cellWidth / 2 + cellWidth + offsetX, cellSize * 12 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + cellWidth + offsetX, cellSize * 11 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth / 2 + cellWidth + offsetX, cellSize * 12 - cellSize / 2 - cellSize + offsetY);
        path.lineTo(centerX - cellWidth - cellWidth / 2 + cellWidth + offsetX, cellSize * 13 - cellSize / 2 - cellSize + offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        path.reset();
        path.moveTo(centerX - cellWidth + cellWidth / 2 + offsetX, cellSize * 11 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth / 2 + offsetX, cellSize * 10 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 + offsetX, cellSize * 11 + cellSize / 2 + offsetY);
        path.lineTo(centerX + cellWidth / 2 + offsetX, cellSize * 12 + cellSize / 2 + offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        path.reset();
        path.moveTo(centerX + cellWidth / 2 - cellWidth - offsetX, cellSize * 12 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 11 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth * 2 + cellWidth / 2 - cellWidth - offsetX, cellSize * 12 + cellSize / 2 + cellSize - offsetY);
        path.lineTo(centerX + cellWidth + cellWidth / 2 - cellWidth - offsetX, cellSize * 13 + cellSize / 2 + cellSize - offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);


        path.reset();
        path.moveTo(centerX - cellWidth - cellWidth / 2 - offsetX, cellSize * 13 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - offsetX, cellSize * 12 - cellSize / 2 - offsetY);
        path.lineTo(centerX + cellWidth - cellWidth / 2 - offsetX, cellSize * 13 - cellSize / 2 - offsetY);
        path.lineTo(centerX - cellWidth / 2 - offsetX, cellSize * 14 - cellSize / 2 - offsetY);
        path.close();
        canvas.drawPath(path, blackPaint);
    }


    /**
     * Keeps the size super measured unless a side is AT_MOST (wrap_content); such a side becomes
     * 100 dp while the other side takes its spec size. If both are AT_MOST, the view is a 100 dp
     * square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For example, at density 2.0 this is 200 px.
        int defSize = dpToPx(100);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defSize, defSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, defSize);
        }
    }


    /**
     * The work is posted so it runs on the view's message queue. Each call stops any current
     * animator and builds a fresh one, so repeated calls restart from progress 0 instead of
     * stacking animators.
     */
    public void start() {
        this.post(new Runnable() {
            @Override
            public void run() {
                stop();
                startAnimator(0, 1, 800);
            }
        });
    }


    /**
     * Sets the repeat count to 0 before cancel() and end() so the infinite animator finishes. It
     * then resets progress and redraws, leaving the first frame of phase one on screen.
     */
    public void stop() {
        // Clearing the flag here means an explicit stop() while detached also cancels the pending
        // resume.
        resumeOnAttach = false;
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
            progress = 0.0f;
            // postInvalidate requests the redraw through the view's message queue, so it works
            // from any thread.
            postInvalidate();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before start(), which clears it again through stop(), so a later
        // attach does not restart unless another detach sets it.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // stop() clears resumeOnAttach, so the flag has to be set after that call, not before.
        if (animator != null && animator.isRunning()) {
            stop();
            resumeOnAttach = true;
        }
        super.onDetachedFromWindow();
    }


    /**
     * Builds a linear animator from start to end that restarts endlessly. With start()'s arguments
     * of 0, 1 and 800 ms, each phase lasts about 267 ms and the cubes move at a constant speed
     * within it.
     */
    private ValueAnimator startAnimator(float start, float end, long duration) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and requests a redraw; onDraw picks it up
                // on the next frame.
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }


    /**
     * Multiplies by the display density and adds 0.5 before the truncating cast, rounding positive
     * results to the nearest pixel. For example, 100 dp at density 1.5 gives 150.5, which becomes
     * 150, and 1 dp gives 2.0, which becomes 2.
     */
    public int dpToPx(float dp) {
        float ds = context.getResources().getDisplayMetrics().density;
        return (int) (dp * ds + 0.5f);
    }
}

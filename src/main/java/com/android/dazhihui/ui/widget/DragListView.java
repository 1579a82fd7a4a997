/*
 * A ListView for editing a list of stocks that lets the user reorder a row by dragging its move
 * handle. Pressing the handle snapshots the row into a bitmap shown in a floating window and puts
 * a placeholder in the stock's place in the adapter. Each move swaps the placeholder toward the
 * row under the finger, and release drops the dragged stock where the placeholder is. Every list
 * change goes through the adapter cast to SelfStockEditCallback.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.SelfStockEditScreen.SelfStockEditCallback;

/**
 * 添加/编辑自选股控件 支持实现拖拽式排序
 */
public class DragListView extends ListView {

    private Context context;

    private ViewGroup dragItemView;
    private ImageView dragImageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int touchPosition;
    /**
     * This is the placeholder's current adapter index during a drag.
     */
    private int fromPosition;
    /**
     * This is the last valid row found under the finger; the drop happens here.
     */
    private int toPosition;
    private int touchOffsetY; // 移动View相对点击位置的偏移量
    private int rawOffsetY; // 屏幕坐标与控件内坐标的差值
    private int lastTouchY = 0; // 记录最后的位置,解决多触点上移问题
    private SelfStock dragStock;// 需要拖动的股票
    /**
     * This empty stock marks the gap while dragging, and the same instance is reused for every
     * drag.
     */
    private SelfStock placeholderStock = new SelfStock("", "", 0);// 占位的股票
    private SelfStockEditCallback editAdapter;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for a non-null adapter that does not implement
        // SelfStockEditCallback.
        editAdapter = (SelfStockEditCallback) this.getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            int x = (int)ev.getX();
            int y = (int)ev.getY();

            // Only ACTION_DOWN is handled; when it lands on the handle, returning true sends the
            // rest of the gesture to onTouchEvent.
            touchPosition = pointToPosition(x, y);
            if (touchPosition == ListView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            fromPosition = touchPosition; // 记录当前的触点为原始位置

            toPosition = touchPosition;

            dragStock = editAdapter.getStock(touchPosition);

            // 记载被点击触点
            dragItemView = (ViewGroup)getChildAt(touchPosition - getFirstVisiblePosition());

            // Storing the finger's offset inside the row keeps the floating image at the same spot
            // under the finger, and rawOffsetY converts list y to screen y.
            touchOffsetY = y - dragItemView.getTop();
            rawOffsetY = (int)(ev.getRawY() - y);
            View dragHandlerView = dragItemView.findViewById(R.id.move_item);
            // 判断触点范围是否包含拖动按钮
            if (dragHandlerView != null && x > dragHandlerView.getLeft() && x < dragHandlerView.getRight()) {
                dragItemView.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());

                // Removing the stock and inserting the placeholder at the same index leaves every
                // other row where it was.
                editAdapter.removeStock(dragStock);
                editAdapter.addStock(placeholderStock, touchPosition);

                startDrag(bm, y);

                // 阻止父级容器对子容器拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            break;
        }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // With no drag in progress, normal list handling applies.
        if (dragImageView == null || touchPosition == ListView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }

        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeDragView();
            // removeDragView runs first, while dragItemView is still set; the drop then replaces
            // the placeholder at toPosition.
            dropItem(toPosition);
            lastTouchY = 0;
            // 处理完上面的业务,再调用该函数
            dragItemView.destroyDrawingCache();
            // 放开父级容器对子容器的拦截
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_MOVE:
            int y = (int)ev.getY();
            lastTouchY = y;
            dragTo(lastTouchY, (int)ev.getRawY());
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // lastTouchY is 0 outside a drag, so the next branch in practice handles only negative
        // values.
        if (lastTouchY == 0) {
            // 未在拖动,不滚动
        } else if (lastTouchY <= 0) { // 上移速度
            if (getChildAt(0) != null) {
                // Moving the first child 3px down on each redraw scrolls the list up; the branch
                // below moves it 3px up to scroll down.
                setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
            }
        } else if (lastTouchY >= getHeight()) { // 下移速度
            if (getChildAt(0) != null) {
                setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
            }
        }
    }

    public void startDrag(Bitmap bm, int y) {
        removeDragView();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Screen y of the row top is touch y minus the offset inside the row plus the list's
        // screen offset: 250 - 30 + 200 = 420.
        windowParams.y = y - touchOffsetY + rawOffsetY;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE lets touches pass through the image, so move events keep reaching
        // this list.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager = (WindowManager)getContext().getSystemService("window");
        windowManager.addView(imageView, windowParams);

        dragImageView = imageView;
    }

    public void removeDragView() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
            dragItemView.setBackgroundColor(context.getResources().getColor(R.color.touming_color));
        }
    }

    private void dropItem(int to) {
        // The placeholder at the drop index is taken out and dropStock places the dragged stock
        // there.
        SelfStock stock = editAdapter.getStock(to);
        editAdapter.removeStock(stock);
        editAdapter.dropStock(dragStock, to);
    }

    /**
     * 拖动Item跟随滑动
     * 
     * @param y
     *            触点在列表中的纵坐标
     * @param rawY
     *            触点在屏幕中的纵坐标
     */
    public void dragTo(int y, int rawY) {
        // 限制在列表范围内
        if (y < 0) {
            y = 0;
        } else if (y > getHeight()) {
            y = getHeight();
        }
        // 触发重绘,以便自动滚动
        postInvalidate();

        // 拖动项的触摸位置计算
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            // rawY minus the offset gives the same row-top screen y that startDrag computed from
            // list coordinates.
            windowParams.y = rawY - touchOffsetY;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }

        // 计算拖动目标位置索引
        int position = pointToPosition(0, y);
        if (position != ListView.INVALID_POSITION) {// 此处存在为-1的情况，故需判断
            toPosition = position;
            reorderItems(y);
        }
    }

    public void reorderItems(int y) {
        // Each call swaps the placeholder at fromPosition with the stock at toPosition, so a jump
        // over several rows swaps only those two.
        if (toPosition > fromPosition) {
            shiftItemsDown(fromPosition, toPosition);
            fromPosition = toPosition;
        } else if (toPosition < fromPosition) {
            shiftItemsUp(fromPosition, toPosition);
            fromPosition = toPosition;
        }
    }

    /**
     * 交换fromPosition与toPosition之间的元素位置
     * 
     * @param from
     * @param to
     */
    private void shiftItemsDown(int from, int to) {
        SelfStock stock = editAdapter.getStock(to);

        editAdapter.removeStock(editAdapter.getStock(from));
        editAdapter.removeStock(stock);
        // With from below to, the insert at the lower index from comes first, so the later insert
        // at to counts it.
        editAdapter.addStock(stock, from);
        editAdapter.addStock(placeholderStock, to);
    }

    private void shiftItemsUp(int from, int to) {
        SelfStock stock = editAdapter.getStock(to);

        editAdapter.removeStock(editAdapter.getStock(from));
        editAdapter.removeStock(stock);
        // With to below from, the lower index to is filled first, so the stock then lands at from.
        editAdapter.addStock(placeholderStock, to);
        editAdapter.addStock(stock, from);
    }

}

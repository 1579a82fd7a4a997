/*
 * Lets a user reorder the rows of a list by dragging a handle on a row. On ACTION_DOWN over a
 * row's move_item handle, onInterceptTouchEvent snapshots the row as a bitmap and swaps the row's
 * item in the adapter for an empty placeholder item. It then floats the bitmap in a separate
 * window through startDrag. Each ACTION_MOVE moves that window and, through onDragMove and
 * reorderItems, walks the placeholder to the row under the finger. On ACTION_UP or ACTION_CANCEL,
 * the window is removed and dragItem replaces the placeholder, with lastPosition and
 * currentPosition tracking the placeholder's row throughout.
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

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapital;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalSettingActivity.OfflineCapitalAdapter;

/**
 * 可通过拖动手柄调整条目顺序的列表
 */

public class OfflineCapitalDragListView extends NoScrollListView {
	/**
	 * All reordering goes through this adapter's getCapital, removeCapital and insertCapital, so
	 * the list must be given an OfflineCapitalAdapter.
	 */
	private OfflineCapitalAdapter adapter;

	/**
	 * Stands in the slot where the dragged item will land; it moves row by row during a drag and
	 * is replaced by dragItem on drop.
	 */
	private OfflineCapital placeholderItem;
	
	private int lastPosition;   // 被拖动的项的上一个位置
	private int downPosition; // 按下时所在的列表位置
	/**
	 * Row currently under the finger, which is the drop slot when the finger is lifted.
	 */
	private int currentPosition;
	
	//触摸点相对于被按下条目上边缘的偏移
	private int touchOffsetY;
	
	// 屏幕坐标与列表内坐标在Y方向上的偏移
	private int touchOffsetRaw;
	
	private Context con;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	//拖动时显示的视图
	private ImageView dragView;
	private ViewGroup dragParent;
	/**
	 * Last touch y inside the list during a move; onDraw reads it to auto-scroll, and release
	 * resets it to 0.
	 */
	private int scrollY = 0;
	/**
	 * The item taken out of the adapter at ACTION_DOWN, put back on drop.
	 */
	private OfflineCapital dragItem;
	 public OfflineCapitalDragListView(Context con, AttributeSet attrs) {
		    super(con, attrs);
		    this.placeholderItem = new OfflineCapital("","",0);
		    this.con= con;
	 }

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (OfflineCapitalAdapter) this.getAdapter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int itemNumber;
		switch (event.getAction()) {
		/** 当按下时type */
			 case MotionEvent.ACTION_DOWN:
					 	 itemNumber = pointToPosition(x, y);
					 	 downPosition = itemNumber;
							// -1 means the touch hit no row, so there is nothing to drag.
							if (itemNumber == -1){return super.onInterceptTouchEvent(event);}
							
							
								 currentPosition = lastPosition = itemNumber;
								  
									 dragItem = adapter.getCapital(itemNumber);
									 
									 // getChildAt counts only visible children, so the position is
									 // offset; e.g. position 7 with first visible 5 is child 2.
									 dragParent = (ViewGroup) getChildAt(downPosition -  getFirstVisiblePosition());
									 
									 
									 // Keeps the finger at the same spot on the floating image;
									 // e.g. row top 40 and touch 55 give 15.
									 touchOffsetY = y - dragParent.getTop();
									 
									 // Shift from list coordinates to screen coordinates, needed
									 // to place the floating window.
									 touchOffsetRaw = (int) (event.getRawY() - y);
									 
											 // 检查触摸点是否落在拖动手柄（move_item）上
									 View dragHandle = dragParent.findViewById(R.id.move_item);
									  
								
									 		 // Only a touch horizontally inside the handle starts
									 		 // a drag; any other touch returns false, so normal
									 		 // row clicks and scrolling still work.
									 		 if (dragHandle != null && x > dragHandle.getLeft() 
									 			   && x < dragHandle.getRight()) {
									 			   // 告诉控件检索的设置为真，调用getDrawingCache()时将返回一个指定的视图位图缓存的图像。否则返回null.

									 			  dragParent.setDrawingCacheEnabled(true);

									 			  // 将返回位图缓存,生命周期由 调用destoryDrawingCache.

									 			  Bitmap bm = Bitmap.createBitmap(dragParent.getDrawingCache());

									 			  ((OfflineCapitalAdapter) this.adapter).removeCapital(dragItem);

									 			  ((OfflineCapitalAdapter) this.adapter).insertCapital(placeholderItem, downPosition);  



									 			  // The bitmap was copied before the swap, so the
									 			  // floating image shows the real row while the list
									 			  // shows the empty slot.
									 			  startDrag(bm, y);
									 			  
									 			  //请求父控件不要拦截后续的触摸事件。
									 			  this.getParent().requestDisallowInterceptTouchEvent(true);
									 			  // Returning true sends the rest of the gesture to
									 			  // this list's onTouchEvent.
									 			  return true;

									 		  }
									 
									 
									 return false;
									 
									
			}
		
			return false;

	}

	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 int action = event.getAction();
		 
		 
		  // dragView is set only by startDrag, so without a handle press the list behaves as
		  // usual.
		  if((dragView == null) || (downPosition == -1)) {
			    // 没有在拖动，交给父类处理。
			    return super.onTouchEvent(event);
			  }
		  	
		  switch (action) {
		  			case MotionEvent.ACTION_CANCEL:
		  			case MotionEvent.ACTION_UP:
						  stopDrag();
						  // currentPosition is the placeholder's row, so the dragged item takes
						  // its place.
						  dropDragItem(currentPosition);
						  scrollY = 0;
						  // Frees the drawing cache that was enabled at ACTION_DOWN.
						  dragParent.destroyDrawingCache();
						  this.getParent().requestDisallowInterceptTouchEvent(false);
						  break;
			    
						  case MotionEvent.ACTION_MOVE:
							  onDragMove((scrollY = (int) event.getY()), (int) event.getRawY());
						      break;
			  }
		  return true;
	 }
	
	
	
	/** 拖动点超出列表上下边缘时，逐步滚动列表。 */ 
	@Override
	 protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 if(scrollY!=0)
		 if(scrollY!=0&&scrollY<=0){
			 // Each draw shifts the rows by 3 pixels, and onDragMove posts a redraw on every move,
			 // so the list keeps scrolling while the finger stays beyond an edge.
			 setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
		 }else if(scrollY>=this.getHeight()){
			 setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
		 }
	 }
	

	 public void startDrag(Bitmap dragBitmap, int y) {

		 // Removes any floating image left from an earlier drag, so only one is shown.
		 stopDrag();

		 dragLayoutParams = new WindowManager.LayoutParams();
		 dragLayoutParams.gravity = Gravity.TOP;
		 dragLayoutParams.x = 0;

		 // Screen y of the row's top; e.g. touch 55, offset 15 and raw offset 100 give 140.
		 dragLayoutParams.y = y - touchOffsetY + touchOffsetRaw;
		 
		 dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		 dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		 // The window takes no touches or focus, so the gesture still reaches the list beneath.
		 dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 

		 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 

		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 

		 WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		 dragLayoutParams.format = PixelFormat.TRANSLUCENT;

		 dragLayoutParams.windowAnimations = 0;

		 ImageView v = new ImageView(getContext());

		 v.setImageBitmap(dragBitmap);



		 windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		 windowManager.addView(v, dragLayoutParams);

		 dragView = v;

		 }

		 public void stopDrag() {

		 if (dragView != null) {

			 windowManager.removeView(dragView);

			 dragView = null;
			 
			 dragParent.setBackgroundColor(con.getResources().getColor(R.color.touming_color));
		 }

		 }

		 // 用被拖动的项替换放下位置上的占位项
		 private void dropDragItem(int dropPosition) {
					  // The item at the drop position is the placeholder, which dragItem replaces.
					  OfflineCapital draggedItem = adapter.getCapital(dropPosition);
					  adapter.removeCapital(draggedItem);
					  adapter.insertCapital(dragItem, dropPosition);
			  
			  }

		   
		public void onDragMove(int y, int rawY) {
		    
		    
		    final int touchY;
		    
			    // Clamping keeps pointToPosition on an edge row when the finger leaves the list.
			    if (y < 0) { touchY = 0; }
			    
			    else if (y > this.getHeight()) { touchY = this.getHeight(); }
			    
			    else { touchY = y; }
			    
			    
			    postInvalidate();
			    if (dragView != null) {
			    		        
			    	dragLayoutParams.alpha = 0.8f;
					// rawY is already a screen value, so touchOffsetRaw is not added here as it is
					// in startDrag.
					dragLayoutParams.y = rawY - touchOffsetY;
					windowManager.updateViewLayout(dragView, dragLayoutParams);
						}
							    
				    

			    // 获取触摸位置下的条目位置
					int nextHover = this.pointToPosition(0, touchY);
				    // 改变顺序
				    
				    if (nextHover != INVALID_POSITION) {
				    	// INVALID_POSITION leaves the placeholder where it was.
				    	currentPosition = nextHover;
					    reorderItems(touchY);
				    }
		   }
				  
			  
			   // 重新排序的ListView给定的最后一个位置。
			   public void reorderItems(int touchY) {
				  
				    //将以低于位置拖动项目
				    if (currentPosition > lastPosition) {
				    	// E.g. [A,P,B,C] with the placeholder going from 1 to 3 becomes [A,B,C,P].
				    	shiftItemsDown(lastPosition, currentPosition);
				      // Following the placeholder lets the next move start from its new row.
				      lastPosition = currentPosition;
				    }
				    //将以上 位置拖动项目
				    else if (currentPosition < lastPosition) {
				    	shiftItemsUp(lastPosition, currentPosition);
				      lastPosition = currentPosition;
				    }
			   	}
			  
			  
			  /**
			   * Moves the placeholder from start to end, shifting the rows between up by one; for
			   * example [A,P,B] with start 1 and end 2 becomes [A,B,P].
			   */
			  private void shiftItemsDown(int start, int end) {
			    // 暂存目标位置上的项
				  OfflineCapital temp = adapter.getCapital(end);
				  
			    // 删除旧位置上的项（占位项）
				  adapter.removeCapital(adapter.getCapital(start));
			    
				  
			    // 目标位置上的项随其间各项上移一位
				  adapter.removeCapital(temp);
					
				  // After the placeholder's removal, every later row sits one index lower, so end
				  // - 1 is its shifted slot.
				  adapter.insertCapital(temp,end - 1);
					
				  // 在目标位置放入占位项
				  adapter.insertCapital(placeholderItem,end);      

			  }     
			  
			  
			  /**
			   * Mirror of shiftItemsDown; e.g. [A,B,C,P] with start 3 and end 1 becomes [A,P,B,C].
			   */
			  private void shiftItemsUp(int start, int end) {
				// 停放交换
				  OfflineCapital temp = adapter.getCapital(end);
		    
				  
				  // 删除旧位置上的项（占位项）
				  adapter.removeCapital((adapter.getCapital(start)));
			    			    
				  
				  // 在目标位置放入占位项
				  adapter.removeCapital(temp);
				  // The placeholder goes first at end, so the displaced item lands just after it
				  // at end + 1.
				  adapter.insertCapital(placeholderItem,end);
			    			    
				  
			    // 目标位置上原来的项下移一位，其后各项随之下移
				  adapter.insertCapital(temp, end + 1);

			  } 

	 
	 
}

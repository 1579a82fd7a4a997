/*
 * Builds a paged emoji picker inside a given root view. Faces from FaceData are cut into grids of
 * 23 plus a delete key and shown in a ViewPager with a row of dot indicators. Transparent
 * placeholder pages sit before the first grid and after the last, and the page listener bounces
 * off them back to a real grid. Taps go to the FaceListener as a span or a delete call, and a long
 * press on the delete key repeats deletion through a Handler while the key stays pressed. Faces
 * must be loaded before init, because pages, indicators and the pager are all built from
 * facePages.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

public class FacePanel implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private static final String TAG = "ai";
	
	private Context context;
	private ArrayList<View> pages;
	private LayoutInflater inflater;
	
	private ViewPager viewPager;
	private ArrayList<ImageView> indicators;
	private LinearLayout indexLayout;
	private View rootView;
	/**
	 * Faces per grid before the delete key is appended, so each grid holds pageSize + 1 items.
	 */
	private int pageSize = 23;
	
	private List<FaceItem> faces = new ArrayList<FaceItem>();
	private List<FaceAdapter> adapters;
	public List<List<FaceItem>> facePages = new ArrayList<List<FaceItem>>();
	/**
	 * Index into adapters and facePages, which is one less than the ViewPager position because of
	 * the leading placeholder page.
	 */
	private int currentPage = 0;
	private FaceListener listener;
	
	//按住删除键时重复删除
	View pressedView;
	/**
	 * Message 1 calls onDelete and reposts itself after 100 ms while pressedView is still pressed.
	 * Once the view is released or the listener is null, pending repeats are removed. The
	 * no-argument Handler binds to the looper of the thread that constructs the panel.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1 && listener != null && pressedView != null && pressedView.isPressed()){
				listener.onDelete();
				handler.sendEmptyMessageDelayed(1,100);
			}else{
				handler.removeMessages(1);
			}
		}
		
	};

	public FacePanel(Context context,View rootView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.rootView = rootView;
		viewPager = (ViewPager) this.rootView.findViewById(R.id.face_viewpager);
		indexLayout = (LinearLayout) this.rootView.findViewById(R.id.msg_face_index_view);
		loadFaces();
		init();
	}

	
	private void init() {
		buildPages();
		buildIndicators();
		setupViewPager();
	}
    
	
    /**
     * Pager pages are a placeholder, one grid per facePages entry, then another placeholder; for
     * example, three face pages give five pager pages.
     */
    private void buildPages() {
    	pages = new ArrayList<View>();
    	View dummy1 = new View(context);
    	dummy1.setBackgroundColor(Color.TRANSPARENT);
    	pages.add(dummy1);
    	adapters = new ArrayList<FaceAdapter>();
    	for (int i = 0; i < facePages.size(); i++) {
			GridView gridView = (GridView) inflater.inflate(R.layout.msg_face_gridview, null);
			FaceAdapter adapter = new FaceAdapter(context, facePages.get(i));
			gridView.setSelector(R.color.transparent);
			gridView.setAdapter(adapter);
			adapters.add(adapter);
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
			pages.add(gridView);
		}
    	View dummy2 = new View(context);
    	dummy2.setBackgroundColor(Color.TRANSPARENT);
    	pages.add(dummy2);
	}
    
    /**
     * Makes one dot per pager page, including the placeholders, whose dots are hidden with GONE;
     * the dot at position 1, the first grid, starts selected.
     */
    private void buildIndicators() {
    	indicators = new ArrayList<ImageView>();
    	for (int i = 0; i < pages.size(); i++) {
    		ImageView imageView = new ImageView(context);
        	imageView.setBackgroundResource(R.drawable.icon_jw_face_index_nor);
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		layoutParams.leftMargin = 10;
    		layoutParams.rightMargin = 10;
    		layoutParams.width = 8;
    		layoutParams.height = 8;
        	indexLayout.addView(imageView,layoutParams);
        	if(i == 0 || i == pages.size()-1){
        		imageView.setVisibility(View.GONE);
        	}
        	if(i == 1){
        		imageView.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
        	}
        	indicators.add(imageView);
		}
	}
    
    
    private void setupViewPager() {
        viewPager.setAdapter(new FacePagerAdapter(pages));
        // Opens on the first grid rather than on the leading placeholder.
        viewPager.setCurrentItem(1);
        currentPage = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
        	
        	@Override
        	public void onPageSelected(int position) {
        		currentPage = position-1;
        		selectIndicator(position);
        		// Landing on a placeholder jumps to the nearest grid: position 0 goes to 1, and
        		// the trailing placeholder at facePages.size() + 1 goes to facePages.size(), the
        		// last grid. That jump fires onPageSelected again, which sets currentPage for the
        		// new position.
        		if(position == indicators.size()-1 || position == 0){
        			if(position == 0){
        				viewPager.setCurrentItem(position+1);
        				indicators.get(1).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
        			}else{
        				viewPager.setCurrentItem(currentPage);
        				indicators.get(currentPage).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
        			}
        		}
        	}
        	
        	@Override
        	public void onPageScrolled(int arg0, float arg1, int arg2) {
        		
        	}
        	
        	@Override
        	public void onPageScrollStateChanged(int arg0) {
        		
        	}
        });
    }
    
    public void selectIndicator(int position){
    	// Starts at 1, so the leading placeholder's dot is never touched.
    	for (int i = 1;i < indicators.size();i++) {
    		if(position == i){
    			indicators.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_prs);
    		}else{
    			indicators.get(i).setBackgroundResource(R.drawable.icon_jw_face_index_nor);
    		}
		}
    }
    
    private void loadFaces(){
        try {
        	int[] resIds = FaceData.RES_IDS;
        	String[] names = FaceData.NAMES;
        	FaceItem faceItem;
            int size = resIds.length;
            int resId;
            for (int i = 0; i < size; i++) {
            	resId = resIds[i];
            	// Zero resource ids are skipped, so a face keeps the name at the same index as its
            	// id.
            	if(resId != 0){
            		faceItem = new FaceItem();
                	faceItem.setResId(resId);
                	faceItem.setCode(names[i]);
                	faces.add(faceItem);
            	}
            }
            
            // Rounds up to whole pages. For example, 50 faces give ceil(50/23.0)=3 pages, and
            // 46 faces give 2.
            int pagesize = (int) Math.ceil(faces.size()/(double)pageSize);
            for(int i = 0; i < pagesize; i++){
            	facePages.add(buildPage(i));
            }
            
        } catch (Exception e) {
            // A failure is logged, and faces and facePages keep whatever was added before it.
            Log.e(TAG, e.toString(), e);
        }
    }
    
    /**
     * Returns the page's slice of faces, padded with empty FaceItems up to pageSize and followed
     * by a delete item. For example, with 50 faces, page 2 takes indexes 46 to 49, adds 19 blanks
     * and the delete key, giving 24 items.
     */
    private List<FaceItem> buildPage(int page){
    	int startIx = page * pageSize;
    	int endIx = startIx + pageSize;
    	if(endIx > faces.size()){
    		endIx = faces.size();
    	}
    	List<FaceItem> faceList = new ArrayList<FaceItem>();
    	faceList.addAll(faces.subList(startIx, endIx));
    	if(faceList.size() < pageSize){
    		int t = faceList.size();
    		for(int j = t; j < pageSize; j++){
    			faceList.add(new FaceItem());
    		}
    	}
    	// Padding always brings the list to pageSize, so every page ends with the delete key.
    	if(faceList.size() == pageSize){
    		FaceItem fi = new FaceItem();
    		fi.setResId(R.drawable.face_delete_select);
    		faceList.add(fi);
    	}
    	return faceList;
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is counted within the grid of the current page, so that page's adapter is used.
		FaceAdapter adapter = adapters.get(currentPage);
		FaceItem item = (FaceItem)adapter.getItem(position);
		// The delete item triggers onDelete; any item with a non-null code is converted through
		// EmojiManager and sent on as a span.
		if (item.getResId() == R.drawable.face_delete_select && listener != null)
			listener.onDelete();
		if (item.getCode()!= null) {
			String code = EmojiManager.getInstance(context).lookupText(item.getCode());
			SpannableString span = EmojiManager.getInstance(context).buildSpannable(context, item.getResId(), code);
			Log.d(TAG, span.toString());
			if (listener != null)
				listener.onFaceSelected(span);
		}
	}
	
	public void setListener(FaceListener listener) {
		this.listener = listener;
	}
	
	public interface FaceListener{
		public void onFaceSelected(SpannableString span);

		public void onDelete();
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		FaceAdapter adapter = adapters.get(currentPage);
		FaceItem item = (FaceItem)adapter.getItem(position);
		// Only the delete key starts repeated deletion, and the view is kept so the handler can
		// poll its pressed state. Returning false leaves the long click unconsumed.
		if(item.getResId() == R.drawable.face_delete_select){
			pressedView = view;
			handler.sendEmptyMessage(1);
		}
		return false;
	}
	
}

/*
 * Builds a settings-list row by inflating R.layout.set_item into itself and exposing setters for a
 * left icon, a name, a right-hand area and an arrow. Every constructor calls initView, so the
 * child references are set before any setter runs. The right-hand area shows status text, a photo
 * or an icon. setPic and setRightIcon hide the status text; setState hides the photo but does not
 * make the text visible again, so after setPic a call to setStateVisibility is needed as well.
 */
package com.obdatro.imaster.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SetItem extends RelativeLayout {

	private RelativeLayout itemLayout;// 条目布局
	private ImageView iconView;
	private TextView nameView;
	private TextView stateView;
	private ImageView arrowView;
	private ImageView photoView;
	private ImageView rightIconView;

	public SetItem(Context context) {
		super(context);
		initView(context);
	}

	public SetItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SetItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Android的布局加载器
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views as children of this row,
		// which the findViewById calls below then search.
		inflater.inflate(R.layout.set_item, this);

		itemLayout = (RelativeLayout) findViewById(R.id.stock_item_layout);
		iconView = (ImageView) findViewById(R.id.set_item_img_icon);
		nameView = (TextView) findViewById(R.id.set_item_tv_name);
		stateView = (TextView) findViewById(R.id.set_item_tv_state);
		arrowView = (ImageView) findViewById(R.id.set_item_img_arrow);
		photoView = (ImageView) findViewById(R.id.set_item_img_photo);
		rightIconView = (ImageView) findViewById(R.id.set_item_img);
	}

	public void setViewMinHeight (int minHeight){
		// Zero or negative values leave the current minimum height unchanged.
		if(minHeight > 0){
			itemLayout.setMinimumHeight (minHeight);
		}
	}
	// 设置左侧的图标
	public void setIcon(int iconId) {
		iconView.setImageResource(iconId);
	}

	// 设置条目的名称
	public void setName(String name) {
		nameView.setText(name);
	}
	public void setName(int resId) {
		nameView.setText(resId);
	}

	// 设置条目的状态
	public void setState(String text) {
		photoView.setVisibility(GONE);
		stateView.setText(text);
	}

	// 设置条目的图片，替代状态文字
	public void setPic(String url) {
		photoView.setVisibility(VISIBLE);
		stateView.setVisibility(GONE);
		// Universal Image Loader loads the image asynchronously with the avatar display options,
		// so the photo appears once loading completes.
		ImageLoader.getInstance().displayImage(url, photoView, ImageUtils.avatarOptions);
	}
	
	public void setPic(int iconId){
		photoView.setVisibility(VISIBLE);
		stateView.setVisibility(GONE);
		photoView.setImageResource(iconId);
	}


	public void setRightIcon(int iconId){
		// Only the status text is hidden here; a photo set earlier with setPic stays visible
		// beside the icon.
		rightIconView.setVisibility (VISIBLE);
		stateView.setVisibility(GONE);
		rightIconView.setImageResource(iconId);
	}

	// 设置右侧箭头是否显示
	public void setRightArrowVisbility(int visbility) {
		arrowView.setVisibility(visbility);
	}

	// 设置左侧图标是否显示
	public void setIconVisibility(int visbility) {
		iconView.setVisibility(visbility);
	}

	// 设置是否显示状态
	public void setStateVisibility(int visbility) {
		stateView.setVisibility(visbility);
	}
}

/*
 * A vertical key-value list. It inflates view_kv_list into itself and adds one inflated row per
 * pair to an inner container. Text styles come from resource ids set beforehand and apply only to
 * rows created afterwards. The curr* fields point at the most recently created row, so its getters
 * must be called right after addItem to adjust that row.
 */
package com.torvotra.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdatro.app.R;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 自定义View，key-value列表
 * 
 */

public class KVListView extends LinearLayout {
	
	public KVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors run init, so the inflated layout and container exist before any item
		// is added.
		init();
	}

	public KVListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private LinearLayout itemContainer;

	private TextView emptyView;

	private LayoutInflater inflater;

	/**
	 * Overwritten by every createItemView call; they refer to the last row only.
	 */
	private TextView currTvKey, currTvKeyHelp, currTvValue;
	private View currItemView, itemDividerLine;
	private boolean showDividerLine = false;

	// KV 样式
	private int keyStyleResId, valueStyleResId;
	// K V textSize
	private int keyTextSizeResId, valueTextSizeResId;
	// K V 文字颜色
	private int keyTextColorResId, valueTextColorResId;

	/**
	 * 初始化
	 */
	private void init() {
		inflater = LayoutInflater.from(getContext());
		/*获取布局中的LinearLayout容器*/
		View view = inflater.inflate(R.layout.view_kv_list, this);
		itemContainer = (LinearLayout) view.findViewById(R.id.list_kv_item_container);
		emptyView = (TextView) view.findViewById(R.id.tv_kv_list_empty);
	}
	
	/**
	 * @Description: 设置空视图文字
	 * @param text
	 */
	public void setNoDataText(CharSequence text){
		emptyView.setText(text);
	}

	/**
	 * 清空KV List
	 */
	public void clearItems() {
		itemContainer.removeAllViews();
	}
			
	/**
	 * 设置KV List
	 * @param kv
	 */
	public void setKVList(Map<String, CharSequence> kv){
		// Existing rows are removed first. Rows follow the map's own iteration order.
		clearItems();		
		Set<Entry<String, CharSequence>> entrys = kv.entrySet();		
		for (Entry<String, CharSequence> entry : entrys) {
			addItem(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * 设置 KV List
	 * @param kvs
	 */
	public void setKVList(List<KeyValueItem> kvs){
		clearItems();
		for (KeyValueItem entry : kvs) {
			addItem(entry.key, entry.value);
		}
	}

	/**
	 * 增加一条KV item
	 * @param k
	 * @param v
	 */
	public KVListView addItem(CharSequence k, CharSequence v) {
		return addItem(k, v, null);
	}

	/**
	 * 增加一条KV item
	 * @param k
	 * @param v
	 * @param l
	 * @return
	 */
	public KVListView addItem(CharSequence k, CharSequence v, View.OnClickListener l) {
		// Returns this, so calls can be chained, for example addItem(a, b).addItem(c, d).
		currItemView = createItemView(k, v);
		if (l != null) {
			currItemView.setOnClickListener(l);
		}
		itemContainer.addView(currItemView);
		return this;
	}
	
	/**
	 * 创建一条kv item
	 * @param k
	 * @param v
	 * @return
	 */
	private View createItemView(CharSequence k, CharSequence v) {
		// Inflated without a parent. The container gives the row default layout parameters when it
		// is added.
		View itemView = inflater.inflate(R.layout.view_kv_list_item, null);

		currTvKey = (TextView) itemView.findViewById(R.id.tv_kv_list_item_key);
		currTvKey.setText(k);
		applyTextStyle(currTvKey, keyStyleResId, keyTextSizeResId, keyTextColorResId);

		currTvKeyHelp = (TextView) itemView.findViewById(R.id.tv_kv_list_item_key_help);
		currTvKeyHelp.setVisibility(View.GONE);

		currTvValue = (TextView) itemView.findViewById(R.id.tv_kv_list_item_value);
		currTvValue.setText(v);
		applyTextStyle(currTvValue, valueStyleResId, valueTextSizeResId, valueTextColorResId);

		itemDividerLine = itemView.findViewById(R.id.kvitem_divider_line);
		// Checked before this row is added, so the first row never gets a divider. With dividers
		// on and three rows, rows two and three show one.
		if (showDividerLine && itemContainer.getChildCount() > 0) {
			itemDividerLine.setVisibility(View.VISIBLE);
		}
		else {
			itemDividerLine.setVisibility(View.GONE);
		}

		return itemView;
	}

	/**
	 * 应用样式到textView
	 * @param tv
	 * @param style
	 * @param textSize
	 * @param textColor
     */
	private void applyTextStyle(TextView tv, int style, int textSize, int textColor) {
		// Zero means unset. The appearance is applied first, so an explicit size or colour set
		// below overrides it.
		if (style > 0) {
			tv.setTextAppearance(getContext(), style);
		}
		if (textSize > 0) {
			// getDimensionPixelSize returns pixels, so the size is set in the PX unit to avoid
			// scaling it twice.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSize));
		}
		if (textColor > 0) {
			tv.setTextColor(getResources().getColor(textColor));
		}
	}

	public View getCurrItemView() {
		return currItemView;
	}

	public TextView getCurrTvKey() {
		return currTvKey;
	}

	public TextView getCurrTvKeyHelp() {
		// Calling this getter makes the last row's help text visible as a side effect.
		if (currTvKeyHelp.getVisibility() == View.GONE) {
			currTvKeyHelp.setVisibility(View.VISIBLE);
		}
		return currTvKeyHelp;
	}

	public TextView getCurrTvValue() {
		return currTvValue;
	}

	public View getItemDividerLine() {
		return itemDividerLine;
	}

	/**
	 * Affects only rows created after this call.
	 */
	public void setShowDividerLine(boolean showDividerLine) {
		this.showDividerLine = showDividerLine;
	}

	public void setKeyStyleResId(int keyStyleResId) {
		this.keyStyleResId = keyStyleResId;
	}

	public void setKeyTextSizeResId(int keyTextSizeResId) {
		this.keyTextSizeResId = keyTextSizeResId;
	}

	public void setKeyTextColorResId(int keyTextColorResId) {
		this.keyTextColorResId = keyTextColorResId;
	}

	public void setValueStyleResId(int valueStyleResId) {
		this.valueStyleResId = valueStyleResId;
	}

	public void setValueTextSizeResId(int valueTextSizeResId) {
		this.valueTextSizeResId = valueTextSizeResId;
	}

	public void setValueTextColorResId(int valueTextColorResId) {
		this.valueTextColorResId = valueTextColorResId;
	}

	/**
	 * key-value item model
	 */
	public static class KeyValueItem{
		/**
		 * Filled by the caller for setKVList(List); the key is shown in the left text view and the
		 * value in the right one.
		 */
		public String key;
		public CharSequence value;

	}

}

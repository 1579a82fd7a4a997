/*
 * Backs a list adapter with the list in items and reuses row views through ViewHolder objects.
 * getView makes a holder with createViewHolder for a new row, or recovers it from a recycled row's
 * tag, then calls bind with the row's item and position. setItems and appendItems change the list
 * and then tell the attached view to redraw.
 */
package com.torvotra.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基类listadapter。使用此类实现holder模式
 *
 * @param <E> item数据类型
 */
public abstract class BaseListAdapter<E> extends BaseAdapter implements ListDataCallback{
	protected List<E> items;

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows before setItems is first
		// called.
		return items == null ? 0 : items.size();
	}

	@Override
	public E getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable across setItems or appendItems.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		E item = items.get(position);
		if (convertView == null) {
			holder = createViewHolder(parent);
			convertView = holder.getItemView();
		} else {
			// A recycled row gets its holder back from the tag that the ViewHolder constructor set
			// on its item view.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bind(item, position);
		return convertView;
	}


	/**
	 * Subclasses return a holder whose item view is the row to show; the constructor tags that
	 * view, which getView depends on when the row is recycled.
	 */
	protected abstract ViewHolder createViewHolder(ViewGroup parent);

	@Override
	public void setItems(List items) {
		// The list reference is stored as given, so the caller's list is the one appendItems later
		// adds to.
		this.items = items;
		notifyDataSetChanged();
   }


	@Override
	public void appendItems(List items) {
		// With no list yet, the passed list is adopted as is; an empty append skips addAll but
		// still notifies.
		if(this.items == null){
			this.items = items;
		} else if(!items.isEmpty()){
			this.items.addAll(items);
		}
		notifyDataSetChanged();

	}

	public static abstract class ViewHolder<E> {
		protected View itemView;
		protected BaseListAdapter<E> adapter;

		public ViewHolder(View itemView) {
			this(itemView, null);
		}

		public ViewHolder(View itemView, BaseListAdapter<E> adapter) {
			this.itemView = itemView;
			// Tagging the view with its holder is what lets getView recover it for a recycled row.
			this.itemView.setTag(this);
			this.adapter = adapter;
		}

		@SuppressWarnings("unchecked")
		protected <T extends View> T findView(int id) {
			return (T) itemView.findViewById(id);
		}

		public View getItemView() {
			return itemView;
		}

		/**
		 * By default this delegates to bindItem, which does nothing, so subclasses override one of
		 * the two.
		 */
		protected void bind(E item, int position) {
			bindItem(item);
		}

		@Deprecated
		protected void bindItem(E item) {

		}
	}

}

package com.evvitro.rocki.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of T whose rows all use one layout; subclasses bind a row in fillItemData.
 * The list is kept by reference, so update() shows changes made to it.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private int layoutId;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		this.mContext = context;
		this.layoutId = layoutId;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
		fillItemData(viewHolder, position, getItem(position));
		return viewHolder.getContentView();
	}

	public void update() {
		notifyDataSetChanged();
	}

	protected abstract void fillItemData(CommonViewHolder viewHolder, int position, T item);
}

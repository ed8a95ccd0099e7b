package com.evvitro.rocki.app.activity.register.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitro.rocki.R;

import java.util.List;

/**
 * 国家列表适配器：每组第一个国家上方显示该组的字母
 */
public class CountrySortAdapter extends BaseAdapter {

	private List<CountrySortModel> mList;
	private LayoutInflater inflater;

	public CountrySortAdapter(Context context, List<CountrySortModel> list) {
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 当ListView数据发生变化时，调用此方法来更新ListView
	 */
	public void updateListView(List<CountrySortModel> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coogame_country_item, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.country_catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.country_name);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.country_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountrySortModel model = mList.get(position);
		// 如果当前位置等于该分类首字母的第一次出现位置，则显示字母
		if (position == getPositionForSection(model.sortLetters.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.sortLetters);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(model.countryName);
		holder.tvNumber.setText(model.countryNumber);
		return convertView;
	}

	/**
	 * 根据分类的首字母获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < mList.size(); i++) {
			String sortStr = mList.get(i).sortLetters;
			if (sortStr != null && sortStr.length() > 0 && sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		TextView tvNumber;
	}
}

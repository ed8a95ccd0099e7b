/*
 * Lists country models with name and number, and puts a letter header above the row where a letter
 * group begins: a row shows it only when it is the first with its first letter, so with the list
 * sorted by sortLetters each group gets one header.
 */
package com.evvitro.rocki.app.activity.register.country;

import android.content.Context;
import android.view.View;

import com.evvitro.rocki.R;
import com.evvitro.rocki.app.adapter.CommonAdapter;
import com.evvitro.rocki.app.adapter.CommonViewHolder;

import java.util.List;

/**
 * 国家列表适配器：每组第一个国家上方显示该组的字母
 */
public class CountrySortAdapter extends CommonAdapter<CountrySortModel> {

	public CountrySortAdapter(Context context, List<CountrySortModel> list) {
		super(context, R.layout.coogame_country_item, list);
	}

	/**
	 * 当ListView数据发生变化时，调用此方法来更新ListView
	 */
	public void updateListView(List<CountrySortModel> list) {
		mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, int position, CountrySortModel model) {
		// 如果当前位置等于该分类首字母的第一次出现位置，则显示字母
		boolean first = position == getPositionForSection(model.sortLetters.charAt(0));
		// E.g. rows 3 to 5 all start with C and the lookup gives 3: row 3 shows C, rows 4 and 5
		// hide it.
		viewHolder.setVisibility(R.id.country_catalog, first ? View.VISIBLE : View.GONE);
		viewHolder.setTextForTextView(R.id.country_catalog, model.sortLetters);
		viewHolder.setTextForTextView(R.id.country_name, model.countryName);
		viewHolder.setTextForTextView(R.id.country_number, model.countryNumber);
	}

	/**
	 * 根据分类的首字母获取其第一次出现该首字母的位置，没有时返回-1
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < mDatas.size(); i++) {
			String sortStr = mDatas.get(i).sortLetters;
			// Rows with null or empty sortLetters never match.
			if (sortStr != null && sortStr.length() > 0 && sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}

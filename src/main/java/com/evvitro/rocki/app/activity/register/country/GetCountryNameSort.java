/*
 * Derives A–Z index letters for countries and filters country lists by typed text. Both letter
 * methods take the first character, upper-case it, and return it if it is A–Z, otherwise "#".
 * getSortLetter first converts the name through characterParser.getSelling, while
 * getSortLetterBySortKey reads the key directly. search uses the filter's first character to
 * choose between dialing-code matching and name matching. It returns a new list in the input order
 * with no duplicates.
 */
package com.evvitro.rocki.app.activity.register.country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 匹配国家名称和获取A-Z
 * 
 */
public class GetCountryNameSort {
	/**
	 * 汉字转换为汉语拼音
	 */
	CharacterParserUtil characterParser = CharacterParserUtil.getInstance();
	String chReg = "[\\u4E00-\\u9FA5]+";// 中文正则
	public GetCountryNameSort() {

	}

	/**
	 * 根据countryName(汉字或字母)转换拼音获取国家的ABCD
	 * 
	 * @param English_Name
	 * @return
	 */
	public String getSortLetter(String English_Name) {
		// A null name goes into the "#" group, which CountryComparator sorts last.
		if (English_Name == null) {
			return "#";
		}
		String selling = characterParser.getSelling(English_Name);
		// getSelling must return a non-empty string, or substring(0, 1) throws.
		String sortString = selling.substring(0, 1).toUpperCase(Locale.CHINESE);
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			return sortString.toUpperCase(Locale.CHINESE);
		} else {
			return "#";
		}
	}

	/**
	 * 读取Country_Name/Country_Name_En/Country_All_Pinyin字段第一个字母
	 * 
	 * @param sortKey
	 * @return
	 */
	public String getSortLetterBySortKey(String sortKey) {
		// Unlike getSortLetter, a null or blank key yields null rather than "#".
		if (sortKey == null || "".equals(sortKey.trim())) {
			return null;
		}
		// Example: " japan" trims to "japan", which gives "J".
		String sortString = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			return sortString.toUpperCase(Locale.CHINESE);
		} else {
			return "#";
		}
	}

	/**
	 * 搜索
	 * 
	 * @param filterStr
	 * @param countryList
	 * @return
	 */
	public List<CountrySortModel> search(String filterStr, List<CountrySortModel> countryList) {
		List<CountrySortModel> filterDateList = new ArrayList<CountrySortModel>();

		// A filter starting with a digit, "+" or "/" is treated as a dialing code, for example
		// "+86" or "0 86".
		Boolean isNumeric = filterStr.matches("^([0-9]|[/+]).*");
		if (isNumeric) {
			// 去掉横线和空白字符
			String simpleFilterStr = filterStr.replaceAll("\\-|\\s", "");
			// Hyphens and spaces are removed from the filter, so "+1 264" matches the stored
			// "+1264". The name is still compared against the raw filter.
			for (CountrySortModel filterSortModel : countryList) {
				// Skipping entries that lack a number or name also guarantees that
				// simpleCountryNumber is non-null in the check below.
				if (filterSortModel.countryNumber == null || filterSortModel.countryName == null) {
					continue;
				}
				if ((filterSortModel.simpleCountryNumber.contains(simpleFilterStr)
						|| filterSortModel.countryName.contains(filterStr))
						&& filterDateList.contains(filterSortModel) == false) {
					filterDateList.add(filterSortModel);
				}
			}
		} else {
			for (CountrySortModel filterSortModel : countryList) {
				if (filterSortModel.countryNumber == null || filterSortModel.countryName == null) {
					continue;
				}
				// This is a case-insensitive match against the name, the space-free sort key and
				// both spellings. With a sort key of "United Kingdom", the filter "unitedk"
				// matches but "united k" does not, because spaces are removed only from the key.
				// countrySortKey must be non-null.
				if ((filterSortModel.countryName.toLowerCase(Locale.CHINESE)
						.contains(filterStr.toLowerCase(Locale.CHINESE))
						|| filterSortModel.countrySortKey.toLowerCase(Locale.CHINESE)
								.replace(" ", "").contains(filterStr.toLowerCase(Locale.CHINESE))
						|| filterSortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE)
								.contains(filterStr.toLowerCase(Locale.CHINESE))
						|| filterSortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE)
								.contains(filterStr.toLowerCase(Locale.CHINESE)))
						&& filterDateList.contains(filterSortModel) == false) {
					filterDateList.add(filterSortModel);
				}
			}
		}
		return filterDateList;
	}
}

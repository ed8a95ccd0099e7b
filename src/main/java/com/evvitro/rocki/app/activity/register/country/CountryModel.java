/*
 * Holds a country's name, dialing code and sort key, plus a copy of the dialing code that search
 * matches digit input against.
 */
package com.evvitro.rocki.app.activity.register.country;

import android.graphics.drawable.Drawable;

/**国家和区号
 * 
 *排序关键字，
 */
public class CountryModel {
	public String countryName;
	public String countryNumber;
	public String countrySortKey;
	public Drawable contactPhoto; // Photo for the country
	public String simpleCountryNumber;

	public CountryModel(String name, String number, String sortKey) {
		this.countryName = name;
		this.countryNumber = number;
		this.countrySortKey = sortKey;
		// 去掉横线和空白字符
		if (countryNumber != null) {
			// For example "+1-264" becomes "+1264". simpleCountryNumber stays null when the number
			// is null.
			this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
		}
	}
}

package com.evvitro.rocki.app.activity.register.country;

/**
 * This class contains all the information about a country
 */
public class CountrySortModel extends CountryModel {
	public String sortLetters; // The prefix letters for a country

	public CountrySortToken sortToken = new CountrySortToken();

	public CountrySortModel(String name, String number, String sortKey) {
		super(name, number, sortKey);
	}
}

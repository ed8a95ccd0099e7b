/*
 * Name spellings; each defaults to empty, so search's substring checks never see null.
 */
package com.evvitro.rocki.app.activity.register.country;

public class CountrySortToken {
	public String simpleSpell = "";
	public String wholeSpell = "";
	public String chName = "";

}

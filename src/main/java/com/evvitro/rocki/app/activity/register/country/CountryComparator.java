/*
 * Orders CountrySortModel entries by sortLetters, with "@" ahead of every other letter, "#" after
 * every other letter, and all remaining letters compared as plain strings.
 */
package com.evvitro.rocki.app.activity.register.country;

import java.util.Comparator;

/**
 * Sorts countries by their prefix letters
 */
public class CountryComparator implements Comparator<CountrySortModel> {

	@Override
	public int compare(CountrySortModel lhs, CountrySortModel rhs) {
		if (lhs.sortLetters.equals(rhs.sortLetters)) {
			return 0;
		} else if (lhs.sortLetters.equals("@")
				|| rhs.sortLetters.equals("#")) {
			return -1;
		} else if (lhs.sortLetters.equals("#")
				|| rhs.sortLetters.equals("@")) {
			return 1;
		} else {
			// Example: "B" against "D" gives a negative value. Both sortLetters must be non-null,
			// since the first equals call dereferences them.
			return lhs.sortLetters.compareTo(rhs.sortLetters);
		}
	}

}

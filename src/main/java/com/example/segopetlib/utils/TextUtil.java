package com.example.segopetlib.utils;

import android.util.Patterns;

import com.evvitro.rocki.app.bluetooth.StringUtil;
import com.evvitro.rocki.app.fragment.album.tutk.util.StringUtils;

import java.util.List;

/**
 * Text checks used by the forms and the server replies.
 */
public class TextUtil {

	/** True for null, "" and "null". */
	public static boolean isNull(String str) {
		return StringUtils.isStringNULL(str);
	}

	/** True when every character is a digit. */
	public static boolean isNumeric(String str) {
		return StringUtil.isNumeric(str);
	}

	public static boolean isEmail(String str) {
		return !isNull(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches();
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** Password length: 6 to 16 characters. */
	public static boolean isLength(String str) {
		return str != null && str.length() >= 6 && str.length() <= 16;
	}

	/** Password characters: letters and digits only. */
	public static boolean isValidNumAndCharters(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	/** Drops punctuation, symbols and white space, so a nickname keeps letters and digits only. */
	public static String stringFilter(String str) {
		return str.replaceAll("[\\p{P}\\p{S}\\s]", "");
	}
}

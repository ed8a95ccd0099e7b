package com.evvitro.rocki.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and time helpers.
 */
public class DeviceUtils {

	/**
	 * A new random id for this installation. LoginActivity keeps it (SP "app_id") once a login
	 * succeeds and sends the kept one from then on.
	 */
	public static String getMyUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A time in milliseconds since 1970 as "yyyy-MM-dd HH:mm:ss" local time.
	 */
	public static String strToDateLong(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}
}

package com.example.segopetlib.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * System language code and locale-wrapped contexts for attachBaseContext.
 */
public class LanguageUtil {

	/**
	 * Returns the system language code such as "zh", "ja", "ko" or "en", not a boolean.
	 */
	public static String isZh() {
		Configuration configuration = Resources.getSystem().getConfiguration();
		Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? configuration.getLocales().get(0) : configuration.locale;
		return locale.getLanguage();
	}

	/**
	 * Returns a context whose resources use the given locale.
	 */
	public static Context attachBaseContext(Context context, Locale locale) {
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}
}

// Stand-in for the SMSSDK library's SMSSDK, which no registry serves. The real one sends SMS
// verification codes through Mob's sign-in service, which is not rebuilt. This one issues a random
// 6-digit code for the number, logs it (tag "SMSSDK") instead of sending an SMS, keeps it, and
// accepts only that code in submitVerificationCode. Results go to the registered EventHandlers on
// the main thread. lastCode(phone) lets a test read the code that a user would get by SMS.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** Issues a new code for the number; reports EVENT_GET_VERIFICATION_CODE (data: false, an SMS code). */
	public static void getVerificationCode(String country, String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	/** Accepts the last code issued for the number once; reports EVENT_SUBMIT_VERIFICATION_CODE. */
	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(codes.get(phone))) {
			codes.remove(phone);
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
		}
	}

	/** The code last issued for the number and not yet accepted, or null. */
	public static String lastCode(String phone) {
		return codes.get(phone);
	}

	private static void report(final int event, final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}

// Stand-in for MobSDK's MobSDK, which no registry serves. The real one signs the app in to Mob's
// SMS service; that sign-in service is not rebuilt, so init only logs. cn.smssdk.SMSSDK (also a
// local stand-in) issues the verification codes itself.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
	public static void init(Context context, String appKey, String appSecret) {
		Log.i("MobSDK", "init (local stand-in, no Mob service), appKey=" + appKey);
	}
}

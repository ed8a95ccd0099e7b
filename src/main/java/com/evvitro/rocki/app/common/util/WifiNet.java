package com.evvitro.rocki.app.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one Wi-Fi scan and hands its results to a callback on the main thread.
 */
public class WifiNet {
	private final WifiManager mWifiManager;
	private Activity mActivity;
	private BroadcastReceiver mReceiver;

	public interface ScanCallback {
		void doResult(List<WFScanResult> wfScanResult);
	}

	public WifiNet(Activity activity) {
		mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Starts a scan; the callback gets the results once the scan is done, or the last known
	 * results at once when the system refuses a new scan.
	 */
	public void startScan(Activity activity, final ScanCallback callback) {
		cleanup();
		mActivity = activity;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cleanup();
				callback.doResult(getScanResults());
			}
		};
		activity.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		if (!mWifiManager.startScan()) {
			cleanup();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.doResult(getScanResults());
				}
			});
		}
	}

	/** Stops listening for a scan still running. */
	public void cleanup() {
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private List<WFScanResult> getScanResults() {
		List<WFScanResult> list = new ArrayList<WFScanResult>();
		for (ScanResult result : mWifiManager.getScanResults()) {
			list.add(new WFScanResult(result));
		}
		return list;
	}
}

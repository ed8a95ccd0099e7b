package com.evvitro.rocki.app.common.util;

import android.net.wifi.ScanResult;

/**
 * One network of a Wi-Fi scan.
 */
public class WFScanResult {
	public String SSID;
	public String capabilities;
	/** Signal strength in dBm. */
	public int level;
	/** Channel frequency in MHz. */
	public int frequency;

	public WFScanResult(ScanResult result) {
		SSID = result.SSID;
		capabilities = result.capabilities;
		level = result.level;
		frequency = result.frequency;
	}

	/** True for a frequency in the 5 GHz band. */
	public boolean is5GHz(int freq) {
		return freq > 4900 && freq < 5900;
	}
}

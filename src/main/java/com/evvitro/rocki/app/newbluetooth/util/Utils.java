package com.evvitro.rocki.app.newbluetooth.util;

import com.evvitro.rocki.app.bluetooth.StringUtil;

import java.util.HashMap;

/**
 * BLE helpers: hex text of raw bytes and readable names of standard GATT UUIDs.
 */
public class Utils {
	/** Standard GATT service and characteristic UUIDs and their names. */
	public static HashMap<String, String> attributes = new HashMap<String, String>();

	static {
		attributes.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
		attributes.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
		attributes.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
		attributes.put("00002a01-0000-1000-8000-00805f9b34fb", "Appearance");
	}

	/** Upper-case hex text of the bytes, two digits per byte. */
	public static String bytesToHex(byte[] bytes) {
		return StringUtil.byte2Hex(bytes);
	}
}

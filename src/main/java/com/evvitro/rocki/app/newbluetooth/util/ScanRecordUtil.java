package com.evvitro.rocki.app.newbluetooth.util;

import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Parses a raw BLE advertisement (as given to LeScanCallback.onLeScan) into the local name and
 * the manufacturer-specific data. The advertisement is a run of [length][type][data] fields;
 * manufacturer-specific data (type 0xFF) starts with a 2-byte little-endian company id, which
 * becomes the key and the rest the value.
 */
public class ScanRecordUtil {
	private static final int DATA_TYPE_LOCAL_NAME_SHORT = 0x08;
	private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09;
	private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

	private final String mDeviceName;
	private final SparseArray<byte[]> mManufacturerSpecificData;

	private ScanRecordUtil(String deviceName, SparseArray<byte[]> manufacturerSpecificData) {
		mDeviceName = deviceName;
		mManufacturerSpecificData = manufacturerSpecificData;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public SparseArray<byte[]> getManufacturerSpecificData() {
		return mManufacturerSpecificData;
	}

	public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
		String deviceName = null;
		SparseArray<byte[]> manufacturerData = new SparseArray<byte[]>();
		int currentPos = 0;
		// A zero length ends the significant part; the rest of the buffer is padding.
		while (scanRecord != null && currentPos < scanRecord.length && scanRecord[currentPos] != 0) {
			int length = scanRecord[currentPos++] & 0xFF;
			if (currentPos + length > scanRecord.length) {
				break;
			}
			int fieldType = scanRecord[currentPos] & 0xFF;
			int dataPos = currentPos + 1;
			int dataLength = length - 1;
			if (fieldType == DATA_TYPE_LOCAL_NAME_SHORT || fieldType == DATA_TYPE_LOCAL_NAME_COMPLETE) {
				deviceName = new String(scanRecord, dataPos, dataLength, Charset.forName("UTF-8"));
			} else if (fieldType == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
				int manufacturerId = ((scanRecord[dataPos + 1] & 0xFF) << 8) + (scanRecord[dataPos] & 0xFF);
				manufacturerData.put(manufacturerId, Arrays.copyOfRange(scanRecord, dataPos + 2, dataPos + dataLength));
			}
			currentPos += length;
		}
		return new ScanRecordUtil(deviceName, manufacturerData);
	}

	/**
	 * The manufacturer data values joined in company id order; empty when there are none.
	 */
	public static byte[] toStringNew(SparseArray<byte[]> array) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < array.size(); i++) {
			out.write(array.valueAt(i), 0, array.valueAt(i).length);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		StringBuilder manufacturerData = new StringBuilder("{");
		for (int i = 0; i < mManufacturerSpecificData.size(); i++) {
			manufacturerData.append(mManufacturerSpecificData.keyAt(i)).append('=')
					.append(Utils.bytesToHex(mManufacturerSpecificData.valueAt(i))).append(i + 1 < mManufacturerSpecificData.size() ? ", " : "");
		}
		return "ScanRecordUtil [mDeviceName=" + mDeviceName + ", mManufacturerSpecificData=" + manufacturerData.append('}') + "]";
	}
}

package com.evvitro.rocki.app.newbluetooth.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.evvitro.rocki.app.adapter.CommonAdapter;
import com.evvitro.rocki.app.adapter.CommonViewHolder;
import com.evvitro.rocki.app.bluetooth.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices found by a BLE scan, each once, with the signal strength and raw advertisement of its
 * first sighting. A row shows the name and the address.
 */
public class BleDeviceListAdapter extends CommonAdapter<BluetoothDevice> {
	private final List<Integer> mRssis = new ArrayList<Integer>();
	private final List<byte[]> mScanRecords = new ArrayList<byte[]>();

	public BleDeviceListAdapter(Activity context) {
		super(context, android.R.layout.simple_list_item_2, new ArrayList<BluetoothDevice>());
	}

	public void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (!mDatas.contains(device)) {
			mDatas.add(device);
			mRssis.add(rssi);
			mScanRecords.add(scanRecord);
		}
	}

	/**
	 * Same as the byte[] form, for an advertisement given as hex text.
	 */
	public void addDevice(BluetoothDevice device, int rssi, String scanRecordHex) {
		addDevice(device, rssi, StringUtil.parseHex(scanRecordHex, new byte[0]));
	}

	public BluetoothDevice getDevice(int position) {
		return mDatas.get(position);
	}

	public byte[] getScanRecordsByte(int position) {
		return mScanRecords.get(position);
	}

	public void clear() {
		mDatas.clear();
		mRssis.clear();
		mScanRecords.clear();
	}

	@Override
	protected void fillItemData(CommonViewHolder viewHolder, int position, BluetoothDevice device) {
		viewHolder.setTextForTextView(android.R.id.text1, device.getName());
		viewHolder.setTextForTextView(android.R.id.text2, device.getAddress() + "  " + mRssis.get(position) + " dBm");
	}
}

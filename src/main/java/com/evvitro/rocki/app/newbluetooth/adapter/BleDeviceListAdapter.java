package com.evvitro.rocki.app.newbluetooth.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitro.rocki.app.bluetooth.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices found by a BLE scan, each once, with the signal strength and raw advertisement of its
 * first sighting. A row shows the name and the address.
 */
public class BleDeviceListAdapter extends BaseAdapter {
	private final Activity mContext;
	private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private final List<Integer> mRssis = new ArrayList<Integer>();
	private final List<byte[]> mScanRecords = new ArrayList<byte[]>();

	public BleDeviceListAdapter(Activity context) {
		mContext = context;
	}

	public void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (!mDevices.contains(device)) {
			mDevices.add(device);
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
		return mDevices.get(position);
	}

	public byte[] getScanRecordsByte(int position) {
		return mScanRecords.get(position);
	}

	public void clear() {
		mDevices.clear();
		mRssis.clear();
		mScanRecords.clear();
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = mDevices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress() + "  " + mRssis.get(position) + " dBm");
		return convertView;
	}
}

package com.evvitro.rocki.app.newbluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.nio.charset.Charset;

/**
 * Bound service that holds the GATT connection to the robot. The screens drive mBluetoothGatt
 * directly and hear back through these broadcasts:
 * ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED on connection changes (services are discovered
 * right after connecting), ACTION_GATT_SERVICES_DISCOVERED, ACTION_GATT_RSSI with the int RSSI
 * under the key ACTION_GATT_RSSI, ACTION_CHAR_READED after a read and ACTION_DATA_AVAILABLE after
 * a notification, both with the UTF-8 value under "StringValue".
 * The GATT is kept when the screens unbind (they unbind on the first read and still write and
 * read afterwards); it is closed once the device disconnects or a new connect starts.
 */
public class BleService extends Service {
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_GATT_RSSI = "com.example.bluetooth.le.ACTION_GATT_RSSI";
	public static final String ACTION_CHAR_READED = "com.example.bluetooth.le.ACTION_CHAR_READED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_STRING_VALUE = "StringValue";

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public BluetoothGatt mBluetoothGatt;
	private BluetoothAdapter mBluetoothAdapter;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BleService getService() {
			return BleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * False when the phone has no Bluetooth or it is switched off.
	 */
	public boolean init() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	/**
	 * Opens a GATT connection to the device; the result comes as ACTION_GATT_CONNECTED or
	 * ACTION_GATT_DISCONNECTED.
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		return mBluetoothGatt != null;
	}

	/**
	 * Writes the text as UTF-8 to the characteristic.
	 */
	public boolean sendData(BluetoothGattCharacteristic characteristic, String data) {
		characteristic.setValue(data.getBytes(UTF_8));
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				gatt.close();
				sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				sendBroadcast(new Intent(ACTION_GATT_RSSI).putExtra(ACTION_GATT_RSSI, rssi));
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastValue(ACTION_CHAR_READED, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastValue(ACTION_DATA_AVAILABLE, characteristic);
		}
	};

	private void broadcastValue(String action, BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		String stringValue = value == null ? "" : new String(value, UTF_8);
		sendBroadcast(new Intent(action).putExtra(EXTRA_STRING_VALUE, stringValue));
	}
}

/*
 * Builds a primary GATT service holding a request characteristic and a result characteristic, each
 * readable, writable and able to notify. The three UUID constants identify the service and its two
 * characteristics, and createTimeService builds a new service from them on each call. Code that
 * hosts the service and code that looks it up must use the same three UUIDs.
 */
package com.evvitro.rocki.app.config;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BlueToothConfigProfile {
  /**
   * Unlike the two characteristic UUIDs, this field is not final and can be reassigned.
   * createTimeService reads it at call time, so a new value only affects services built after the
   * change.
   */
  public  static UUID CONFIG_SERVICE = UUID.fromString("00006001-0000-1000-8000-00805f9b34fb");
  public static final UUID REQUEST_CHAR_UUID = UUID.fromString("00006801-0000-1000-8000-00805f9b34fb");
  public static final UUID RESULT_CHAR_UUID = UUID.fromString("00006802-0000-1000-8000-00805f9b34fb");

  public static BluetoothGattService createTimeService(){
    BluetoothGattService timeService = new BluetoothGattService(CONFIG_SERVICE,
        BluetoothGattService.SERVICE_TYPE_PRIMARY);

    // Request characteristic
    BluetoothGattCharacteristic requestCharacteristic = new BluetoothGattCharacteristic(REQUEST_CHAR_UUID,
        //Read/write characteristic, supports notifications
         BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

    BluetoothGattCharacteristic resultCharacteristic = new BluetoothGattCharacteristic(RESULT_CHAR_UUID,
            //Read/write characteristic, supports notifications

            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

    // The request characteristic is added before the result one, so it comes first in the
    // service's characteristic list.
    timeService.addCharacteristic(requestCharacteristic);
    timeService.addCharacteristic(resultCharacteristic);

    return timeService;
  }
}

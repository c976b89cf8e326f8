/*
 * Performs one GATT write: the constructor captures a characteristic's write type and current
 * value, and executeInner later writes that value through the gatt's own instance of the fixed
 * service characteristic. It returns the boolean from writeCharacteristic and reports a completion
 * callback as available.
 */
package com.telnetro.ibandplus.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.telnetro.ibandplus.Constants;

public class WriteOperation extends GattOperation {

    private static final String TAG = WriteOperation.class.getSimpleName();
    private byte[] mValue = new byte[512];
    private final BluetoothGattCharacteristic mCharacteristic;

    public WriteOperation(BluetoothGattCharacteristic characteristic, Long timeOut) {
        super(timeOut);
        mCharacteristic = characteristic;
        // Captures the value at construction time; this is what executeInner writes later.
        mValue = characteristic.getValue();
    }

    @Override
    protected boolean executeInner(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt == null) {
            return false;
        }
        try {
            // Pauses up to 50 ms on the current thread's monitor before writing; an interrupt only
            // ends the pause early.
            synchronized (Thread.currentThread()) {
                Thread.currentThread().wait(50);
            }
        } catch (InterruptedException e) {
        }

        // If the gatt lacks this service, getService returns null and this line throws.
        BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(Constants.SERVICE_UUID)
                .getCharacteristic(Constants.CHARACTERISTIC_UUID);
        // Only the write type and value come from the captured characteristic; its own UUID plays
        // no part.
        characteristic.setWriteType(mCharacteristic.getWriteType());
        characteristic.setValue(mValue);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean hasAvailableCompletionCallback() {
        return true;
    }
}

package com.telnetro.ibandplus.ble.operation;

import android.bluetooth.BluetoothGatt;

import java.util.Calendar;

public abstract class GattOperation {

    private final Long timeOut;

    // The timeout moment is set when the operation actually executes, not when it is added to the queue.
    private Long timeOutTime;

    private Status status;

    /**
     * A null timeOut means the operation never gets a timeout moment, and hasTimeOut stays false.
     */
    public GattOperation(Long timeOut) {
        this.timeOut = timeOut;
        this.status = Status.NONE;
    }

    /**
     * Use the Gatt to execute a transaction via the BLE Devices
     * @param bluetoothGatt to execute
     * @return if it completes successfully
     */
    public boolean execute(BluetoothGatt bluetoothGatt) {
        // The deadline is counted from the moment execute runs, so time spent waiting in a queue
        // is not included. For example, a timeOut of 5000 started at 1000 ms gives a timeOutTime
        // of 6000.
        if (timeOut != null) {
            long now = Calendar.getInstance().getTimeInMillis();
            long timeOutValue = now + timeOut;
            timeOutValue = Math.min(timeOutValue, Long.MAX_VALUE);
            this.timeOutTime = timeOutValue;
        }
        // COMPLETED is set as soon as executeInner returns, whether it succeeded or not. It marks
        // that the request was handed over, not that the device answered. QUEUED is never set
        // here.
        setStatus(Status.RUNNING);
        boolean success = executeInner(bluetoothGatt);
        setStatus(Status.COMPLETED);

        return success;
    }

    protected abstract boolean executeInner(BluetoothGatt bluetoothGatt);

    public abstract boolean hasAvailableCompletionCallback();

    public synchronized Status getStatus() {
        return status;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    /**
     * This stays null until execute has run with a non-null timeOut.
     */
    public Long getTimeOutTime() {
        return timeOutTime;
    }

    public boolean hasTimeOut() {
        return this.timeOutTime != null;
    }

    /**
     * Status for a Gatt operation to check status of response
     */
    public enum Status {
        NONE,
        QUEUED,
        RUNNING,
        COMPLETED
    }
}

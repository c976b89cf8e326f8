/*
 * Holds a byte payload with an optional timeout; the array is stored as given, and constructors
 * without a timeout store null.
 */
package com.telnetro.ibandplus.ble.operation;

public class Message {

    private final byte[] payload;

    private final Long timeOut;

    public Message(String payload) {
        this(payload, null);
    }

    public Message(byte[] payload) {
        this(payload, null);
    }

    public Message(String payload, Long timeOut) {
        // String.getBytes() uses the platform default charset, and a null payload string throws
        // NullPointerException here.
        this(payload.getBytes(), timeOut);
    }

    public Message(byte[] payload, Long timeOut) {
        this.payload = payload;
        this.timeOut = timeOut;
    }

    public byte[] getPayload() {
        return payload;
    }

    public Long getTimeOut() {
        return timeOut;
    }

}

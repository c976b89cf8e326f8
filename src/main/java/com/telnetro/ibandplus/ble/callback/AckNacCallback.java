/*
 * Callback interface with one hook for each of two sent outcomes: ack and nac.
 */
package com.telnetro.ibandplus.ble.callback;

public interface AckNacCallback {

    void onAckSent();

    void onNacSent();
}

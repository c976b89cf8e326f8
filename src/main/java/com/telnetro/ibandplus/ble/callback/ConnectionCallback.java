/*
 * Callback interface for connection events: connected, failed, disconnected, manually disconnected
 * and timed out.
 */
package com.telnetro.ibandplus.ble.callback;

public interface ConnectionCallback {

    void onConnected();

    void onConnectionFailed();

    void onDisconnected();

    void onManualDisconnected();

    void onTimeOutError();
}

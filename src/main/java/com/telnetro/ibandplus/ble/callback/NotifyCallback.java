/*
 * Callback interface for notifications: subscription set, a value arriving, or setup failing with
 * error text.
 */
package com.telnetro.ibandplus.ble.callback;

public interface NotifyCallback {

    void onNotifySet(String key);

    void onNotified(String value);

    void onNotifySetFailed(String error);

}

/*
 * Callback interface with a single hook for a service having been bound.
 */
package com.telnetro.ibandplus.ble.callback;

public interface ServiceCallback {

    public void onServiceBound();
}

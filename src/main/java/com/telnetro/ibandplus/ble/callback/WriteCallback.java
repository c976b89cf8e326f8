/*
 * Callback interface for write results: a piece written, the full value done, failure, or
 * reliable-write success.
 */
package com.telnetro.ibandplus.ble.callback;

public interface WriteCallback {

    void onWriteSuccess(String subString);

    void onFullWriteDone(String fullValue);

    void onWriteFailed(String fullValue);

    void onReliableWriteSuccess(String value);

}

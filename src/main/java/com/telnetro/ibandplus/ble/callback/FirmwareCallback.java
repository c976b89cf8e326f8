/*
 * Callback interface for firmware-transfer progress: waiting, a chunk written, and a chunk's ACK
 * or NAC.
 */
package com.telnetro.ibandplus.ble.callback;

public interface FirmwareCallback {

    void onWaitingForFirmware();

    void onChunkWritten();

    void onChunkReceivedACK();

    void onChunkReceivedNAC();
}

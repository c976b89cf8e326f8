package com.telnetro.ibandplus.scan;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.telnetro.ibandplus.Constants;

/**
 * This class helps to do muliti platform scanning for bluetooth devices.
 */
public class OldScanHelper {
    private static final String TAG = "ScanHelper";
    /**
     * Milliseconds a scan with enable=true runs before the posted runnable stops it; 5000 is 5
     * seconds.
     */
    private static final long SCAN_PERIOD = 5000;
    private final Context mContext;
    /**
     * Bound to the looper of the thread that constructs this helper, so the timed stop runs on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private boolean mScanning;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothManager mBluetoothManager;

    private ScanCallbackListener mListener;
    private BluetoothLeScanner mBluetoothLeScanner;

    public interface ScanCallbackListener {
        void onScanResult(BluetoothDevice device);

        void onScanStopped();
    }

    ScanCallback mScanCallback;
    BluetoothAdapter.LeScanCallback mLeScanCallback;

    public OldScanHelper(Context context) {
        mContext = context;
    }


    /**
     * Setup bluetooth connections.
     */
    public void onCreate(ScanCallbackListener listener) {
        this.mListener = listener;

        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        initCallbacks();


        // getBluetoothLeScanner exists only from API 21. On older devices the scanner stays null
        // and the legacy callback is used. With Bluetooth off it is null too, and startScan asks
        // for it again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * If there is no adapter or it is off, this starts the system enable prompt with request code
     * 1111 and returns false. The context must be an Activity, or the cast throws.
     */
    boolean checkBluetoothEnabled() {
        // Check device has Bluetooth and that it is turned on
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity)mContext).startActivityForResult(enableBT, Constants.REQUEST_ENABLE_BT);
            return false;
        }

        return true;
    }

    /**
     * Only one of the two callbacks is created, chosen by API level. The same instance must reach
     * both start and stop, because the platform matches scans by callback.
     */
    private void initCallbacks() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    handleScanResult(device);
                }
            };
        } else {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    handleScanResult(device);
                }
            };
        }
    }

    /**
     * Devices with a null name are never passed on. The listener must already be set by onCreate.
     */
    private void handleScanResult(BluetoothDevice device) {
        if (device.getName() != null) {
            Log.i(TAG, "handleScanResult: " + device.getName() + ", " + device.getAddress());
            mListener.onScanResult(device);
        }
    }

    /**
     * Start a bluetooth scan
     *
     * @param enable if true the scan will begin and stops after {@link #SCAN_PERIOD}.
     */
    public boolean scan(final boolean enable) {
        if (checkBluetoothEnabled()) {
            if (enable) {
                // Stops scanning after a pre-defined scan period.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScanning = false;
                        stopScan();
                    }
                }, SCAN_PERIOD);

                mScanning = true;
                startScan();
            } else {
                mScanning = false;
                stopScan();
            }
            return true;
        }

        return false;
    }

    void startScan() {
        Log.i(TAG, "Starting scan for current level");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Bluetooth may have been turned on since onCreate, when the adapter had no scanner.
            // If there is still none, the start is skipped without error.
            if(mBluetoothLeScanner == null)
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if(mBluetoothLeScanner != null)
                mBluetoothLeScanner.startScan(mScanCallback);
        } else {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    /**
     * Helps to translate hex into a byte array.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * The listener is told first, on every stop, including timeout and explicit stops when no scan
     * is running.
     */
    void stopScan() {
        Log.i(TAG, "Stopping scan for current level");
        if(mListener != null) {
            mListener.onScanStopped();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(mBluetoothLeScanner != null)
                mBluetoothLeScanner.stopScan(mScanCallback);
        } else {
            // On legacy devices this relies on the adapter and mLeScanCallback set up in onCreate.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Returns a bluetooth device from the address.
     *
     * @param address the bluetooth address
     * @return a bluetooth device
     */
    public BluetoothDevice getDevice(String address) {
        try {
            return mBluetoothAdapter.getRemoteDevice(address);
        } catch(IllegalArgumentException ex) {
            Log.w(TAG, "Error getting device", ex);
        }
        return null;
    }

    /**
     * A null mac gives false. A malformed mac is not caught here, so getRemoteDevice's
     * IllegalArgumentException propagates. Only the GATT connection state counts.
     */
    public boolean isDeviceConnected(String mac) {
        if(mac == null) {
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
        if(device == null) {
            return false;
        }
        int state = mBluetoothManager.getConnectionState(device, BluetoothProfile.GATT);

        // true if the device is connected over GATT
        return BluetoothProfile.STATE_CONNECTED == state;
    }

    /**
     * Drops pending timed stops and stops a scan still running, which tells the listener.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mScanning) {
            mScanning = false;
            stopScan();
        }
    }
}

/*
 * Binds to ConnectionService, forwards connect, disconnect, write and state requests to it while
 * bound, and turns local broadcasts with the listed actions into calls on six optional callbacks.
 * The lifecycle order matters: onResume or init registers the receiver and either binds or reports
 * an existing binding, while onPause and destroy unregister and unbind. mService is the shared
 * state, set in onServiceConnected and cleared by onServiceDisconnected or unbind. Every outgoing
 * command checks isBound first and is dropped, not queued, when no service is attached. Subclasses
 * supply TAG() for some log lines.
 */
package com.telnetro.ibandplus.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnetro.ibandplus.Logger;
import com.telnetro.ibandplus.ble.callback.AckNacCallback;
import com.telnetro.ibandplus.ble.callback.ConnectionCallback;
import com.telnetro.ibandplus.ble.callback.FirmwareCallback;
import com.telnetro.ibandplus.ble.callback.NotifyCallback;
import com.telnetro.ibandplus.ble.callback.ServiceCallback;
import com.telnetro.ibandplus.ble.callback.WriteCallback;
import com.telnetro.ibandplus.ble.operation.Message;
import com.telnetro.ibandplus.data.persistence.PreferenceService;
import com.telnetro.ibandplus.iBandApplication;
import com.telnetro.ibandplus.util.PLog;
import com.telnetro.ibandplus.util.PLogKt;

import javax.inject.Inject;

public abstract class ConnectionManager implements ServiceConnection, PLog {

	/**
	 * Fixed log tag; isBound and connect log with the subclass's TAG() instead.
	 */
	private static final String TAG = "ConnectionManager";

	/**
	 * Filled during the constructor's inject call; connect() reads the saved MAC address from it.
	 */
	@Inject
	PreferenceService mPreferenceService;

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected or unbind; isBound looks
	 * at nothing else.
	 */
	private ConnectionService mService;

	public Context mContext;
	/**
	 * Tracks mService but is only read for log output.
	 */
	private boolean mIsConnected;
	/**
	 * Holds the return of bindService, so unbind calls unbindService only after an accepted bind
	 * request and at most once per bind.
	 */
	private boolean mBindRequested;

	private WriteCallback mWriteCallback;
	private NotifyCallback mNotifyCallback;
	private ServiceCallback mServiceCallback;
	private ConnectionCallback mConnectionCallback;
	private FirmwareCallback mFirmwareCallback;
	private AckNacCallback mAckNacCallback;
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Passes each received action and its extras to handleAction, which runs the matching
	 * callback.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle extras = intent.getExtras();
			ConnectionManager.this.handleAction(action, extras);
		}
	};

	/**
	 * Injection runs before anything else, so mPreferenceService is set before any public method
	 * can use it.
	 */
	public ConnectionManager(Context context) {
		((iBandApplication) context.getApplicationContext()).getAppComponent().inject(this);
		mContext = context;
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	public void onResume() {
		init();
	}

	/**
	 * Unregistering first means repeated calls, such as one per onResume, leave a single
	 * registration and each broadcast is handled once.
	 */
	public void init() {
		unregisterReceiver();
		registerBroadcastReceiver();

		boolean bound = isBound();
		PLogKt.plogV(TAG, "init => bound: " + bound + ", mService: " + mService + ", mIsConnected: " + mIsConnected);
		// An existing binding will not fire onServiceConnected again, so the service callback is
		// invoked here; otherwise the callback waits for onServiceConnected after bind.
		if (bound) {
			if (mServiceCallback != null) {
				mServiceCallback.onServiceBound();
			}
		} else {
			bind();
		}
	}

	public void onPause() {
		unregisterReceiver();
		unbind();
	}

	/**
	 * Does the same teardown as onPause.
	 */
	public void destroy() {
		unregisterReceiver();
		unbind();
	}

	private void registerBroadcastReceiver() {

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.arenar.ibandplus.ACTION_CONNECTED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_CONNECTION_FAILED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_DISCONNECTED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_MANUAL_DISCONNECTED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_TIMEOUT");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_WRITE_SUCCESS");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_WRITE_FAILED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_NOTIFY_SET");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_NOTIFY_SET_FAILED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_ON_NOTIFIED");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_RELIABLE_WRITE_SUCCESS");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_FULL_WRITE_DONE");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_WAITING_FOR_FIRMWARE");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_FIRMWARE_CHUNK_WRITE_SUCCESS");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_FIRMWARE_CHUNK_RECEIVED_ACK");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_FIRMWARE_CHUNK_RECEIVED_NAC");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_STATISTICS_NAC_SENT");
		intentFilter.addAction("com.arenar.ibandplus.ACTION_STATISTICS_ACK_SENT");

		// Only broadcasts sent through LocalBroadcastManager inside this app reach the receiver.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
	}

	public void unregisterReceiver() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
	}

	public void bind() {
		Logger.d(TAG, "bind: " + this);
		Intent intent = new Intent(mContext, ConnectionService.class);
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
		// onServiceConnected, so mService stays null and commands are dropped until then.
		mBindRequested = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		PLogKt.plogV(TAG, "Trying to unbind with mService: " + mService + ", mIsConnected: " + mIsConnected);
		// A bind that is still pending, or whose service has died, is unbound as well.
		if (mBindRequested) {
			mBindRequested = false;
			// unbindService throws IllegalArgumentException for a connection that is not bound,
			// which the flag check avoids.
			mContext.unbindService(this);
			mService = null;
			mIsConnected = false;
		}
	}

	/**
	 * Each callback may stay null; the handlers skip a null callback.
	 */
	public void setConnectionCallback(ConnectionCallback connectionCallback) {
		mConnectionCallback = connectionCallback;
	}

	public void setServiceCallback(ServiceCallback serviceCallback) {
		mServiceCallback = serviceCallback;
	}

	public void setWriteCallback(WriteCallback writeCallback) {
		mWriteCallback = writeCallback;
	}

	public void setNotifyCallback(NotifyCallback notifyCallback) {
		mNotifyCallback = notifyCallback;
	}

	public void setFirmwareCallback(FirmwareCallback callback) {
		mFirmwareCallback = callback;
	}

	public void setAckNacCallback(AckNacCallback callback) {
		mAckNacCallback = callback;
	}

	//##### ServiceConnection methods #####
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		Logger.d(TAG, "onServiceConnected: " + this);
		// The cast succeeds only for the binder of ConnectionService running in this process.
		ConnectionService.ConnectionBinder localBinder = (ConnectionService.ConnectionBinder) binder;
		mService = localBinder.getService();
		mIsConnected = true;
		if (mServiceCallback != null) {
			mServiceCallback.onServiceBound();
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName componentName) {
		mService = null;
		mIsConnected = false;
	}

	/**
	 * Ignored without a log when no service is attached, unlike the isBound path.
	 */
	public void setSkipConnectedCheck(boolean skipConnectedCheck) {
		if (mService != null) {
			mService.setSkipConnectedCheck(skipConnectedCheck);
		}
	}

	//##### actions from outside #####
	public void connect() {
		// Uses the saved address; with none stored a toast is shown and nothing is connected.
		String macAddress = mPreferenceService.getMacAddress();
		if (macAddress == null) {
			Toast.makeText(mContext, "No mac address found, cannot connect to earlier device. Fix this", Toast.LENGTH_SHORT).show();
			return;
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAddress);
		if (device != null) {
			PLogKt.plogV(TAG(), "Device found for saved macAddress: " + macAddress);
			connect(device);
		} else {
			PLogKt.plogE(TAG(), "NO Device found for saved macAddress: " + macAddress);
		}
	}

	/**
	 * When not bound the request is dropped and the caller is not told.
	 */
	public void connect(BluetoothDevice device) {
		if (isBound()) {
			mService.connect(device);
		}
	}

	public void disconnect() {
		Logger.e(TAG, "disconnect via ConnectionManager");
		if (isBound()) {
			mService.disconnect();
		}
	}

	public void disconnectManual() {
		Logger.e(TAG, "disconnectManual via ConnectionManager");
		if (isBound()) {
			mService.disconnectManual();
		}
	}

	/**
	 * Writes a specific byte array to the iBand
	 *
	 * @param message The value to be written
	 */
	public int write(Message message) {
		int result = 0;
		if (isBound()) {
			result = mService.write(message.getPayload(), message.getTimeOut());
		}
		return result;
	}

	/**
	 * Hands the state value to the service unchanged.
	 */
	public void setUpdateState(int state) {
		if (isBound()) {
			mService.setState(state);
		}
	}

	/**
	 * Logs an error on every call while unbound, so commands issued before binding each leave a
	 * log line.
	 */
	public boolean isBound() {
		if (mService != null) {
			return true;
		} else {
			Log.e(TAG(), "Service is NOT bound");
			return false;
		}
	}

	/**
	 * A null action is ignored, and actions without a case fall through the switch with no effect.
	 */
	private void handleAction(String action, Bundle extras) {
		PLogKt.plogV("ConnectionManager", "handle received action: " + action);
		if (action == null) {
			return;
		}
		switch (action) {
			// general:
			case "com.arenar.ibandplus.ACTION_CONNECTED":
				if (mConnectionCallback != null) {
					mConnectionCallback.onConnected();
				}
				break;
			case "com.arenar.ibandplus.ACTION_CONNECTION_FAILED":
				if (mConnectionCallback != null) {
					mConnectionCallback.onConnectionFailed();
				}
				break;
			case "com.arenar.ibandplus.ACTION_DISCONNECTED":
				if (mConnectionCallback != null) {
					mConnectionCallback.onDisconnected();
				}
				break;
			case "com.arenar.ibandplus.ACTION_MANUAL_DISCONNECTED":
				if (mConnectionCallback != null) {
					mConnectionCallback.onManualDisconnected();
				}
				break;
			case "com.arenar.ibandplus.ACTION_TIMEOUT":
				if (mConnectionCallback != null) {
					mConnectionCallback.onTimeOutError();
				}
				break;
			// statistics:
			case "com.arenar.ibandplus.ACTION_STATISTICS_NAC_SENT":
				if (mAckNacCallback != null) {
					mAckNacCallback.onNacSent();
				}
				break;
			case "com.arenar.ibandplus.ACTION_STATISTICS_ACK_SENT":
				if (mAckNacCallback != null) {
					mAckNacCallback.onAckSent();
				}
				break;
			// writes and notifies:
			case "com.arenar.ibandplus.ACTION_WRITE_SUCCESS":
			case "com.arenar.ibandplus.ACTION_WRITE_FAILED":
			case "com.arenar.ibandplus.ACTION_NOTIFY_SET":
			case "com.arenar.ibandplus.ACTION_NOTIFY_SET_FAILED":
				handleRequestCallback(action, extras);
				break;

			// responses after write:
			case "com.arenar.ibandplus.ACTION_ON_NOTIFIED":
			case "com.arenar.ibandplus.ACTION_RELIABLE_WRITE_SUCCESS":
			case "com.arenar.ibandplus.ACTION_FULL_WRITE_DONE":
				handleResponse(action, extras);
				break;

			// firmware specific states:
			case "com.arenar.ibandplus.ACTION_WAITING_FOR_FIRMWARE":
				if (mFirmwareCallback != null) {
					mFirmwareCallback.onWaitingForFirmware();
				}
				break;
			case "com.arenar.ibandplus.ACTION_FIRMWARE_CHUNK_WRITE_SUCCESS":
				if (mFirmwareCallback != null) {
					mFirmwareCallback.onChunkWritten();
				}
				break;
			case "com.arenar.ibandplus.ACTION_FIRMWARE_CHUNK_RECEIVED_ACK":
				if (mFirmwareCallback != null) {
					mFirmwareCallback.onChunkReceivedACK();
				}
				break;
			case "com.arenar.ibandplus.ACTION_FIRMWARE_CHUNK_RECEIVED_NAC":
				if (mFirmwareCallback != null) {
					mFirmwareCallback.onChunkReceivedNAC();
				}
				break;
		}
	}

	private void handleRequestCallback(String action, Bundle extras) {
		// getString gives null when the key is absent, and that null reaches the callback.
		final String value = extras.getString("broadcast_extra_value");
		switch (action) {
			case "com.arenar.ibandplus.ACTION_WRITE_FAILED":
				if (mWriteCallback != null) {
					mWriteCallback.onWriteFailed(value);
				}
				break;
			case "com.arenar.ibandplus.ACTION_WRITE_SUCCESS":
				if (mWriteCallback != null) {
					mWriteCallback.onWriteSuccess(value);
				}
				break;
			case "com.arenar.ibandplus.ACTION_NOTIFY_SET":
				if (mNotifyCallback != null) {
					mNotifyCallback.onNotifySet(value);
				}
				break;
			case "com.arenar.ibandplus.ACTION_NOTIFY_SET_FAILED":
				if (mNotifyCallback != null) {
					mNotifyCallback.onNotifySetFailed(value);
				}
				break;
		}
	}

	private void handleResponse(String action, Bundle extras) {
		// Reads the same extra key as handleRequestCallback.
		final String value = extras.getString("broadcast_extra_value");
		switch (action) {
			case "com.arenar.ibandplus.ACTION_RELIABLE_WRITE_SUCCESS":
				if (mWriteCallback != null) {
					mWriteCallback.onReliableWriteSuccess(value);
				}
				break;
			case "com.arenar.ibandplus.ACTION_FULL_WRITE_DONE":
				if (mWriteCallback != null) {
					mWriteCallback.onFullWriteDone(value);
				}
				break;

			case "com.arenar.ibandplus.ACTION_ON_NOTIFIED":
				if (mNotifyCallback != null) {
					mNotifyCallback.onNotified(value);
				}
				break;
		}
	}

	/**
	 * Tag supplied by each subclass, used by isBound and connect for logging.
	 */
	public abstract String TAG();
}

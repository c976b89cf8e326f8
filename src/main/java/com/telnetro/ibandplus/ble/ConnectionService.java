package com.telnetro.ibandplus.ble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnetro.ibandplus.Constants;
import com.telnetro.ibandplus.Logger;
import com.telnetro.ibandplus.ble.parser.ResponseParser;
import com.telnetro.ibandplus.blen.IBandActionManager;
import com.telnetro.ibandplus.blen.IBandBleManager;
import com.telnetro.ibandplus.blen.IBandBleManagerCallbacks;
import com.telnetro.ibandplus.data.persistence.PreferenceService;
import com.telnetro.ibandplus.firmware.UpdateState;
import com.telnetro.ibandplus.iBandApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import no.nordicsemi.android.ble.data.Data;

/**
 * The older stack's link to the band, bound by ConnectionManager. The GATT work is done by the
 * newer stack's IBandBleManager; this service hands it the connect, write and disconnect calls and
 * tells the band's answers as the local broadcasts of Constants.ACTION_*, each value in
 * Constants.EXTRA.
 */
public class ConnectionService extends Service implements IBandBleManagerCallbacks {

	private static final String TAG = "ConnectionService";

	@Inject
	PreferenceService mPreferenceService;

	private final IBinder mBinder = new ConnectionBinder();

	private IBandActionManager mActionManager;
	private IBandBleManager mBleManager;

	private int mState = UpdateState.NONE;
	private boolean mSkipConnectedCheck;
	private boolean mReady;
	private boolean mManualDisconnect;

	// The frame that waits for the band's ACK or NAC, whether its write is done, and an answer that
	// came before the write was reported done.
	private String mAwaitingAnswer;
	private boolean mAwaitingWriteDone;
	private String mEarlyAnswer;

	public class ConnectionBinder extends Binder {
		public ConnectionService getService() {
			return ConnectionService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		iBandApplication application = (iBandApplication) getApplication();
		application.getAppComponent().inject(this);
		mActionManager = application.getAppComponent().IBandActionManager();
		mBleManager = mActionManager.iBandBleManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// The newer stack gets the band's callbacks back.
		mBleManager.setGattCallbacks(mActionManager);
		super.onDestroy();
	}

	/**
	 * Splits a value into pieces of at most size bytes, in order; the last piece holds the rest.
	 */
	public static List<byte[]> splitWriteValue(byte[] value, int size) {
		List<byte[]> pieces = new ArrayList<>();
		for (int start = 0; start < value.length; start += size) {
			pieces.add(Arrays.copyOfRange(value, start, Math.min(value.length, start + size)));
		}
		return pieces;
	}

	public void setSkipConnectedCheck(boolean skipConnectedCheck) {
		mSkipConnectedCheck = skipConnectedCheck;
	}

	public void setState(@UpdateState int state) {
		mState = state;
	}

	/**
	 * Unless the check is skipped, a band already connected (or connecting) is kept, and
	 * ACTION_CONNECTED tells it is ready.
	 */
	public void connect(BluetoothDevice device) {
		mBleManager.setGattCallbacks(this);
		if (!mSkipConnectedCheck && device.equals(mBleManager.getBluetoothDevice())
				&& mBleManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
			if (mBleManager.isReady()) {
				mReady = true;
				broadcast(Constants.ACTION_CONNECTED, null);
			}
			return;
		}
		mManualDisconnect = false;
		mBleManager.connect(device)
				.fail((failedDevice, status) -> {
					Logger.e(TAG, "connection failed: " + status);
					broadcast(Constants.ACTION_CONNECTION_FAILED, null);
				})
				.enqueue();
	}

	public void disconnect() {
		mBleManager.disconnect().enqueue();
	}

	public void disconnectManual() {
		mManualDisconnect = true;
		disconnect();
	}

	/**
	 * Writes a frame, or while sending firmware chunks a chunk piece by piece, and returns the
	 * number of 18-byte pieces it goes out in.
	 */
	public int write(byte[] payload, Long timeOut) {
		List<byte[]> pieces = splitWriteValue(payload, IBandBleManager.IBandDataSplitter.MAX_PACKET_SIZE);
		String frame = new String(payload);
		if (mState == UpdateState.SENDING_CHUNKS && !frame.startsWith("~ASU")) {
			for (byte[] piece : pieces) {
				mBleManager.write(piece, () -> {
					broadcast(Constants.ACTION_FIRMWARE_CHUNK_WRITE_SUCCESS, null);
					return Unit.INSTANCE;
				}, () -> {
					Logger.e(TAG, "chunk piece write failed");
					return Unit.INSTANCE;
				});
			}
			return pieces.size();
		}

		boolean awaitsAnswer = awaitsAnswer(frame);
		if (awaitsAnswer) {
			mAwaitingAnswer = frame;
			mAwaitingWriteDone = true;
			mEarlyAnswer = null;
		}
		mBleManager.write(payload, () -> {
			broadcast(Constants.ACTION_FULL_WRITE_DONE, frame);
			if (frame.equals(Constants.ACK)) {
				broadcast(Constants.ACTION_STATISTICS_ACK_SENT, frame);
			} else if (frame.equals(Constants.NACK)) {
				broadcast(Constants.ACTION_STATISTICS_NAC_SENT, frame);
			} else if (!awaitsAnswer) {
				broadcast(Constants.ACTION_NOTIFY_SET, frame);
			} else if (frame.equals(mAwaitingAnswer)) {
				mAwaitingWriteDone = false;
				if (mEarlyAnswer != null) {
					answered(mEarlyAnswer);
				}
			}
			return Unit.INSTANCE;
		}, () -> {
			Logger.e(TAG, "write failed: " + frame);
			if (awaitsAnswer) {
				mAwaitingAnswer = null;
				broadcast(Constants.ACTION_WRITE_FAILED, frame);
			} else if ("N".equals(ResponseParser.getType(frame))) {
				broadcast(Constants.ACTION_NOTIFY_SET_FAILED, frame);
			}
			return Unit.INSTANCE;
		});
		return pieces.size();
	}

	/**
	 * The band answers writes, stop-notifies (type 2) and firmware checksums with ACK or NAC; the
	 * app's own ACK/NAC and the other notifies get none.
	 */
	private boolean awaitsAnswer(String frame) {
		if (frame.equals(Constants.ACK) || frame.equals(Constants.NACK)) {
			return false;
		}
		if ("N".equals(ResponseParser.getType(frame))) {
			return frame.replace("#", "").replace("^", "").endsWith("2");
		}
		return true;
	}

	private void answered(String answer) {
		String frame = mAwaitingAnswer;
		mAwaitingAnswer = null;
		mEarlyAnswer = null;
		boolean ack = answer.equals(Constants.ACK);
		if (mState == UpdateState.SENDING_CHUNKS && frame.startsWith("~ASU")) {
			broadcast(ack ? Constants.ACTION_FIRMWARE_CHUNK_RECEIVED_ACK : Constants.ACTION_FIRMWARE_CHUNK_RECEIVED_NAC, frame);
		} else {
			broadcast(ack ? Constants.ACTION_WRITE_SUCCESS : Constants.ACTION_WRITE_FAILED, frame);
		}
	}

	private void broadcast(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(Constants.EXTRA, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	//##### IBandBleManager callbacks #####
	@Override
	public void onIBandNotificationReceived(Data data) {
		String message = data.getStringValue(0);
		if (message == null) {
			return;
		}
		Logger.v(TAG, "band: " + message);
		if (message.equals(Constants.ACK) || message.equals(Constants.NACK)) {
			if (mAwaitingAnswer == null) {
				return;
			}
			// An answer before the write is reported done waits for it, so FULL_WRITE_DONE
			// always comes first.
			if (mAwaitingWriteDone) {
				mEarlyAnswer = message;
			} else {
				answered(message);
			}
		} else if (message.equals(Constants.RWFF)) {
			broadcast(Constants.ACTION_WAITING_FOR_FIRMWARE, message);
		} else if (!message.equals(Constants.RWUP)) {
			broadcast(Constants.ACTION_ON_NOTIFIED, message);
		}
	}

	@Override
	public void onDeviceReady(BluetoothDevice device) {
		mReady = true;
		broadcast(Constants.ACTION_CONNECTED, null);
	}

	@Override
	public void onDeviceDisconnected(BluetoothDevice device) {
		boolean wasReady = mReady;
		mReady = false;
		mAwaitingAnswer = null;
		if (mManualDisconnect) {
			mManualDisconnect = false;
			broadcast(Constants.ACTION_MANUAL_DISCONNECTED, null);
		} else if (wasReady) {
			broadcast(Constants.ACTION_DISCONNECTED, null);
		}
		mBleManager.setGattCallbacks(mActionManager);
	}

	@Override
	public void onLinkLossOccurred(BluetoothDevice device) {
		onDeviceDisconnected(device);
	}

	@Override
	public void onDeviceConnecting(BluetoothDevice device) {
	}

	@Override
	public void onDeviceConnected(BluetoothDevice device) {
	}

	@Override
	public void onDeviceDisconnecting(BluetoothDevice device) {
	}

	@Override
	public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
	}

	@Override
	public void onBondingRequired(BluetoothDevice device) {
	}

	@Override
	public void onBonded(BluetoothDevice device) {
	}

	@Override
	public void onBondingFailed(BluetoothDevice device) {
	}

	@Override
	public void onError(BluetoothDevice device, String message, int errorCode) {
		Logger.e(TAG, message + " (" + errorCode + ")");
	}

	@Override
	public void onDeviceNotSupported(BluetoothDevice device) {
		Logger.e(TAG, "the device does not have the band's service");
	}
}

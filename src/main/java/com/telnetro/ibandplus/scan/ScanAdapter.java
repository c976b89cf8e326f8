/*
 * Backs a RecyclerView list of Bluetooth devices. Devices arrive either as a whole list through
 * setDevices or one at a time through addDevice, which skips any device whose address is already
 * listed, compared without regard to case. Each change calls notifyDataSetChanged, so the whole
 * list is redrawn. Each row's holder keeps the device it shows and passes it to the shared click
 * listener when the row is tapped.
 */
package com.telnetro.ibandplus.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetro.ibandplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps the recycler view adapter for device scanning
 */
public class ScanAdapter extends RecyclerView.Adapter<ScanAdapter.ScanItemViewHolder> {
    private static final String TAG = "ScanAdapter";
    private final Context mContext;
    private List<BluetoothDevice> mDevices = new ArrayList<>();

    private DeviceClickListener mListener;

    public ScanAdapter(Context context, DeviceClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Replaces the contents but keeps the same list object. The given devices are copied in
     * without the address check that addDevice applies, so duplicates in the input are kept.
     */
    public void setDevices(List<BluetoothDevice> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    /**
     * Add a device to the list
     *
     * @param device the {@link BluetoothDevice} to add
     */
    public void addDevice(BluetoothDevice device) {
        Log.w(TAG, "Trying to add device: " + device.getName() + ", " + device.getAddress());
        if (!hasDevice(device)) {
            Log.w(TAG, "Added with devices in list: " + mDevices.size());
            mDevices.add(device);
            notifyDataSetChanged();
        }
    }

    /**
     * Walks the whole list, so each add costs one comparison per device already shown. For
     * example, AB:CD:EF:01:02:03 and ab:cd:ef:01:02:03 count as the same device.
     */
    private boolean hasDevice(BluetoothDevice device) {
        for (BluetoothDevice item : mDevices) {
            if (item.getAddress().equalsIgnoreCase(device.getAddress())) return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return mDevices.isEmpty();
    }

    @Override
    public ScanItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(mContext).inflate(R.layout.item_scan_device, parent, false);
        return new ScanItemViewHolder(vi, mListener);
    }

    @Override
    public void onBindViewHolder(ScanAdapter.ScanItemViewHolder holder, int position) {
        BluetoothDevice device = mDevices.get(position);
        holder.bind(device);
    }

    public void clear() {
        mDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    public interface DeviceClickListener {
        void OnDeviceClicked(BluetoothDevice device);
    }

    public class ScanItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mName;
        TextView mMacAddress;

        DeviceClickListener mListener;

        BluetoothDevice mDevice;

        public ScanItemViewHolder(View itemView, DeviceClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mListener = listener;
            this.mName = (TextView) itemView.findViewById(R.id.device_name);
            this.mMacAddress = (TextView) itemView.findViewById(R.id.device_address);
        }

        public void bind(BluetoothDevice device) {
            this.mDevice = device;
            String deviceName = device.getName();
            // A missing name, or a name that is the literal text null, is replaced by the
            // localized unknown-device string, so neither case shows up as a null label.
            if(deviceName == null || "null".equals(deviceName)) {
                deviceName = mContext.getString(R.string.unknown_device);
            }
            mName.setText(deviceName);
            mMacAddress.setText(device.getAddress());
        }

        @Override
        public void onClick(View view) {
            // mDevice is whatever bind last set; a holder clicked before any bind passes null to
            // the listener.
            if(mListener != null) {
                mListener.OnDeviceClicked(mDevice);
            }
        }
    }
}

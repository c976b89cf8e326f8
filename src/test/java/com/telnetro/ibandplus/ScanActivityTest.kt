/*
 * Robolectric tests of device scanning with ScanActivity and OldScanHelper, against the band
 * BandStandIn.install sets up. They check that a scan lists the band and that the spinner follows
 * the scan. They also check that a tapped row starts DetailActivity with the BluetoothDevice, that
 * the older helper's scan is unregistered when its screen goes, and that ScanActivity closes
 * without Bluetooth LE. The LE feature flag is set on the package manager before the activity is
 * built, and the last test shows setup reading it.
 */
package com.telnetro.ibandplus

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import band.BandStandIn
import com.telnetro.ibandplus.scan.OldScanHelper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    @Test
    fun aScanListsTheBandAndATapOpensItsDetails() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val band = BandStandIn.install()
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()

        shadowOf(activity).clickMenuItem(R.id.action_scan)
        // Two seconds of looper time let the scan results arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val list = activity.requireViewById<RecyclerView>(R.id.list)
        // A RecyclerView adds no rows until it is laid out, so measuring it and laying it out at
        // 1080 × 1920 makes it bind the first item.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(BandStandIn.NAME, row.requireViewById<TextView>(R.id.device_name).text)
        assertEquals(band.address, row.requireViewById<TextView>(R.id.device_address).text)
        val progress = activity.requireViewById<View>(R.id.progress)
        // Two seconds in, the scan is still running; 15 s more must end the timed scan and hide
        // the spinner.
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(View.GONE, progress.visibility)

        row.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        // The band's BluetoothDevice travels as the "device" extra.
        assertEquals(band.address, intent.getParcelableExtra("device", BluetoothDevice::class.java)!!.address)
        // DetailActivity must reach RESUMED when built from that intent.
        assertTrue(Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get().lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
    }

    @Test
    fun aStopWithNoScanRunningOnlyHidesTheSpinner() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BandStandIn.install()
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        // false asks for a stop; with no scan running the call still returns true and only hides
        // the spinner.
        assertTrue(activity.mScanHelper.scan(activity, false))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun theOldHelperFindsTheBandAndItsScanEndsWithItsScreen() {
        val band = BandStandIn.install()
        // Fetched so the LE scanner's shadow can be checked after onDestroy.
        val adapter = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val found = mutableListOf<String>()
        val helper = OldScanHelper(Robolectric.buildActivity(Activity::class.java).setup().get())
        helper.onCreate(object : OldScanHelper.ScanCallbackListener {
            override fun onScanResult(device: BluetoothDevice) { found += device.address }
            override fun onScanStopped() {}
        })
        // true starts a scan, whose callback must see the band within one second.
        assertTrue(helper.scan(true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(band.address, found.first())

        // Closed before the timed stop, the screen's scan ends with it.
        helper.onDestroy()
        // No scan callback may stay registered with the LE scanner once the helper is destroyed.
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    @Test
    fun withoutBluetoothLeItCloses() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        // With the LE feature off, ScanActivity finishes during setup.
        assertTrue(Robolectric.buildActivity(ScanActivity::class.java).setup().get().isFinishing)
    }
}

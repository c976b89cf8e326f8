/*
 * Runs the onboarding step that, on a tap of the next button, secures fine-location permission,
 * asks Play services for location settings suited to BLE, then scans and tries one connection to
 * the first device reported. Control runs from searchAndConnect through either the immediate
 * permission result or onRequestPermissionsResult into enableLocation, then into scan directly or
 * after the settings dialog returns in onActivityResult. Scan results lead to
 * onboardingManager.tryConnectOnce, whose callbacks and the scan's stop callback update the button
 * and loader. deviceFound and foundDevice are shared by these callbacks to tell no result, a
 * pending connection and a failed one apart.
 */
package com.telnetro.ibandplus.onboarding

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import com.telnetro.ibandplus.BaseFragment
import com.telnetro.ibandplus.KLog
import com.telnetro.ibandplus.LoaderActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.blen.OnboardingManager
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.scan.ScanHelper
import com.telnetro.ibandplus.util.PermissionUtil
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import javax.inject.Inject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.jetbrains.anko.info
import org.jetbrains.anko.longToast
import org.jetbrains.anko.toast

class SearchConnectFragment : BaseFragment(), ScanHelper.ScanCallbackListener, AnkoLogger, OnboardingManager.Callback {

    val log = KLog()

    @Inject
    lateinit var scanHelper: ScanHelper

    @Inject
    lateinit var onboardingManager: OnboardingManager

    /**
     * Injection has to happen before scanHelper is used below; the cast throws if the application
     * is not an iBandApplication.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity?.application as iBandApplication).appComponent.inject(this)

        // Stays null when the host activity does not implement Callback, in which case a
        // successful connection is never reported onward.
        callback = activity as? Callback

        // Paired with scanHelper.onDestroy in onDestroy, so the helper lives exactly as long as
        // this fragment.
        scanHelper.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        scanHelper.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_connect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        log.v("include_meditation_score logging")

        info("this one shows?")

        view.findViewById<Button>(R.id.next).setOnClickListener {
            searchAndConnect()
        }
    }

    private fun searchAndConnect() {
        // When this returns false, enableLocation is reached only through
        // onRequestPermissionsResult.
        val hasPermission = PermissionUtil.ask(activity, this, android.Manifest.permission.ACCESS_FINE_LOCATION, 1)

        if (hasPermission) {
            enableLocation()
        }
    }

    /**
     * requestCode is not checked, so any permission result delivered to this fragment goes through
     * the same grant test.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (PermissionUtil.granted(grantResults)) {
            info("onRequestPermissionsResult granted")
            enableLocation()
        } else {
            error("onRequestPermissionsResult was NOT granted")
            requireActivity().longToast(R.string.onboarding_connect_location_permission_error)
        }
    }

    private fun enableLocation() {
        // Ask for location settings suitable for BLE scanning; if they need changing, let the user resolve it
        val locationRequest = LocationRequest()
        val builder = LocationSettingsRequest.Builder().apply {
            setNeedBle(true)
            addLocationRequest(locationRequest)
        }

        val client = LocationServices.getSettingsClient(requireContext())
        // Success goes straight to scan; on failure only RESOLUTION_REQUIRED opens the system
        // dialog, and any other status code ends the flow with no message.
        client.checkLocationSettings(builder.build()).addOnSuccessListener {
            scan()
        }.addOnFailureListener {
            if ((it as ApiException).statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                try {
                    (it as ResolvableApiException).resolution.run {
                        // Launched from the fragment so the answer comes back to this fragment's
                        // onActivityResult under REQUEST_CHECK_SETTINGS.
                        startIntentSenderForResult(this.intentSender, REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                    }
                } catch (sendEx: IntentSender.SendIntentException) {
                    activity?.apply { longToast(R.string.onboarding_connect_location_permission_error) }
                }
            }
        }
    }

    /**
     * Result codes other than OK and CANCELED are ignored, leaving the button as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    scan()
                }
                Activity.RESULT_CANCELED -> {
                    activity?.apply { longToast(R.string.onboarding_connect_location_permission_error) }
                }
            }
        }
    }

    private fun scan() {
        // State is reset and the button disabled only when the scan actually started; otherwise
        // the screen is untouched and the user can tap again.
        val started = scanHelper.scan(activity, true)

        if (started) {
            deviceFound = false
            foundDevice = null

            requireView().findViewById<Button>(R.id.next).isEnabled = false

            showLoading(true)
        }
    }

    /**
     * Only the first non-null device of a scan is taken; deviceFound then blocks later results so
     * tryConnectOnce runs once per scan.
     */
    override fun onScanResult(device: BluetoothDevice?) {
        if (!deviceFound && device != null) {
            deviceFound = true
            foundDevice = device

            onboardingManager.tryConnectOnce(this, device.address)
        }
    }

    /**
     * Set by the first result and cleared only when a new scan starts.
     */
    var deviceFound = false

    /**
     * Non-null while a connection attempt to the found device may still be pending.
     */
    private var foundDevice: BluetoothDevice? = null

    override fun onConnectSuccessful() {
        requireContext().toast(R.string.onboarding_connect_device_connection_success)

        // onConnected is posted 2000 ms after the success toast, on the looper of the calling
        // thread.
        Handler().postDelayed({
            callback?.onConnected()
        }, 2000)
    }

    override fun onConnectFailed(error: IBandActionManager.CommunicationError) {
        error("onConnectionFailed")

        // deviceFound stays true, so further results of this scan are ignored until the user
        // retries. foundDevice is cleared, so the end of the scan leaves the button enabled.
        foundDevice = null
        hideLoading()

        requireView().findViewById<Button>(R.id.next).isEnabled = true
    }

    /**
     * Three cases: nothing found resets the screen and shows a toast; a found device with a
     * pending attempt keeps the loader up; a found device whose attempt already failed does
     * nothing, keeping the state onConnectFailed set.
     */
    override fun onScanStopped() {
        if (!deviceFound) {
            // No device found

            hideLoading()

            requireView().findViewById<Button>(R.id.next).isEnabled = true

            requireContext().apply { toast(R.string.onboarding_connect_no_device_found) }
        } else if (foundDevice != null) {
            // Device found and currently attempting to connect

            showLoading(true)

            requireView().findViewById<Button>(R.id.next).isEnabled = false

            requireContext().apply { longToast(R.string.onboarding_connect_device_found) }
        }
    }

    /**
     * Falls back to this fragment's own progress bar when the host is not a LoaderActivity.
     */
    fun hideLoading() {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).hideLoading()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
    }

    /**
     * showText is passed only to a LoaderActivity; the local progress bar ignores it.
     */
    fun showLoading(showText: Boolean) {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).showLoading(showText)
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        }
    }

    var callback: Callback? = null

    companion object {
        const val TAG = "SearchConnectFragment"

        /**
         * Shares the value 1 with the permission request code, but the two arrive through
         * different callbacks.
         */
        const val REQUEST_CHECK_SETTINGS = 1
    }
}

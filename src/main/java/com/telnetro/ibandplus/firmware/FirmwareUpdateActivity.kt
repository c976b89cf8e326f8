/*
 * Reads the firmware version from the band and compares it with the version in appVersion. It then
 * drives an update through FirmwareUpdateManager, showing progress and the result. One integer
 * state field decides which view is drawn: setState stores it, and setViewState redraws every
 * widget to match, so every transition goes through setState. On start the screen either checks
 * the version, with the version callbacks leading to up-to-date or update-waiting, or it enters a
 * waiting-for-firmware state that onResume turns into an rwff-mode update. The update manager
 * reports back through setProgress, onUpdateSuccess and onUpdateFailed.
 */
package com.telnetro.ibandplus.firmware

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.telnetro.ibandplus.BaseActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.blen.FirmwareUpdateManager
import com.telnetro.ibandplus.blen.FirmwareVersionManager
import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.util.PLog
import java.util.Locale
import javax.inject.Inject

/**
 * Implements FirmwareUpdateManager.Callback so the update manager can report progress and the
 * final result straight to this screen.
 */
class FirmwareUpdateActivity : BaseActivity(), PLog, FirmwareUpdateManager.Callback {

    /**
     * Filled by the inject call in onCreate, so neither manager may be touched before that call.
     */
    @Inject lateinit var firmwareVersionManager: FirmwareVersionManager
    @Inject lateinit var firmwareUpdateManager: FirmwareUpdateManager

    /**
     * Version the device's version is compared against in versionRead, and the one shown in the
     * up-to-date, new-firmware and success messages.
     */
    private var appVersion = "2.59"
    /**
     * Last version reported by the device; it stays null until a read succeeds.
     */
    private var deviceVersion: String? = null
    /**
     * Starts as checking, which setViewState has no branch for; onCreate draws the checking view
     * directly with setViewStateChecking.
     */
    private var state = STATE_CHECKING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as iBandApplication).appComponent.inject(this)

        // The layout must be set before setViewStateChecking, which looks up its views.
        setContentView(R.layout.activity_firmware)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setToolbarOptions()
        setViewStateChecking()

        // Keeps the display on for the whole life of the screen so it does not sleep during an
        // update; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // With the extra, the version check is skipped; the update itself starts in onResume,
        // which runs after onCreate.
        if (intent.hasExtra(WAITING_FOR_FIRMWARE_EXTRA)) {
            setState(STATE_WAITING_FOR_FIRMWARE)
        } else {
            checkUpdateNeeded()
        }
    }

    /**
     * The waiting-for-firmware intent reorders an open screen to the front instead of creating
     * one, so the same extra is checked here; onResume then starts the update.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra(WAITING_FOR_FIRMWARE_EXTRA)) {
            setState(STATE_WAITING_FOR_FIRMWARE)
        }
    }

    /**
     * The read is asynchronous; its callbacks lead to versionRead or versionReadError, and both
     * hide the spinner shown here.
     */
    private fun checkUpdateNeeded() {
        firmwareVersionManager.readVersion(object : FirmwareVersionManager.Callback {
            override fun onVersionRead(version: String) {
                versionRead(version)
            }

            override fun onVersionError(error: IBandActionManager.CommunicationError) {
                versionReadError()
            }
        })

        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    fun versionRead(version: String) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        deviceVersion = version

        // Any difference counts as needing an update, whichever side is newer; the match is exact
        // text, so a device reporting "2.590" against "2.59" is offered an update.
        if (!version.equals(appVersion)) {
            setState(STATE_UPDATE_WAITING)
        } else {
            setState(STATE_NONE)
        }
    }

    /**
     * A failed read falls back to the up-to-date view and then shows the error string with
     * showMessage.
     */
    fun versionReadError() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        setState(STATE_NONE)
        showMessage(R.string.firmware_version_error)
    }

    /**
     * The only place state changes; it redraws the whole screen so the widgets always match the
     * stored state.
     */
    private fun setState(state: Int) {
        this.state = state
        setViewState()
    }

    /**
     * isInRwffMode is passed to the manager unchanged; only onResume passes true. The progress
     * view is shown and reset to 0 of 100 before the manager starts.
     */
    private fun startUpdate(isInRwffMode: Boolean) {
        setState(STATE_IN_PROGRESS)
        setProgress(0, 100)
        Thread.sleep(300)
        firmwareUpdateManager.startUpdate(this, isInRwffMode)
    }

    override fun setProgress(progress: Int, total: Int) {
        Log.i("BaseActivity", String.format(Locale.US, "Progress %d/%d", progress, total))
        // Scales progress to a percentage: 30 of 120 gives 30 / 1.2 = 25.0, shown as 25. The
        // division is in doubles, so a total of 0 gives no exception.
        val percentage = progress / (total.toDouble() / 100)
        findViewById<ProgressBar>(R.id.update_progress).progress = percentage.toInt()
        findViewById<TextView>(R.id.update_progress_text).text = getString(R.string.firmware_update_percentage, percentage.toInt())
    }

    override fun onUpdateSuccess() {
        setState(STATE_DONE)
    }

    override fun onUpdateFailed() {
        setState(STATE_ERROR)
    }

    /**
     * The checking state has no branch here, so setting it leaves the widgets as they are. Up
     * navigation is hidden only while an update runs, matching onBackPressed.
     */
    private fun setViewState() {
        when (state) {
            STATE_NONE -> setViewStateNone()
            STATE_UPDATE_WAITING -> setViewStateUpdateWaiting()
            STATE_IN_PROGRESS -> setViewStateInProgress()
            STATE_DONE -> setViewStateDone()
            STATE_ERROR -> setViewStateError()
            STATE_WAITING_FOR_FIRMWARE -> setViewStateWaitingForFirmware()
        }

        if (state == STATE_IN_PROGRESS) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Hides every control and shows only the checking title and message.
     */
    private fun setViewStateChecking() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_checking_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_checking_message)
        findViewById<Button>(R.id.update_cta).visibility = View.GONE
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.GONE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.GONE
        findViewById<TextView>(R.id.restart_message).visibility = View.GONE
    }

    private fun setViewStateNone() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_up_to_date_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_up_to_date_message, appVersion)
        findViewById<Button>(R.id.update_cta).visibility = View.GONE
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.GONE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.GONE
        findViewById<TextView>(R.id.restart_message).visibility = View.GONE
    }

    /**
     * The install button starts a normal, non-rwff update.
     */
    private fun setViewStateUpdateWaiting() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_new_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_new_message, "($appVersion) ")
        findViewById<Button>(R.id.update_cta).visibility = View.VISIBLE
        findViewById<Button>(R.id.update_cta).text = getString(R.string.firmware_new_install_cta)
        findViewById<Button>(R.id.update_cta).setOnClickListener { startUpdate(false) }
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.GONE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.GONE
        findViewById<TextView>(R.id.restart_message).visibility = View.GONE
    }

    private fun setViewStateInProgress() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_update_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_update_message)
        findViewById<Button>(R.id.update_cta).visibility = View.GONE
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.update_progress).progress = 0
        findViewById<TextView>(R.id.restart_message).visibility = View.GONE
    }

    /**
     * Draws the same widgets as the in-progress view; it differs only in that onResume starts the
     * update from this state.
     */
    private fun setViewStateWaitingForFirmware() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_update_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_update_message)
        findViewById<Button>(R.id.update_cta).visibility = View.GONE
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.VISIBLE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.update_progress).progress = 0
        findViewById<TextView>(R.id.restart_message).visibility = View.GONE
    }

    private fun setViewStateDone() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_update_success_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_update_success_message, appVersion)
        findViewById<Button>(R.id.update_cta).visibility = View.GONE
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.GONE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.GONE
        findViewById<TextView>(R.id.restart_message).visibility = View.GONE
    }

    /**
     * The retry button starts a normal update again, and this is the only state that shows the
     * restart message.
     */
    private fun setViewStateError() {
        findViewById<TextView>(R.id.update_title).text = getString(R.string.firmware_update_error_title)
        findViewById<TextView>(R.id.message).text = getString(R.string.firmware_update_error_message)
        findViewById<Button>(R.id.update_cta).visibility = View.VISIBLE
        findViewById<Button>(R.id.update_cta).text = getString(R.string.firmware_update_error_cta)
        findViewById<Button>(R.id.update_cta).setOnClickListener { startUpdate(false) }
        findViewById<ProgressBar>(R.id.update_progress).visibility = View.GONE
        findViewById<TextView>(R.id.update_progress_text).visibility = View.GONE
        findViewById<TextView>(R.id.restart_message).visibility = View.VISIBLE
    }

    /**
     * While an update runs, back only shows an OK dialog and the screen stays open; in any other
     * state back closes it.
     */
    override fun onBackPressed() {
        if (state == STATE_IN_PROGRESS) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.firmware_update_close_title)
                    .setMessage(R.string.firmware_update_close_message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        } else {
            finish()
        }
    }

    /**
     * Runs after onCreate and after onNewIntent, so either path into the waiting state starts the
     * rwff update here.
     */
    override fun onResume() {
        super.onResume()

        if (state == STATE_WAITING_FOR_FIRMWARE) {
            startUpdate(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Integer state codes held in state; they only need to be distinct.
     */
    companion object {
        private const val NEEDS_NEW_CONNECTION_EXTRA = "needs_new_connection"
        private const val WAITING_FOR_FIRMWARE_EXTRA = "waiting_for_firmware"

        private const val STATE_NONE = 0
        private const val STATE_UPDATE_WAITING = 1
        private const val STATE_IN_PROGRESS = 2
        private const val STATE_DONE = 3
        private const val STATE_ERROR = 4
        private const val STATE_CHECKING = 5
        private const val STATE_WAITING_FOR_FIRMWARE = 6

        /**
         * Opens the screen in the waiting-for-firmware state, so the update begins as soon as it
         * resumes.
         */
        fun waitingForFirmwareIntent(context: Context): Intent {
            val intent = Intent(context, FirmwareUpdateActivity::class.java)
            intent.putExtra(WAITING_FOR_FIRMWARE_EXTRA, true)
            // An existing instance in the task is moved to the front instead of a new one being
            // created, and gets this intent in onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            return intent
        }

        /**
         * A plain launch that starts with a version check, because it carries no
         * waiting-for-firmware extra.
         */
        fun createIntent(context: Context, newConnection: Boolean) =
                Intent(context, FirmwareUpdateActivity::class.java).apply {
                    putExtra(NEEDS_NEW_CONNECTION_EXTRA, newConnection)
                }
    }
}

/*
 * Runs the sleep dashboard. Sliding the sleep bar starts a session and sliding the wake_up bar
 * ends it; three toggles set lucid dreaming, smart alarm and sleep improvement. Each request goes
 * to the injected SleepManager with this fragment as the callback. Those callbacks switch between
 * the awake and sleeping layouts, hide the loading indicator and, after a stop, sync statistics
 * through StatisticsSyncManager. When the pillow speaker is enabled in PreferenceService, play,
 * stop and feature-off intents go to PillowSpeakerService. While sleeping, a Handler reposts a
 * runnable every second to show the elapsed sleep time.
 */
package com.telnetro.ibandplus

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat

import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.blen.SleepManager
import com.telnetro.ibandplus.blen.StatisticsSyncManager
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity
import com.telnetro.ibandplus.util.makeErrorMessage
import com.telnetro.ibandplus.util.plogE
import com.telnetro.ibandplus.util.TimeUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_dashboard.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error


/**
 * Passes itself to sleepManager for start, stop and settings requests. Each of these paths ends in
 * hideLoading, directly or through syncStatistics, so that the controls come back on.
 */
class DashboardFragment : BaseFragment(), AnkoLogger, SleepManager.StartSleepCallback, SleepManager.StopSleepCallback, SleepManager.SleepChangeSettingsCallback {
    companion object {
        const val TAG = "DashboardFragment"

    }

    /**
     * These fields are filled by the inject call in onCreate and cannot be read before it.
     */
    @Inject
    lateinit var preferenceService: PreferenceService

    @Inject
    lateinit var sleepManager: SleepManager

    @Inject
    lateinit var statisticsSyncManager: StatisticsSyncManager

    /**
     * Both fields are null while the timer is stopped. startSleepTimer only builds a new pair when
     * one of them is null, so calling it twice does not start two tick loops.
     */
    private var clockUpdateRunnable: Runnable? = null
    private var clockTimerHandler: Handler? = null
    /**
     * Read from the arguments in onCreate. When true, onViewCreated starts sleep by itself and the
     * unsynced-statistics dialog is skipped.
     */
    internal var autosleep: Boolean = false

    /**
     * Only a change to STATE_ON is forwarded. Turning-on, off, and a missing extra (which defaults
     * to ERROR) are ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if (state == BluetoothAdapter.STATE_ON) {
                    sleepManager.onBluetoothEnabled()
                }
            }
        }
    }
    /**
     * Each factory inflates with a null parent because the switcher adds the returned view itself.
     * The switcher calls its factory twice, so every call must return a fresh TextView.
     */
    private val simpleTextViewFactory: () -> TextView = {
        LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_simple, null) as TextView
    }
    private val titleViewFactory: () -> TextView = {
        LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_title, null) as TextView
    }

    private val slideSleepTextViewFactory: () -> TextView = {
        LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_slide, null) as TextView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity?.application as iBandApplication?)!!.appComponent.inject(this)

        // If there are no arguments or the key is absent, the value falls back to false.
        autosleep = arguments?.getBoolean(Constants.KEY_AUTOSLEEP, false) ?: false

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onStart() {
        super.onStart()

        // This registration is paired with the unregister in onStop, so the receiver only lives
        // while the fragment is started.
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        requireActivity().registerReceiver(receiver, filter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The switchers need their factories before onResume calls setText on them through
        // enableSleepUI or enableAwakeUI.
        bindSwitchers()
        setSleepStateToggles()

        // Loading is shown only while sleeping, and onSleepChangeSettingSuccess or
        // onSleepChangeError hides it. The pillow speaker is told only when a feature is switched
        // off during sleep; the other two toggles follow the same pattern.
        toggle_ld.setOnClickListener {
            if (sleepManager.sleepState.isSleeping) {
                showLoading()
            }

            sleepManager.setLucidDreamingEnabled(toggle_ld.isChecked, this)
            if (sleepManager.sleepState.isSleeping && !toggle_ld.isChecked) {
                notifyPillowSpeakerLucidDreamingOff()
            }
        }

        toggle_sa.setOnClickListener {
            if (sleepManager.sleepState.isSleeping) {
                showLoading()
            }

            sleepManager.setSmartAlarmEnabled(toggle_sa.isChecked, this)
            if (sleepManager.sleepState.isSleeping && !toggle_sa.isChecked) {
                notifyPillowSpeakerSmartAlarmOff()
            }
        }

        toggle_si.setOnClickListener {
            if (sleepManager.sleepState.isSleeping) {
                showLoading()
            }

            sleepManager.setSleepImprovementEnabled(toggle_si.isChecked, this)
            if (sleepManager.sleepState.isSleeping && !toggle_si.isChecked) {
                notifyPillowSpeakerSleepImprovementOff()
            }
        }

        // The sleep bar fires only at exactly 100. A release at 60 snaps to 100 through
        // onStopTrackingTouch, which calls onProgressChanged(100) and starts sleep. A release at
        // 50 goes back to 0 and does nothing.
        sleep.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (progress == 100) {
                    // The value 2 is what onSleepStartSuccess stores, and the "no" button resets
                    // it to 0. The !! throws if the stored value is null.
                    if(preferenceService.sleepState.statisticsReceived!! == 2 && !autosleep) {
                        AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(R.string.unsynced_statistics_title)
                                .setMessage(R.string.unsynced_statistics)
                                .setPositiveButton(R.string.unsynced_statistics_yes, object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        // Setting progress to 0 triggers onProgressChanged again,
                                        // but only 100 acts, so nothing starts. syncStatistics
                                        // then disables the controls again while it runs.
                                        val seekbar: SeekBar = requireView().findViewById(R.id.sleep)
                                        seekbar.progress = 0
                                        toggleButtonStates(true)
                                        syncStatistics()
                                        dialog.dismiss()
                                    }
                                })
                                .setNegativeButton(R.string.unsynced_statistics_no, object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        toggleButtonStates(true)
                                        // The changed object is assigned back to
                                        // preferenceService.sleepState so that the reset to 0 is
                                        // stored.
                                        val sleepState = preferenceService.sleepState
                                        sleepState.statisticsReceived = 0
                                        preferenceService.sleepState = sleepState
                                        startSleep()
                                        dialog.dismiss()
                                    }
                                }).show()
                        // This runs right after show(), so the controls stay disabled while the
                        // dialog is open. Each button turns them back on.
                        toggleButtonStates(false)
                    } else {
                        startSleep()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The bar snaps to whichever end is nearer. Only the 100 end triggers an action,
                // through onProgressChanged.
                if (seekBar.progress > 50) {
                    ObjectAnimator.ofInt(seekBar, "progress", 100)
                            .setDuration(100)
                            .start()
                } else {
                    ObjectAnimator.ofInt(seekBar, "progress", 0).setDuration(100).start()
                }
            }
        })

        wake_up.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Reaching 100, by dragging or by the snap animation, ends the session.
                if (progress == 100) {
                 stopSleep()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBar.progress > 50) {
                    ObjectAnimator.ofInt(seekBar, "progress", 100)
                            .setDuration(100)
                            .start()
                } else {
                    ObjectAnimator.ofInt(seekBar, "progress", 0).setDuration(100).start()
                }
            }
        })

        // Setting the bar to 100 goes through the same onProgressChanged path. Because autosleep
        // is true, the dialog is skipped and startSleep runs.
        if(autosleep) {
            // Cleared so that a view rebuilt from these arguments (e.g. on rotation) does not
            // start the sleep again.
            arguments?.putBoolean(Constants.KEY_AUTOSLEEP, false)
            showLoading(true)
            Thread.sleep(1000)
            val seekbar: SeekBar = requireView().findViewById(R.id.sleep)
            seekbar.progress = 100
        }

    }

    /**
     * The result arrives in onSleepStartSuccess, onSleepStartError or onSleepStartInRwffMode, and
     * each of these hides the loading indicator.
     */
    internal fun startSleep() {
        showLoading(true)
        sleepManager.startSleep(this, toggle_ld.isChecked, toggle_si.isChecked, toggle_sa.isChecked);
    }

    /**
     * Also called from onSleepChangeError to put the toggles back to the stored state after a
     * failed change. Any null flag throws because of the !!.
     */
    private fun setSleepStateToggles() {
        val sleepState = sleepManager.sleepState

        toggle_ld.isChecked = sleepState.lucidDreamingEnabled!!
        toggle_sa.isChecked = sleepState.smartAlarmEnabled!!
        toggle_si.isChecked = sleepState.sleepImprovementEnabled!!
    }

    /**
     * Controls are disabled here as well as in showLoading. onSuccess turns them back on
     * explicitly, and onFailed does so through hideLoading.
     */
    internal fun syncStatistics() {
        val message = getString(R.string.dashboard_getting_sleep_statistics)
        showLoading(message)
        toggleButtonStates(false)
        statisticsSyncManager.startSync(object : StatisticsSyncManager.FinishedCallback {
            override fun onSuccess() {
                toggleButtonStates(true)
                hideLoading()
            }

            override fun onFailed(error: IBandActionManager.CommunicationError) {
                showError(R.string.sync_done_error)
                hideLoading()
            }
        })
    }


    override fun onResume() {
        super.onResume()

        // The layout is chosen from sleepManager's current state each time the fragment resumes.
        if (sleepManager.sleepState.isSleeping) {
            enableSleepUI()
        } else {
            enableAwakeUI()
        }
    }

    /**
     * The loading indicator stays up until onSleepStopSuccess or onSleepStopError. The pillow
     * speaker stop is sent right away, without waiting for the result.
     */
    private fun stopSleep() {
        val message = getString(R.string.dashboard_getting_sleep_statistics)
        showLoading(message)
        sleepManager.stopSleep(this)

        if (preferenceService.pillowSpeakerEnabled) {
            val pillowSpeaker = Intent(requireContext(), PillowSpeakerService::class.java)
            pillowSpeaker.action = PillowSpeakerService.ACTION_STOP
            ContextCompat.startForegroundService(requireContext(), pillowSpeaker)
        }
    }

    private fun notifyPillowSpeakerSmartAlarmOff() {
        if (preferenceService.pillowSpeakerEnabled) {
            val pillowSpeaker = Intent(requireContext(), PillowSpeakerService::class.java)
            pillowSpeaker.action = PillowSpeakerService.ACTION_SMART_ALARM_OFF
            ContextCompat.startForegroundService(requireContext(), pillowSpeaker)
        }
    }

    private fun notifyPillowSpeakerLucidDreamingOff() {
        if (preferenceService.pillowSpeakerEnabled) {
            val pillowSpeaker = Intent(requireContext(), PillowSpeakerService::class.java)
            pillowSpeaker.action = PillowSpeakerService.ACTION_LUCID_DREAMING_OFF
            ContextCompat.startForegroundService(requireContext(), pillowSpeaker)
        }
    }

    private fun notifyPillowSpeakerSleepImprovementOff() {
        if (preferenceService.pillowSpeakerEnabled) {
            val pillowSpeaker = Intent(requireContext(), PillowSpeakerService::class.java)
            pillowSpeaker.action = PillowSpeakerService.ACTION_SLEEP_IMPROVEMENT_OFF
            ContextCompat.startForegroundService(requireContext(), pillowSpeaker)
        }
    }


    /**
     * Only the stop callback is cleared here. The timer is stopped so that no tick touches views
     * while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        sleepManager.clearStopSleepCallback()
        try {
            activity?.unregisterReceiver(receiver)
        } catch (e: IllegalAccessException) {
        }
        stopSleepTimer()
    }

    /**
     * Covers all five interactive controls. Both showLoading overloads call it with false and
     * hideLoading calls it with true.
     */
    fun toggleButtonStates(enabled: Boolean) {
        toggle_ld.isEnabled = enabled
        toggle_si.isEnabled = enabled
        toggle_sa.isEnabled = enabled
        sleep.isEnabled = enabled
        wake_up.isEnabled = enabled
    }

    override fun onSleepStartSuccess() {
        hideLoading()
        // The bar is reset so that it starts from 0 the next time the awake layout shows it.
        sleep.progress = 0
        enableSleepUI()

        if (preferenceService.pillowSpeakerEnabled) {
            val pillowSpeaker = Intent(requireContext(), PillowSpeakerService::class.java)
            pillowSpeaker.action = PillowSpeakerService.ACTION_PLAY
            ContextCompat.startForegroundService(requireContext(), pillowSpeaker)

            // Marks statisticsReceived as 2 in this branch. The sleep bar's handler checks that
            // value before the next start.
            val sleepState = preferenceService.sleepState
            sleepState.statisticsReceived = 2
            preferenceService.sleepState = sleepState

        }
    }

    override fun onSleepStartError(error: IBandActionManager.CommunicationError) {
        hideLoading()
        enableAwakeUI()
        sleep.progress = 0
        context?.let {
            showError(makeErrorMessage(error, it))
        }
    }

    /**
     * Opens the firmware-waiting screen and resets the dashboard to awake. Nothing happens when
     * the fragment has no context.
     */
    override fun onSleepStartInRwffMode() {
        context?.let {
            val intent = FirmwareUpdateActivity.waitingForFirmwareIntent(it)
            startActivity(intent)

            hideLoading()
            enableAwakeUI()
            sleep.progress = 0
        }
    }

    /**
     * The loading indicator shown by stopSleep is left up. syncStatistics replaces its message,
     * and its callbacks hide it.
     */
    override fun onSleepStopSuccess() {
        wake_up.progress = 0
        enableAwakeUI()

        syncStatistics()
    }

    override fun onSleepStopError(error: IBandActionManager.CommunicationError) {
        hideLoading()
        wake_up.progress = 0
        enableAwakeUI()
        context?.let {
            showError(makeErrorMessage(error, it))
        }
    }

    override fun onSleepChangeSettingSuccess() {
        hideLoading()
    }

    override fun onSleepChangeError(whichChanged: Int, error: IBandActionManager.CommunicationError) {
        error(error)
        plogE(TAG, String.format("onSleepChangeError %s", error))

        // The toggles are reset from sleepState so the failed change does not stay shown as
        // checked or unchecked.
        setSleepStateToggles()

       // The codes are 0 for lucid dreaming, 1 for sleep improvement and 2 for smart alarm. Any
       // other code shows the generic error text, or an empty string when the fragment is
       // detached.
       val settingName = when (whichChanged) {
            0 -> getString(R.string.sleep_change_setting_error, getString(R.string.dashboard_lucid_dreaming))
            1 -> getString(R.string.sleep_change_setting_error, getString(R.string.dashboard_sleep_improvement))
            2 -> getString(R.string.sleep_change_setting_error, getString(R.string.dashboard_smart_alarm))
            else -> context?.let { makeErrorMessage(error, it) } ?: ""
        }

        showError(settingName)
        hideLoading()
    }

    /**
     * Disables the drawer while sleeping, swaps the bars and starts the one-second timer.
     */
    private fun enableSleepUI() {
        (activity as DrawerActivity).setDrawerEnabled(false)

        sleep.visibility = View.GONE
        wake_up.visibility = View.VISIBLE
        timer_layout.visibility = View.VISIBLE
        slide_text_switcher.setText(getString(R.string.dashboard_slide_and_wake_up))
        subtitle_switcher.setText(getString(R.string.dashboard_sleep_subtitle))
        title_switcher.setText(getString(R.string.dashboard_sleep_title))
        startSleepTimer()
    }

    /**
     * stopSleepTimer sets the timer layout to INVISIBLE, and the next lines set it to GONE. If the
     * user has no name, the subtitle is formatted with null.
     */
    private fun enableAwakeUI() {
        (activity as DrawerActivity).setDrawerEnabled(true)

        stopSleepTimer()
        sleep.visibility = View.VISIBLE
        wake_up.visibility = View.GONE
        timer_layout.visibility = View.GONE
        slide_text_switcher.setText(getString(R.string.dashboard_slide_and_sleep))
        subtitle_switcher.setText(getString(R.string.dashboard_awake_subtitle, preferenceService.user?.name?.trim()))
        title_switcher.setText(getString(R.string.dashboard_awake_title))
    }

    /**
     * Uses the host's loader when the host is a LoaderActivity, and otherwise falls back to the
     * local progress view. Controls are disabled either way.
     */
    private fun showLoading(text: String) {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).showLoading(text)
        } else {
            progress.visibility = View.VISIBLE
        }
        toggleButtonStates(false)
    }

    private fun showLoading(showText: Boolean) {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).showLoading(showText)
        } else {
            progress.visibility = View.VISIBLE
        }
        toggleButtonStates(false)
    }

    private fun showLoading() {
        showLoading(true)
    }

    /**
     * Re-enables every control, so any flow that disabled them is finished by calling this.
     */
    fun hideLoading() {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).hideLoading()
        } else {
            progress.visibility = View.GONE
        }
        toggleButtonStates(true)
    }

    /**
     * Each tick reads timeStartSleeping again. If it is 0 or less, the tick does not repost and
     * the loop ends on its own. The !! throws if it is null.
     */
    private fun startSleepTimer() {
        if (clockUpdateRunnable == null || clockTimerHandler == null) {
            clockUpdateRunnable = Runnable {
                val sleepState = sleepManager.sleepState
                val timeStartSleeping = sleepState.timeStartSleeping

                if (timeStartSleeping!! > 0) {
                    val now = System.currentTimeMillis()
                    val timeDiff = now - sleepState.timeStartSleeping!!

                    var formattedTime = TimeUtil().formatElapsedTime(timeDiff, true)
                    // The digit indexing expects eight characters laid out as pairs at positions
                    // 0-1, 3-4 and 6-7, with separators at 2 and 5. A longer result keeps only its
                    // last eight characters, so a ten-character string loses its first two.
                    if (formattedTime.length > 8) {
                        formattedTime = formattedTime.substring(formattedTime.length - 8, formattedTime.length)
                    }

                    timer_hour_upper.text = Character.toString(formattedTime[0])
                    timer_hour_lower.text = Character.toString(formattedTime[1])

                    timer_minute_upper.text = Character.toString(formattedTime[3])
                    timer_minute_lower.text = Character.toString(formattedTime[4])

                    timer_seconds_upper.text = Character.toString(formattedTime[6])
                    timer_seconds_lower.text = Character.toString(formattedTime[7])

                    if (clockUpdateRunnable != null && clockTimerHandler != null) {
                        clockTimerHandler!!.postDelayed(clockUpdateRunnable!!, 1000)
                    }
                }
            }

            // Created on the calling thread's looper, which is the main thread here, so ticks can
            // update views. The first post runs at once and later ones follow a second apart.
            clockTimerHandler = Handler()
            if (clockUpdateRunnable != null && clockTimerHandler != null) {
                clockTimerHandler!!.post(clockUpdateRunnable!!)
            }
        }
    }

    /**
     * Removing the pending tick and nulling both fields lets the next startSleepTimer build a
     * fresh pair.
     */
    private fun stopSleepTimer() {
        if (clockTimerHandler != null
                && clockUpdateRunnable != null
                && clockUpdateRunnable != null
                && clockTimerHandler != null) {
            clockTimerHandler!!.removeCallbacks(clockUpdateRunnable as Runnable)
        }
        clockUpdateRunnable = null
        clockTimerHandler = null


        // enableAwakeUI calls this first and then sets GONE, so the awake layout keeps no gap.
        timer_layout.visibility = View.INVISIBLE
    }

    /**
     * The slide switcher gets a factory but no animations. The same fade Animation objects are
     * shared by the title and subtitle switchers.
     */
    private fun bindSwitchers() {
        subtitle_switcher.setFactory { simpleTextViewFactory() }
        title_switcher.setFactory { titleViewFactory() }
        slide_text_switcher.setFactory { slideSleepTextViewFactory() }

        val `in` = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        val out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)

        subtitle_switcher.inAnimation = `in`
        subtitle_switcher.outAnimation = out

        title_switcher.inAnimation = `in`
        title_switcher.outAnimation = out

    }
}

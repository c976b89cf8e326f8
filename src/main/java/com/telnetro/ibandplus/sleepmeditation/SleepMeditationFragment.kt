/*
 * Runs a timed sleep meditation on the band and shows its live readings. Sliding the start or stop
 * bar to its end sends a request through SleepMeditationManager, records it in `state`, and locks
 * the controls behind a loader. The manager answers through onWriteDone, which acts on that
 * pending state and then clears it. Once a start is acknowledged, a Handler-driven runnable counts
 * down from `endTimeMs` once a second, fades out pillow speaker audio near the end, and sends the
 * stop request itself when time runs out. Readings pushed through onNotified fill the temperature,
 * heartbeat, EEG, movement, score and tip views while the session runs.
 */
package com.telnetro.ibandplus.sleepmeditation

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import com.telnetro.ibandplus.BaseFragment
import com.telnetro.ibandplus.LoaderActivity
import com.telnetro.ibandplus.MainActivity
import com.telnetro.ibandplus.PillowSpeakerService
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.blen.SleepMeditationManager
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.util.makeErrorMessage
import com.telnetro.ibandplus.util.TempUtil
import com.telnetro.ibandplus.util.TimeUtil
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_sleep_meditation.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import org.jetbrains.anko.info

/**
 * Acts as the change listener for both slide bars and as the manager's callback, so every device
 * reply arrives in the Callback overrides below.
 */
class SleepMeditationFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener,
        SleepMeditationManager.Callback, AnkoLogger {

    /**
     * Each factory inflates a fresh TextView with no parent, so that the TextSwitchers set up in
     * initUIComponents can build their child views; `context` is read only when a factory runs.
     */
    private val simpleTextViewFactory: () -> TextView = {
        (LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_simple, null) as TextView)
    }

    private val titleViewFactory: () -> TextView = {
        (LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_title, null) as TextView)
    }

    private val timerViewFactory: () -> TextView = {
        (LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_timer, null) as TextView)
    }

    private val slideSleepTextViewFactory: () -> TextView = {
        (LayoutInflater.from(context).inflate(R.layout.item_dashboard_textswitcher_slide, null) as TextView)
    }

    /**
     * Set only by finishMeditation when the countdown runs out, and cleared by startMeditation.
     * Autosleep checks it, so a manual stop never triggers autosleep.
     */
    private var finishedMeditation: Boolean = false

    private var currentlyMeditating: Boolean = false
    /**
     * Refreshed on each unpaused tick; resumeTimer rebuilds endTimeMs from it, so a pause freezes
     * the remaining time. For example, pausing with 120000 left and resuming at R gives R +
     * 120000.
     */
    private var timeLeftMs: Long = 0
    /**
     * While true, ticks skip recomputing timeLeftMs but still reschedule and run the end checks
     * against the frozen value.
     */
    private var timerIsPaused: Boolean = false
    /**
     * The runnable and the handler are created together in startTimer and nulled together in
     * stopTimer; if either is null, no countdown is running.
     */
    private var clockUpdateRunnable: Runnable? = null
    private var clockTimerHandler: Handler? = null
    /**
     * The wall-clock time at which the countdown reaches zero. For
     * example, 5 minutes started at T gives T + 300000.
     */
    private var endTimeMs: Long = 0

    /**
     * Makes sure stopPillowSpeakerPlayback is requested at most once per meditation, even though
     * every later tick also passes the threshold.
     */
    private var isFadingOutPillowSpeakerAudio: Boolean = false

    /**
     * A blink played on the countdown title while paused. It starts in pauseTimer and is cleared
     * by resumeTimer and stopTimer.
     */
    private lateinit var timerAnimation: AlphaAnimation

    @Inject
    lateinit var preferenceService: PreferenceService
    @Inject
    lateinit var sleepMeditationManager: SleepMeditationManager

    /**
     * Index of the coloured progress series returned by addSeries, so that score events move that
     * series and not the background track.
     */
    private var seriesIndex: Int = 0

    /**
     * Pending device request, one of the SleepMeditationState values. onWriteDone acts on the
     * value and sets it back to NONE. The toggle listener only sends pause or resume while this is
     * NONE.
     */
    private var state = SleepMeditationState.NONE
    /**
     * Loaded from preferences in onViewCreated and changed from the popup menu; it sets both the
     * start request's length and the countdown length.
     */
    private var durationMinutes = DEFAULT_MEDITATION_DURATION_MINUTES

    /**
     * Injection has to happen here, before onViewCreated reads preferenceService. The
     * keep-screen-on flag stays on until onDestroy clears it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as iBandApplication).appComponent.inject(this)
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A running countdown would go on ticking and finish a meditation without its screen.
        stopTimer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sleep_meditation, container, false)
    }

    /**
     * initUIComponents runs before disableMeditationUI so the switchers have their factory-made
     * views before disableMeditationUI sets their text. The fragment always opens in the idle
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        durationMinutes = preferenceService.getMeditationDuration()
        autosleep_check.setChecked(preferenceService.getMeditationAutoSleep())
        // The choice is saved at once; the finish path reads it again live through
        // autosleep_check.isChecked.
        autosleep_check.setOnCheckedChangeListener { buttonView, isChecked ->
            preferenceService.setMeditationAutoSleep(isChecked)
        }

        initUIComponents()
        disableMeditationUI()

        initPopupMenu()


        // Fades the title from fully transparent to opaque over 500 ms, then reverses, without
        // end, giving a pulse while the countdown is paused.
        timerAnimation = AlphaAnimation(0.0f, 1.0f)
        timerAnimation.duration = 500 //You can manage the blinking time with this parameter
        timerAnimation.startOffset = 20
        timerAnimation.repeatMode = Animation.REVERSE
        timerAnimation.repeatCount = Animation.INFINITE

        // Background track: its range is 0 to 100 and it starts at 100, so it draws a full faint
        // ring behind the progress series.
        arc.addSeries(SeriesItem.Builder(Color.parseColor("#40FFFFFF"))
                .setRange(0f, 100f, 100f)
                .setLineWidth(16f)
                .build())

        // Progress series with a two-colour gradient, starting empty at 0; updateMeditationArc
        // later moves it to a position in this 0 to 100 range.
        seriesIndex = arc.addSeries(SeriesItem.Builder(Color.parseColor("#64D9C8"), Color.parseColor("#489FF0"))
                .setRange(0f, 100f, 0f)
                .setLineWidth(16f)
                .build())
        // The arc covers 250 degrees instead of a full circle.
        arc.configureAngles(250, 0)

        // Child 0 is the idle page and child 1 the meditating page; disableMeditationUI and
        // enableMeditationUI switch between them with these slide animations.
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.enter_from_right))
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.exit_to_left))

        // The root view must be focusable and focused to receive key events.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Returning true for the back key's down event consumes the press while this view has
        // focus. Other keys and the up event fall through.
        view.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener true
                }
            }
            false
        }

        bindDeveloperMode()
    }

    /**
     * Shows the heartbeat and temperature readouts only in developer mode; INVISIBLE keeps their
     * space in the layout, so the layout does not shift.
     */
    private fun bindDeveloperMode() {
        if (preferenceService.getDeveloperMode()) {
            val heartbeatView = view!!.findViewById<View>(R.id.heartbeat_include)
            heartbeatView.visibility = View.VISIBLE


            val temperatureView = view!!.findViewById<View>(R.id.temperature_include)
            temperatureView.visibility = View.VISIBLE

        } else {
            val heartbeatView = view!!.findViewById<View>(R.id.heartbeat_include)
            heartbeatView.visibility = View.INVISIBLE


            val temperatureView = view!!.findViewById<View>(R.id.temperature_include)
            temperatureView.visibility = View.INVISIBLE

        }
    }

    /**
     * The menu is anchored to the duration label, and each item title is a plural string whose
     * number comes before the first space.
     */
    private fun initPopupMenu() {
        val popup = PopupMenu(context, view!!.findViewById(R.id.duration_value))
        popup.setOnMenuItemClickListener { item ->
            view?.findViewById<TextView>(R.id.duration_value)?.text = item.title
            // For example, "10 minutes" yields "10", so durationMinutes becomes 10 and is saved.
            // If parsing fails, the duration and the saved preference stay as they were.
            val durationString = item.title.subSequence(0, item.title.indexOf(" ")).toString()
            try {
                durationMinutes = durationString.toInt()
                preferenceService.setMeditationDuration(durationMinutes)
            } catch (exception: NumberFormatException) {
                error("NumberformatException toInt in Popup menuitem click")
            }
            true
        }

        // Developer mode offers every minute from 1 to 60; otherwise only 3, 5 and 10 are offered.
        if(preferenceService.getDeveloperMode()) {
            for (i in 1..60){
                popup.menu.add(resources.getQuantityString(R.plurals.sleep_meditation_duration_minutes, i, i))
            }
        } else {
            popup.menu.add(resources.getQuantityString(R.plurals.sleep_meditation_duration_minutes, 3, 3))
            popup.menu.add(resources.getQuantityString(R.plurals.sleep_meditation_duration_minutes, 5, 5))
            popup.menu.add(resources.getQuantityString(R.plurals.sleep_meditation_duration_minutes, 10, 10))
        }

        // Uses the same plural string as the menu items, so the first label matches the format the
        // click handler parses.
        view!!.findViewById<TextView>(R.id.duration_value)?.text = resources.getQuantityString(R.plurals.sleep_meditation_duration_minutes, durationMinutes, durationMinutes)

        view!!.findViewById<TextView>(R.id.duration_value)?.setOnClickListener({popup.show()})
    }

    private fun startMeditation() {
        // Reset so the fade-out in the timer tick can fire again for this meditation, and so only
        // this meditation's own end counts as finished.
        isFadingOutPillowSpeakerAudio = false
        finishedMeditation = false

        // The pending state has to be set before the request goes out, because onWriteDone uses it
        // to tell which request finished. Controls stay locked until then.
        state = SleepMeditationState.IS_STARTING
        toggleButtonStates(false)
        // The pillow speaker service is started in the foreground with the meditation flag before
        // the device request is sent.
        if (preferenceService.getPillowSpeakerEnabled()) {
            var intent = Intent(requireContext(), PillowSpeakerService::class.java)
            intent.action = PillowSpeakerService.ACTION_PLAY
            intent.putExtra(PillowSpeakerService.ARG_MEDITATION_ACTIVE_KEY, true)
            ContextCompat.startForegroundService(requireContext(), intent)
        }

        sleepMeditationManager.start(this@SleepMeditationFragment, durationMinutes, autosleep_check.isChecked, preferenceService.getPillowSpeakerEnabled())
    }

    /**
     * endedWithAuto is "0" for a slide stop, where the default applies, or for a timed finish
     * without autosleep. It is "1" for a timed finish with autosleep checked. The speaker stop
     * intent is sent only for "0".
     */
    private fun stopMeditation(endedWithAuto: String = "0") {
        state = SleepMeditationState.IS_STOPPING
        toggleButtonStates(false)
        if(endedWithAuto == "0") {
            if (preferenceService.getPillowSpeakerEnabled()) {
                var intent = Intent(requireContext(), PillowSpeakerService::class.java)
                intent.action = PillowSpeakerService.ACTION_STOP
                ContextCompat.startForegroundService(requireContext(), intent)
            }
        }
        sleepMeditationManager.stop(this, endedWithAuto)
    }

    /**
     * Pause and resume follow the start pattern: set the pending state, lock the controls, send
     * the request, and wait for onWriteDone.
     */
    private fun pauseMeditation() {
        state = SleepMeditationState.IS_PAUSING
        toggleButtonStates(false)
        sleepMeditationManager.pause(this@SleepMeditationFragment)
    }

    private fun resumeMeditation() {
        state = SleepMeditationState.IS_RESUMING
        toggleButtonStates(false)
        sleepMeditationManager.resume(this@SleepMeditationFragment)
    }

    /**
     * NONE matches no branch, so a reply with no pending request changes nothing. Every handled
     * branch ends by resetting state to NONE.
     */
    override fun onWriteDone() {
        when (state) {
            // The countdown starts only here, on acknowledgement, so its length is measured from
            // the reply and not from the slide.
            SleepMeditationState.IS_STARTING -> {
                enableMeditationUI()
                toggleButtonStates(true)
                state = SleepMeditationState.NONE
            }
            // startAutosleepIfNeeded and onManualDisconnectSuccess both check finishedMeditation
            // and the checkbox. In that case the loader is shown and then handed to the dashboard
            // with autosleep. Otherwise the UI just returns to idle.
            SleepMeditationState.IS_STOPPING -> {
                startAutosleepIfNeeded()
                disableMeditationUI()
                resetMeditationUI()
                onManualDisconnectSuccess()
                state = SleepMeditationState.NONE
            }
            // The label and the timer freeze only once the band has confirmed the pause.
            SleepMeditationState.IS_PAUSING -> {
                view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.setText(getString(R.string.sleep_meditation_resume))
                pauseTimer()
                toggleButtonStates(true)
                state = SleepMeditationState.NONE
            }
            SleepMeditationState.IS_RESUMING -> {
                view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.setText(getString(R.string.sleep_meditation_pause))
                resumeTimer()
                toggleButtonStates(true)
                state = SleepMeditationState.NONE
            }
        }
    }

    /**
     * Opens the firmware waiting screen, puts the UI back in idle and clears any pending request
     * so the controls respond again.
     */
    override fun oniBandInRwffMode() {
        context?.let {
            startActivity(FirmwareUpdateActivity.waitingForFirmwareIntent(it))
        }

        disableMeditationUI()
        hideLoader()
        toggleButtonStates(true)
        state = SleepMeditationState.NONE
    }

    /**
     * Each identifier drives one readout, and unknown identifiers are ignored. MEV sets both the
     * score text and the arc.
     */
    override fun onNotified(identifier: String, value: String) {
        info("onNotified in fragment for identifier: $identifier and value: $value")
        when (identifier) {
            "BTV" -> {
                view?.findViewById<TextView>(R.id.temperature)?.text = getTemperature(value)
            }
            "HRV" -> {
                view?.findViewById<TextView>(R.id.heartbeat)?.text = getString(R.string.sleep_meditation_heartbeat_value, value)
            }
            "EEV" -> {
                view?.findViewById<EEGGraph>(R.id.eeg_graph)?.update(value)
            }
            "MOV" -> {
                view?.findViewById<TextView>(R.id.movement)?.text = value
            }
            "MEV" -> {
                view?.findViewById<TextView>(R.id.meditation_score)?.text = value
                updateMeditationArc(value)
            }
            "MMI" -> {
                handleTipChanged(value)
            }
        }
    }

    /**
     * The incoming value is treated as Celsius. With unit 0 the string passes through unchanged;
     * any other unit converts it first.
     */
    private fun getTemperature(value: String): String {
        var correctedValue = value
        if(preferenceService.getTempUnit() != 0){
            // Any non-zero unit is Fahrenheit
            correctedValue = TempUtil().celsiusToFahrenheitStringWithoutUnit(value.toDouble(), 1)
        }
        Log.d(TAG, "Temperature: $correctedValue")
        return getString(R.string.sleep_meditation_temperature_value, correctedValue, getTemperatureUnit())
    }

    /**
     * Puts back the placeholder text, moves the arc back to 0 and passes an empty string to the
     * EEG graph.
     */
    private fun resetMeditationUI() {
        view?.findViewById<TextView>(R.id.meditation_score)?.text = "..."
        updateMeditationArc("0")
        view?.findViewById<EEGGraph>(R.id.eeg_graph)?.update("")
        view?.findViewById<TextView>(R.id.movement)?.text = "..."
        view?.findViewById<TextView>(R.id.heartbeat)?.text = "..."
        view?.findViewById<TextView>(R.id.temperature)?.text = "..."
        view?.findViewById<TextView>(R.id.tip)?.text = ""
    }

    /**
     * A value that isn't a number leaves tipType at 0. Only 1 to 15 pick a specific tip, and any
     * other number falls back to the default message. For example, "7" shows tip 7, while "abc"
     * and "20" show the default.
     */
    private fun handleTipChanged(value: String) {
        var tipType = 0
        try {
            tipType = value.toInt()
        } catch (exception: NumberFormatException) {

        }
        var tipText = R.string.sleep_medidation_tip_msg

        when (tipType) {
            1 -> tipText = R.string.sleep_medidation_tip_msg1
            2 -> tipText = R.string.sleep_medidation_tip_msg2
            3 -> tipText = R.string.sleep_medidation_tip_msg3
            4 -> tipText = R.string.sleep_medidation_tip_msg4
            5 -> tipText = R.string.sleep_medidation_tip_msg5
            6 -> tipText = R.string.sleep_medidation_tip_msg6
            7 -> tipText = R.string.sleep_medidation_tip_msg7
            8 -> tipText = R.string.sleep_medidation_tip_msg8
            9 -> tipText = R.string.sleep_medidation_tip_msg9
            10 -> tipText = R.string.sleep_medidation_tip_msg10
            11 -> tipText = R.string.sleep_medidation_tip_msg11
            12 -> tipText = R.string.sleep_medidation_tip_msg12
            13 -> tipText = R.string.sleep_medidation_tip_msg13
            14 -> tipText = R.string.sleep_medidation_tip_msg14
            15 -> tipText = R.string.sleep_medidation_tip_msg15
        }

        view?.findViewById<TextView>(R.id.tip)?.setText(tipText)
    }

    /**
     * Keeps the same rule as getTemperature: 0 means Celsius and anything else Fahrenheit.
     */
    private fun getTemperatureUnit(): String {
        var unit = preferenceService.getTempUnit()
        return if (unit == 0) {
            getString(R.string.temperature_celsius_unit)
        } else {
            getString(R.string.temperature_fahrenheit_unit)
        }
    }

    /**
     * Animates the progress series to the parsed value over 100 ms; for example, "42" fills 42 of
     * the 100 range. Text that isn't a number is only logged.
     */
    private fun updateMeditationArc(value: String) {
        try {
            view?.findViewById<DecoView>(R.id.arc)?.addEvent(DecoEvent.Builder(value.toFloat()).setDuration(100).setIndex(seriesIndex).build())
        } catch (e: Exception) {
            error("Exception meditation to float $e")
        }
    }

    /**
     * Shows the loader without text only after a timed finish with autosleep checked.
     */
    fun startAutosleepIfNeeded() {
        disableMeditationUI()

        if (finishedMeditation && autosleep_check.isChecked) {
            showLoader(true)
        }
    }

    /**
     * After a timed finish with autosleep, the host activity is cast to MainActivity and asked to
     * show the dashboard in autosleep mode.
     */
    fun onManualDisconnectSuccess() {
        toggleButtonStates(true)
        hideLoader()

        if (finishedMeditation && autosleep_check.isChecked) {
            (activity as MainActivity).showDashboardWithAutosleep(true)
        }
    }

    /**
     * The error message is shown only while a context is attached, but the UI always goes back to
     * idle with the controls unlocked.
     */
    override fun onError(error: IBandActionManager.CommunicationError) {
        val context = context
        if (context != null) {
            showError(makeErrorMessage(error, context))
        }

        disableMeditationUI()
        hideLoader()
        toggleButtonStates(true)
    }

    private fun enableMeditationUI() {
        currentlyMeditating = true

        flipper.displayedChild = 1

        // Both bars are reset to 0 so the start bar, which was just slid to 100, doesn't stay
        // full.
        view?.findViewById<SeekBar>(R.id.start)?.progress = 0
        view?.findViewById<SeekBar>(R.id.start)?.visibility = View.INVISIBLE

        view?.findViewById<SeekBar>(R.id.stop)?.progress = 0
        view?.findViewById<SeekBar>(R.id.stop)?.visibility = View.VISIBLE

        view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.visibility = View.VISIBLE
        view?.findViewById<ToggleButton>(R.id.toggle)?.visibility = View.VISIBLE
        // state is still IS_STARTING here (onWriteDone resets it afterwards), so unchecking the
        // toggle here reaches the listener's state check and sends no resume request.
        view?.findViewById<ToggleButton>(R.id.toggle)?.isChecked = false
        // This runs after the uncheck, so it replaces any "resuming" text the toggle listener may
        // have written.
        view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.setText(getString(R.string.sleep_meditation_pause))
        view?.findViewById<TextSwitcher>(R.id.slide_text_switcher)?.setText(getString(R.string.sleep_meditation_slide_stop))
        view?.findViewById<TextSwitcher>(R.id.subtitle_switcher)?.setText(getString(R.string.sleep_meditation_subtitle_stop))

        // For example, 5 minutes gives 5 × 60 × 1000 = 300000 ms, and the end time is counted from
        // now.
        val durationMs = durationMinutes * 60 * 1000L
        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setText(TimeUtil().formatElapsedTimeMinutesAndSeconds(durationMs))
        endTimeMs = System.currentTimeMillis() + durationMs;

        info("ENABLE meditation ui with DURATION_MS ${durationMs}")

        startTimer()

        // The side menu stays disabled for the whole meditation and is enabled again in
        // disableMeditationUI.
        if (activity != null) {
            (activity as MainActivity).enableSideMenu(false)
        }
    }

    private fun disableMeditationUI() {
        flipper.displayedChild = 0

        currentlyMeditating = false
        view?.findViewById<SeekBar>(R.id.start)?.progress = 0
        view?.findViewById<SeekBar>(R.id.start)?.visibility = View.VISIBLE

        view?.findViewById<SeekBar>(R.id.stop)?.progress = 0
        view?.findViewById<SeekBar>(R.id.stop)?.visibility = View.GONE

        view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.visibility = View.GONE
        view?.findViewById<ToggleButton>(R.id.toggle)?.visibility = View.GONE

        view?.findViewById<TextSwitcher>(R.id.slide_text_switcher)?.setText(getString(R.string.sleep_meditation_slide_start))
        // The trimmed user name is greeted in the subtitle; if there is no user or no name, the
        // stranger string is used.
        var name = preferenceService.getUser()?.name?.trim()
        if (name == null) {
            name = getString(R.string.stranger)
        }
        view?.findViewById<TextSwitcher>(R.id.subtitle_switcher)?.setText(getString(R.string.sleep_meditation_subtitle_start, name))

        // Cancels any pending tick and clears the pause blink, so an idle screen never keeps
        // counting.
        stopTimer()

        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setText(getString(R.string.sleep_meditation_title_start))

        if (activity != null) {
            (activity as MainActivity).enableSideMenu(true)
        }
    }

    /**
     * Only freezes the countdown: ticks keep running but no longer refresh timeLeftMs.
     */
    private fun pauseTimer() {
        timerIsPaused = true
        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.startAnimation(timerAnimation)
    }

    /**
     * Pushes the end time forward by the frozen remainder, so the time spent paused is not
     * counted.
     */
    private fun resumeTimer() {
        endTimeMs = System.currentTimeMillis() + timeLeftMs
        timerIsPaused = false
        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.clearAnimation()
    }

    /**
     * Does nothing if a countdown already exists. firstRun is captured by the new runnable, so
     * each start gets an animated first update.
     */
    private fun startTimer() {
        var firstRun = true
        if (clockUpdateRunnable == null || clockTimerHandler == null) {

            clockUpdateRunnable = Runnable {
                // Show timer changes
                if (!timerIsPaused) {
                    timeLeftMs = endTimeMs - System.currentTimeMillis()
                    if (firstRun) {
                        // The first tick uses setText, with the fade animation; later ticks use
                        // setCurrentText, so the once-a-second updates don't fade.
                        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setText(TimeUtil().formatElapsedTimeMinutesAndSeconds(timeLeftMs))
                    } else {
                        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setCurrentText(TimeUtil().formatElapsedTimeMinutesAndSeconds(timeLeftMs))
                    }
                }

                // Fires at the first tick with at most 5950 ms left. On a 300000 ms run, the tick
                // at about 6000 gives 5050 and is skipped; the tick at about 5000 gives 4050 and
                // fires.
                if(timeLeftMs - 950 <= PILLOW_SPEAKER_FADE_OUT_DURATION_MS && !isFadingOutPillowSpeakerAudio) {
                    // End of meditation, fade out audio
                    sleepMeditationManager.stopPillowSpeakerPlayback(5)
                    isFadingOutPillowSpeakerAudio = true
                }

                // If time is elapsed, stop the meditation and interrupt running the
                // scheduler
                 if (timeLeftMs < 1000) {
                    finishMeditation()
                } else {
                    // Run again in one second
                    firstRun = false
                     // Each tick reposts itself 1 s later. Because the time left is always
                     // recomputed from endTimeMs, delays between ticks never add up on the
                     // display.
                     clockUpdateRunnable?.let {  clockTimerHandler?.postDelayed(it, 1000)}
                }
            }

            // Handler() binds to the calling thread's Looper, so all ticks run on that thread.
            clockTimerHandler = Handler()
            clockUpdateRunnable?.let { clockTimerHandler!!.post(it) }
        }
    }

    /**
     * finishedMeditation is set before the stop request so that onWriteDone's stop branch can see
     * it. Stopping the timer inside the final tick is fine, since that tick doesn't repost.
     */
    private fun finishMeditation(){
        finishedMeditation = true
        stopTimer()

        // finishedMeditation was just set, so this gives "1" exactly when autosleep is checked.
        val shouldAutostart = if(finishedMeditation && autosleep_check.isChecked) "1" else "0"
        stopMeditation(shouldAutostart)
    }

    /**
     * Also works when no countdown exists, because the null checks skip the removal. The reset
     * fields let the next startTimer build a fresh runnable.
     */
    private fun stopTimer() {
        if (clockTimerHandler != null && clockUpdateRunnable != null) {
            clockTimerHandler?.removeCallbacks(clockUpdateRunnable!!)
        }

        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.clearAnimation()

        clockUpdateRunnable = null
        clockTimerHandler = null
        timerIsPaused = false
        endTimeMs = 0
        timeLeftMs = 0
    }

    /**
     * Acts when a bar reaches 100, either from a drag or from the snap animation in
     * onStopTrackingTouch. The bar is matched by identity against the start and stop views.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (progress == 100) {
            if (seekBar === view?.findViewById<SeekBar>(R.id.start)) {
                startMeditation()
            } else if (seekBar === view?.findViewById<SeekBar>(R.id.stop)) {
                stopMeditation()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * On release, a bar above 50 animates to 100, which triggers the action through
     * onProgressChanged; otherwise it falls back to 0. For example, releasing at 70 starts the
     * meditation, while releasing at exactly 50 does nothing.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar!!.progress > 50) {
            ObjectAnimator.ofInt(seekBar, "progress", 100).setDuration(100).start()
        } else {
            ObjectAnimator.ofInt(seekBar, "progress", 0).setDuration(100).start()
        }

    }

    private fun initUIComponents() {
        view?.findViewById<SeekBar>(R.id.start)?.setOnSeekBarChangeListener(this)
        view?.findViewById<SeekBar>(R.id.stop)?.setOnSeekBarChangeListener(this)

        // Checked means pause and unchecked means resume, but a request is sent only when none is
        // pending. The label shows pausing or resuming right away until onWriteDone replaces it.
        view?.findViewById<ToggleButton>(R.id.toggle)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == true) {
                if (state == SleepMeditationState.NONE) {
                    pauseMeditation()
                }
                view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.setText(getString(R.string.sleep_meditation_pausing))
            } else {
                if (state == SleepMeditationState.NONE) {
                    resumeMeditation()
                }
                view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.setText(getString(R.string.sleep_meditation_resuming))
            }
        }

        //Subtitle
        view?.findViewById<TextSwitcher>(R.id.subtitle_switcher)?.setFactory(ViewSwitcher.ViewFactory { simpleTextViewFactory() })

        //Title
        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setFactory(ViewSwitcher.ViewFactory { titleViewFactory() })
        // The slide hint and the play/pause label both use the slide factory.
        view?.findViewById<TextSwitcher>(R.id.slide_text_switcher)?.setFactory(ViewSwitcher.ViewFactory { slideSleepTextViewFactory() })
        view?.findViewById<TextSwitcher>(R.id.toggle_play_pause_switcher)?.setFactory(ViewSwitcher.ViewFactory { slideSleepTextViewFactory() })

        //Set animations
        val `in` = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        val out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)

        // Only the subtitle and title fade; they share one in and one out animation.
        view?.findViewById<TextSwitcher>(R.id.subtitle_switcher)?.setInAnimation(`in`)
        view?.findViewById<TextSwitcher>(R.id.subtitle_switcher)?.setOutAnimation(out)

        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setInAnimation(`in`)
        view?.findViewById<TextSwitcher>(R.id.title_switcher)?.setOutAnimation(out)
    }

    /**
     * Every lock also shows the loader and every unlock hides it, so input is blocked while any
     * request waits for its reply.
     */
    private fun toggleButtonStates(enabled: Boolean) {
        view?.findViewById<SeekBar>(R.id.start)?.setEnabled(enabled)
        view?.findViewById<SeekBar>(R.id.stop)?.setEnabled(enabled)
        view?.findViewById<ToggleButton>(R.id.toggle)?.setEnabled(enabled)

        if (enabled) {
            hideLoader()
        } else {
            showLoader(true)
        }
    }

    /**
     * Prefers the host's loader when the activity is a LoaderActivity; otherwise it uses the
     * fragment's own progress bar, and hideText has no effect there.
     */
    private fun showLoader(hideText : Boolean) {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).showLoading(hideText)
        } else {
            val progress = view?.findViewById<ProgressBar>(R.id.progress)
            progress?.visibility = View.VISIBLE
        }
    }

    private fun hideLoader() {
        if (activity is LoaderActivity) {
            (activity as LoaderActivity).hideLoading()
        } else {
            val progress = view?.findViewById<ProgressBar>(R.id.progress)
            progress?.visibility = View.GONE
        }
    }

    companion object {
        const val TAG: String = "SleepMeditationFragment"
        const val DEFAULT_MEDITATION_DURATION_MINUTES = 5
        /**
         * Fade-out threshold in milliseconds, compared against the remaining time less 950 on each
         * tick.
         */
        const val PILLOW_SPEAKER_FADE_OUT_DURATION_MS = 5000
    }


}

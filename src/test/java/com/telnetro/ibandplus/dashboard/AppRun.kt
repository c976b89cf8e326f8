package com.telnetro.ibandplus.dashboard

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewAnimator
import band.BandStandIn
import com.telnetro.ibandplus.MainActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.api.User
import com.telnetro.ibandplus.data.persistence.PreferenceService
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowViewGroup

/**
 * Robolectric's ViewAnimator shadow keeps its own displayed index, which TextSwitcher.setText and
 * setCurrentText do not read; with this one (no methods) the framework's own code runs.
 */
@Implements(ViewAnimator::class)
class RealViewAnimator : ShadowViewGroup()

/** The app past onboarding: a user, the band stand-in's address, the pillow-speaker question answered. */
class AppRun(waitingForFirmware: Boolean = false) {
    val app = RuntimeEnvironment.getApplication()
    val band = BandStandIn.install(app, waitingForFirmware)
    val prefs = PreferenceService(app).apply {
        user = User().apply { name = "Ann" }
        macAddress = band.address
        pillowSpeakerEnabled = false
    }
    lateinit var activity: MainActivity

    /** Starts MainActivity (on the meditation screen, as the pillow-speaker notification does, when asked). */
    fun start(meditation: Boolean = false): AppRun {
        val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.ARG_MEDIATION_ACTIVE_KEY, meditation)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle(100)
        return this
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    fun text(id: Int): String = when (val v = view<View>(id)) {
        is TextSwitcher -> (v.currentView as TextView).text.toString()
        else -> (v as TextView).text.toString()
    }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** The text of the message dialog (MessageView) on screen. */
    fun message(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.alert_message)?.text?.toString()

    /** The band frames of one command (e.g. "SON") the app wrote. */
    fun frames(command: String) = band.frames.filter { it.startsWith("~W$command") }
}

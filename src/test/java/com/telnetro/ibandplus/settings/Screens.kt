package com.telnetro.ibandplus.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.dashboard.AppRun
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The started app (AppRun) with its band stand-in: its settings and the screens they open. */
internal class Screens(developerMode: Boolean, waitingForFirmware: Boolean = false) {
    val run = AppRun(waitingForFirmware).start()
    val band = run.band
    val main = run.activity

    init {
        // The application switches developer mode off at every start; the logo taps switch it on.
        run.prefs.developerMode = developerMode
    }

    fun navigate(item: Int) = main.requireViewById<NavigationView>(R.id.navigation).menu.performIdentifierAction(item, 0)

    /** Opens settings from the drawer; the band confirms before the screen shows. */
    fun settings(): View {
        navigate(R.id.menu_settings)
        until { main.supportFragmentManager.findFragmentByTag("SettingsFragment")?.view != null }
        return main.supportFragmentManager.findFragmentByTag("SettingsFragment")!!.requireView()
    }

    /** The activity the given one started last, created and resumed. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    companion object {
        fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        fun until(what: () -> Boolean) {
            repeat(1200) { if (what()) return; idle() }
            assertTrue("timed out", what())
        }

        /** The row at a list position, scrolled into full view as a finger would (rows recycled on the way). */
        fun row(list: RecyclerView, position: Int): View {
            val down = position > list.getChildAdapterPosition(list.getChildAt(0))
            repeat(500) {
                val row = list.findViewHolderForAdapterPosition(position)?.itemView
                if (row != null && row.top >= 0 && row.bottom <= list.height) return row
                list.scrollBy(0, if (down) 20 else -20)
                idle(16)
            }
            throw AssertionError("row $position not shown")
        }
    }
}

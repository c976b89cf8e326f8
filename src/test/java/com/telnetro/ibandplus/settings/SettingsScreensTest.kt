/*
 * Edits the lucid dream, sleep improvement and smart alarm screens through their rows, then saves
 * and restores, checking the settings strings stored in Realm. It also checks the settings sent to
 * the band on the next sleep, the pillow speaker downloads, the temperature unit, stored settings
 * that lack a row, and the rows hidden outside developer mode. Each mode screen is a RecyclerView
 * whose last row holds the save and restore buttons, and row scrolls a position into full view
 * before it is edited. The row edits are functions from a row View to Unit, so one helper drives
 * all three screens.
 */
package com.telnetro.ibandplus.settings

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import apiserver.ApiServer
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.telnetro.ibandplus.BaseActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.model.realm.SleepImprovementSetting
import com.telnetro.ibandplus.data.model.realm.SmartAlarmSetting
import com.telnetro.ibandplus.settings.Screens.Companion.idle
import com.telnetro.ibandplus.settings.Screens.Companion.row
import com.telnetro.ibandplus.settings.Screens.Companion.until
import com.telnetro.ibandplus.ui.ColorSeekBar
import com.telnetro.ibandplus.ui.DropdownView
import com.telnetro.ibandplus.ui.TimePicker
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * Each match is W, a three-character key, and then the value up to #; for example, "WLVL70#"
     * gives LVL to 70. A later entry with the same key overwrites an earlier one.
     */
    private fun entries(settings: String) =
        Regex("W(\\w{3})([^#]*)#").findAll(settings).associate { it.groupValues[1] to it.groupValues[2] }

    /** Opens the mode screen from settings, makes each edit on its row, saves; then restores the defaults. */
    private fun editSaveRestore(button: Int, stored: () -> String, defaults: String, edits: Map<Int, (View) -> Unit>, expected: Map<String, String>) {
        // Developer mode shows every row.
        val screens = Screens(developerMode = true)
        screens.settings().requireViewById<View>(button).performClick()
        var screen = screens.next<BaseActivity>(screens.main)
        var list = screen.requireViewById<RecyclerView>(R.id.list)
        // Rows that scroll away go straight to the pool for the next rows of their type.
        list.setItemViewCacheSize(0)
        // linkedMapOf keeps its order, so rows are edited in the order listed, scrolling between
        // them.
        edits.forEach { (position, edit) -> edit(row(list, position)) }
        // The save row is the last adapter position.
        row(list, list.adapter!!.itemCount - 1).requireViewById<View>(R.id.save_changes_button).performClick()
        assertTrue(screen.isFinishing)
        // Map plus lets expected replace the defaults of its keys, so every other key must keep
        // its default value.
        assertEquals(entries(defaults) + expected, entries(stored()))

        // The screen is opened again, and restore defaults must write back the default string
        // exactly.
        screens.settings().requireViewById<View>(button).performClick()
        screen = screens.next(screens.main)
        list = screen.requireViewById(R.id.list)
        row(list, list.adapter!!.itemCount - 1).requireViewById<View>(R.id.restore_defaults_button).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(defaults, stored())
    }

    private val colour: (View) -> Unit = { row ->
        val bar = row.requireViewById<ColorSeekBar>(R.id.seekbar)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down and an up at x 0, half way down the bar, pick its left edge, which the tests
            // expect to be stored as 000000.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, bar.height / 2f, 0))
        }
    }
    /**
     * Sets the progress directly rather than dragging the bar.
     */
    private fun slide(progress: Int): (View) -> Unit = { it.requireViewById<SeekBar>(R.id.seekbar).progress = progress }
    /**
     * first throws if no popup item has the title; the listener is called directly, as a tap on
     * that item would call it.
     */
    private fun pick(title: String): (View) -> Unit = { row ->
        row.requireViewById<DropdownView>(R.id.value).requireViewById<View>(R.id.current_value).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }
    private val toggle: (View) -> Unit = { it.requireViewById<ToggleButton>(R.id.toggle_button).performClick() }
    private val time: (View) -> Unit = { row ->
        row.requireViewById<View>(R.id.current_value).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // 6:45 is stored as 0645 under AAT in the smart alarm test.
            updateTime(6, 45)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("06:45", row.requireViewById<TimePicker>(R.id.time_picker).value)
    }

    @Test
    fun lucidDreamScreenSavesEveryRowTypeAndRestoresDefaults() {
        // The left volume row is edited first and scrolled out of view; its row is then reused for
        // the left buzz, which must not write its value into the volume.
        editSaveRestore(R.id.lucid_dream_settings, { LucidDreamSetting().queryFirst()!!.settings }, LucidDreamSetting.DEFAULT_SETTINGS,
            linkedMapOf(1 to slide(70), 0 to pick("Dream sound 3"), 3 to colour, 7 to slide(3), 13 to slide(240)),
            mapOf("LVL" to "70", "LAN" to "017", "LLL" to "000000", "LPO" to "3", "LRT" to "420"))
    }

    @Test
    fun sleepImprovementScreenSavesEveryRowTypeAndRestoresDefaults() {
        // The edits match the expected entries in order: Sleep sound 2 to IAN, 20 to IVR, the
        // colour to ILR, 4 to ITO and the toggle to IWN.
        editSaveRestore(R.id.sleep_improvement_settings, { SleepImprovementSetting().queryFirst()!!.settings }, SleepImprovementSetting.DEFAULT_SETTINGS,
            linkedMapOf(0 to pick("Sleep sound 2"), 2 to slide(20), 4 to colour, 9 to slide(4), 12 to toggle),
            mapOf("IAN" to "006", "IVR" to "20", "ILR" to "000000", "ITO" to "4", "IWN" to "1"))
    }

    @Test
    fun smartAlarmScreenSavesEveryRowTypeAndRestoresDefaults() {
        editSaveRestore(R.id.smart_alarm_settings, { SmartAlarmSetting().queryFirst()!!.settings }, SmartAlarmSetting.DEFAULT_SETTINGS,
            linkedMapOf(0 to pick("Alarm sound 3"), 12 to time, 13 to pick("30"), 15 to toggle),
            mapOf("AAN" to "003", "AAT" to "0645", "AWB" to "30", "AHA" to "1"))
    }

    @Test
    fun theNextSleepSendsTheSavedSettingsToTheBand() {
        val screens = Screens(developerMode = false)
        screens.settings().requireViewById<View>(R.id.lucid_dream_settings).performClick()
        val list = screens.next<LucidDreamSettingsActivity>(screens.main).requireViewById<RecyclerView>(R.id.list)
        slide(70)(row(list, 1))
        row(list, list.adapter!!.itemCount - 1).requireViewById<View>(R.id.save_changes_button).performClick()
        screens.navigate(R.id.menu_sleep_dream)
        idle(500)
        // Moving the sleep slider to 100 starts a sleep, which sends the saved settings to the
        // band.
        screens.main.requireViewById<SeekBar>(R.id.sleep).progress = 100
        until { screens.band.sleeping }
        // band.settings holds the received values by key, so LVL is the 70 just saved.
        assertEquals("70", screens.band.settings["LVL"])
    }

    @Test
    fun thePillowSpeakerSwitchDownloadsTheModesAudioAndTheUnitRowSetsTheTemperatureUnit() {
        // The server is started here and stopped in finally, because only this test downloads.
        ApiServer.start()
        try {
            val screens = Screens(developerMode = true)
            val settings = screens.settings()
            settings.requireViewById<View>(R.id.pillow_speakers_enabled_button).performClick()
            assertTrue(screens.run.prefs.pillowSpeakerEnabled)
            val files = listOf("015", "005", "001").map { screens.main.audioDownloadManager.getFile(it)!! }
            // The downloads run off the main thread.
            for (wait in 1..50) if (!files.all { it.exists() }) Thread.sleep(100)
            // The loop allows up to 50 waits of 100 ms, 5 s of wall time, after which all the
            // files must exist.
            assertTrue(files.all { it.exists() })

            settings.requireViewById<View>(R.id.temp_unit).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            // List item 1 is Fahrenheit: the preference stores its index, and the row shows its
            // name.
            assertEquals(1, screens.run.prefs.tempUnit)
            assertEquals(screens.main.getString(R.string.temperature_fahrenheit),
                settings.requireViewById<TextView>(R.id.chosen_temp_unit).text.toString())
        } finally {
            ApiServer.stop()
        }
    }

    @Test
    fun storedSettingsWithoutOneOfTheirRowsStillOpen() {
        // Before the app starts, the stored smart alarm settings lose their whole AHA entry and
        // get AAN002 in place of AAN001.
        SmartAlarmSetting().apply { settings = settings.replace(Regex("WAHA[^#]*#"), "").replace("AAN001", "AAN002") }.save()
        val screens = Screens(developerMode = false)
        screens.settings().requireViewById<View>(R.id.smart_alarm_settings).performClick()
        val list = screens.next<SmartAlarmSettingsActivity>(screens.main).requireViewById<RecyclerView>(R.id.list)
        // The sound row shows the stored value even though one row is missing.
        assertEquals("Alarm sound 2", row(list, 0).requireViewById<TextView>(R.id.current_value).text)
    }

    @Test
    fun outsideDeveloperModeTheExpertRowsAreHidden() {
        val screens = Screens(developerMode = false)
        val settings = screens.settings()
        assertEquals(View.GONE, settings.requireViewById<View>(R.id.update_firmware).visibility)
        settings.requireViewById<View>(R.id.smart_alarm_settings).performClick()
        val list = screens.next<SmartAlarmSettingsActivity>(screens.main).requireViewById<RecyclerView>(R.id.list)
        idle()
        // Positions whose view type is 12 are left out of the shown rows.
        val shown = (0 until list.adapter!!.itemCount).filter { list.adapter!!.getItemViewType(it) != 12 }
        // AAN AVL AVR ABL ABR AAT AWB and the save row
        assertEquals(listOf(0, 1, 2, 5, 6, 12, 13, 18), shown)
        // Row 15 is laid out with no height.
        assertEquals(0, row(list, 15).height)
        row(list, 0).requireViewById<View>(R.id.current_value).performClick()
        // The sound menu holds five items, and opening it without picking one keeps Alarm sound 1.
        assertEquals(5, ShadowPopupMenu.getLatestPopupMenu().menu.size())
        assertEquals("Alarm sound 1", row(list, 0).requireViewById<TextView>(R.id.current_value).text)
    }
}

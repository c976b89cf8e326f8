/*
 * Builds the settings screen and wires each row to an action. The three settings rows open their
 * own activities, and the firmware row opens the firmware update screen. The pillow speaker toggle
 * saves its state and, when switched on, asks AudioDownloadManager for one audio file for each of
 * the three settings groups. The temperature row opens a list dialog whose chosen index is saved
 * and shown again by setChosenTemp. The developer mode preference decides whether the general and
 * device rows are visible. Injection in onCreate must finish before onViewCreated reads the
 * injected fields.
 */
package com.telnetro.ibandplus.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.ble.parser.IBandItem
import com.telnetro.ibandplus.ble.parser.SettingsParser
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.AudioDownloadManager

import javax.inject.Inject

import org.jetbrains.anko.AnkoLogger

class SettingsFragment : Fragment(), AnkoLogger {

    companion object {
        const val TAG = "SettingsFragment"
    }

    private var celsius: String? = null
    private var fahrenheit: String? = null

    @Inject
    lateinit var preferenceService: PreferenceService

    @Inject
    lateinit var audioDownloadManager: AudioDownloadManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This needs an attached activity: if activity is null, the cast of null to a non-null
        // type throws.
        val application = activity?.application as iBandApplication
        // Fills both lateinit fields. Reading either one before this line throws
        // UninitializedPropertyAccessException.
        application.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.lucid_dream_settings).setOnClickListener {
            startActivity(Intent(activity, LucidDreamSettingsActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.sleep_improvement_settings).setOnClickListener {
            startActivity(Intent(activity, SleepImprovementSettingsActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.smart_alarm_settings).setOnClickListener {
            startActivity(Intent(activity, SmartAlarmSettingsActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.update_firmware).setOnClickListener {
            showFirmwareUpdate()
        }

        // The saved state is set before the listener is attached at the next statement, so showing
        // the screen neither starts downloads nor writes the preference again.
        requireView().findViewById<ToggleButton>(R.id.pillow_speakers_enabled_button).isChecked =
                preferenceService.getPillowSpeakerEnabled()

        requireView().findViewById<ToggleButton>(R.id.pillow_speakers_enabled_button)
                .setOnCheckedChangeListener { _, isChecked ->

                    if (isChecked) downloadAllPillowSpeakerAudio()

                    // The preference is saved in both directions, but switching off only stores
                    // false and cancels nothing.
                    preferenceService.setPillowSpeakerEnabled(isChecked)
                }

        // This must run before the dialog items are built, because celsius and fahrenheit stay
        // null until now and the !! below would throw.
        setChosenTemp()

        // One builder is kept for the whole view, and each click on the temperature row shows a
        // new dialog from it.
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.temperature_unit_title))
        // The clicked position is stored as the unit: 0 for celsius, 1 for fahrenheit. This
        // matches setChosenTemp, where 0 shows celsius and any other value shows fahrenheit.
        builder.setItems(arrayOf(celsius!!, fahrenheit!!)) { di, i ->
            preferenceService.setTempUnit(i)
            setChosenTemp()

            di.dismiss()
        }

        requireView().findViewById<RelativeLayout>(R.id.temp_unit).setOnClickListener {
            builder.show()
        }

        bindDeveloperMode()
    }

    /**
     * This runs only from onViewCreated, so a change to developer mode appears the next time the
     * view is created.
     */
    private fun bindDeveloperMode() {
        if (preferenceService.getDeveloperMode()) {
            requireView().findViewById<TextView>(R.id.general_settings_header).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.temp_unit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.device_title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.update_firmware).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.general_settings_header).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.temp_unit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.device_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.update_firmware).visibility = View.GONE
        }
    }

    private fun showFirmwareUpdate() {
        val context = requireContext()
        startActivity(FirmwareUpdateActivity.createIntent(context, true))
    }

    private fun downloadAllPillowSpeakerAudio() {
        val lucidDreamItems = SettingsParser.getLucidDreamItems()
        // Each group passes its stored settings string, the identifier to look up and a fallback
        // value. That makes three downloadIfNeeded calls in all.
        downloadPillowSpeakerAudio(lucidDreamItems, SettingsUtil.lucidDreamSetting().settings, "LAN", "015")

        val sleepImprovementItems = SettingsParser.getSleepImprovementItems()
        downloadPillowSpeakerAudio(sleepImprovementItems, SettingsUtil.sleepImprovementSetting().settings, "IAN", "005")

        val smartAlarmItems = SettingsParser.getSmartAlarmItems()
        downloadPillowSpeakerAudio(smartAlarmItems, SettingsUtil.smartAlarmSetting().settings, "AAN", "001")
    }

    // Uses the audio stored for the identifier, or the given default when none is set.
    private fun downloadPillowSpeakerAudio(allIBandItems: MutableList<IBandItem>, settings: String, identifier: String, defaultAudioValue: String) {
        // This runs before the lookup so that the find below sees the items after setData has
        // applied this group's settings to them.
        SettingsParser.setData(allIBandItems, settings)

        // This takes the first item with the matching identifier. No match, or a match with null
        // data, falls back to defaultAudioValue.
        val defaultAudio = allIBandItems.find { it.identifier == identifier }?.data

        audioDownloadManager.downloadIfNeeded(defaultAudio ?: defaultAudioValue)
    }

    /**
     * Both labels are loaded again on every call, which also fills the fields that the dialog
     * items read.
     */
    private fun setChosenTemp() {
        celsius = getString(R.string.temperature_celsius)
        fahrenheit = getString(R.string.temperature_fahrenheit)

        val tempUnit = preferenceService.getTempUnit()

        requireView().findViewById<TextView>(R.id.chosen_temp_unit).text = if (tempUnit == 0) celsius else fahrenheit
    }
}

/*
 * Shows the lucid dream settings as a list, writes edited values back to local storage, and then
 * closes. onCreate injects dependencies, sets up the adapter and calls loadSettings. loadSettings
 * parses the stored settings string into items and builds one row model per item, plus a final
 * save row. The save and restore-defaults buttons both write a settings string to the first stored
 * LucidDreamSetting. When the pillow speaker is enabled, they wait for the selected audio file to
 * download before saveDone closes the screen.
 */
package com.telnetro.ibandplus.settings

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.telnetro.ibandplus.BaseActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.ble.parser.IBandItem
import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.ble.parser.SettingsParser
import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.AudioDownloadManager
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_lucid_dream_settings.*
import org.jetbrains.anko.AnkoLogger

class LucidDreamSettingsActivity : BaseActivity(), AnkoLogger {
    var adapter: SettingsAdapter? = null
    var viewModels: MutableList<SettingsViewModel> = mutableListOf()
    @Inject lateinit var audioDownloadManager: AudioDownloadManager
    @Inject lateinit var preferences: PreferenceService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as iBandApplication).appComponent.inject(this)
        setContentView(R.layout.activity_lucid_dream_settings)
        setSupportActionBar(toolbar)
        setToolbarOptions()
        toolbar_title.setText(R.string.lucid_dream_settings)
        progress_bar.visibility = View.GONE
        list.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list, and loadSettings later replaces its contents
        // through setIBandItems.
        adapter = SettingsAdapter(this, viewModels, View.OnClickListener { save() }, View.OnClickListener { restoreDefaults() })
        list.adapter = adapter
        list.isNestedScrollingEnabled = true
        loadSettings()
    }

    /**
     * Fills the parsed items with the stored setting's values, then pairs each item with its row
     * description by identifier.
     */
    private fun loadSettings() {
        val setting = SettingsUtil.lucidDreamSetting()
        val viewItems = SettingsViewList.getLucidDreamItems(this, preferences.developerMode)
        val items = SettingsParser.getLucidDreamItems()
        SettingsParser.setData(items, setting.settings)
        viewModels = items
                .map {
                    SettingsViewModel(
                            context = this,
                            iBandItemViewModel = viewItems[it.identifier]!!,
                            hidden = isItemHidden(it.identifier)
                    )
                }
                .toMutableList()

        // The trailing save row reuses SettingsParser.LVL only as a carrier and is given the SAVE
        // view type.
        viewModels.add(SettingsViewModel(
                this,
                IBandItemViewModel(SettingsParser.LVL, SettingsViewType.SAVE)
        ))
        adapter?.setIBandItems(viewModels)
    }

    /**
     * The four identifiers are hidden only when developer mode is off, and every row is shown in
     * developer mode.
     */
    private fun isItemHidden(identifier: String): Boolean =
            !preferences.developerMode && (identifier == SettingsParser.LPF.identifier
                    || identifier == SettingsParser.LTO.identifier
                    || identifier == SettingsParser.LTF.identifier
                    || identifier == SettingsParser.LTS.identifier)


    /**
     * Serializes every item row with the "W" prefix and stores the result. If no LucidDreamSetting
     * exists yet, the safe calls skip storing, but the screen still closes.
     */
    private fun save() {
        progress_bar.visibility = View.VISIBLE
        val allIBandItems = mutableListOf<IBandItem>()
        // rows of view type 11 are read-only and not written back
        viewModels
                .filter { it.iBandItemViewModel.viewType != SettingsViewType.SAVE }
                .forEach { allIBandItems.add(it.iBandItemViewModel.ibandItem) }
        val settings = RequestParser.parse("W", allIBandItems)
        // The setting is queried again here instead of reusing the one from loadSettings.
        val setting = LucidDreamSetting().queryFirst()
        setting?.settings = settings
        setting?.save()
        if (preferences.pillowSpeakerEnabled) {
            downloadPillowSpeakerAudioFile(allIBandItems)
        } else {
            saveDone()
        }
    }

    /**
     * Replaces all values with a fixed settings string rather than reading per-item defaults.
     */
    private fun restoreDefaults() {
        progress_bar.visibility = View.VISIBLE
        val setting = LucidDreamSetting().queryFirst()
        val settings = "~WLAN015#WLVL50#WLVR50#WLBL50#WLBR50#WLLLFF001C#WLLRFF001C#WLPO5#WLPF5#WLTO0#WLTF0#WLTS0#WLRA1#WLRT390#^"
        setting?.settings = settings
        setting?.save()
        if (preferences.pillowSpeakerEnabled) {
            // "015" matches the WLAN015 field in the default string above, so the restored audio
            // choice is the one downloaded.
            audioDownloadManager.downloadIfNeeded("015") { success ->
                if (!success) {
                    Toast.makeText(this, R.string.settings_download_error_message, Toast.LENGTH_LONG).show()
                }
                saveDone()
            }
        } else {
            saveDone()
        }
    }

    /**
     * Takes the chosen audio code from the item with identifier "LAN". If no such item exists, the
     * screen closes without a download.
     */
    private fun downloadPillowSpeakerAudioFile(allIBandItems: MutableList<IBandItem>) {
        val pillowSpeakerAudioId = allIBandItems.find { it.identifier == "LAN" }?.data
        if (pillowSpeakerAudioId != null) {
            audioDownloadManager.downloadIfNeeded(pillowSpeakerAudioId) { success ->
                if (!success) {
                    Toast.makeText(this, R.string.settings_download_error_message, Toast.LENGTH_LONG).show()
                }
                saveDone()
            }
        } else {
            saveDone()
        }
    }

    /**
     * Every path through save and restoreDefaults ends here, including failed downloads, so the
     * progress bar is always hidden before the activity finishes.
     */
    private fun saveDone() {
        progress_bar.visibility = View.GONE
        finish()
    }
}

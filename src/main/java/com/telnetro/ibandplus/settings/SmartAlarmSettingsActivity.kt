/*
 * Shows the smart alarm settings as a list built from the stored SmartAlarmSetting string, and
 * writes either the edited values or a default string back to that Realm record before closing.
 * onCreate attaches an adapter whose two click listeners run save and restoreDefaults, then
 * loadSettings fills the list. Both actions end in saveDone, either at once or from the pillow
 * speaker audio download callback. So when that feature is enabled, the screen closes only after
 * the download reports back.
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
import com.telnetro.ibandplus.data.model.realm.SmartAlarmSetting
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.AudioDownloadManager
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import kotlinx.android.synthetic.main.activity_smart_alarm_settings.*
import org.jetbrains.anko.AnkoLogger
import javax.inject.Inject

class SmartAlarmSettingsActivity : BaseActivity(), AnkoLogger {
    @Inject
    lateinit var preferences: PreferenceService
    @Inject
    lateinit var audioDownloadManager: AudioDownloadManager

    var adapter: SettingsAdapter? = null
    var viewModels: MutableList<SettingsViewModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as iBandApplication).appComponent.inject(this)

        setContentView(R.layout.activity_smart_alarm_settings)
        setSupportActionBar(toolbar)
        setToolbarOptions()
        toolbar_title.setText(R.string.smart_alarm_settings)

        progress_bar.visibility = View.GONE

        list.layoutManager = LinearLayoutManager(this)
        // loadSettings later assigns a new list to viewModels and passes it through setIBandItems,
        // so the empty list given here is not the one that save reads.
        adapter = SettingsAdapter(this, viewModels,
                View.OnClickListener {
                    save()
                },
                View.OnClickListener {
                    restoreDefaults()
                })
        list.adapter = adapter
        list.isNestedScrollingEnabled = true

        loadSettings()
    }

    private fun loadSettings() {
        val configuration = SettingsUtil.smartAlarmSetting()

        val itemViewModels = SettingsViewList.getSmartAlarmItems(this, preferences.developerMode)
        val items = SettingsParser.getSmartAlarmItems()

        // The parsed items get their values from the stored string before any view model is built,
        // so the list opens with the saved values.
        SettingsParser.setData(items, configuration.settings)
        viewModels = items.map { item ->
            val hide = item.identifier.isItemHidden()
            // The !! throws if SettingsViewList has no view model for an identifier that
            // SettingsParser returns.
            SettingsViewModel(this, itemViewModels[item.identifier]!!, hide)
        }.toMutableList()
        // Add dummy to show buttons
        viewModels.add(SettingsViewModel(this, IBandItemViewModel<Any>(SettingsParser.LVL, SettingsViewType.SAVE)))
        adapter?.setIBandItems(viewModels)
    }

    /**
     * Outside developer mode, the listed identifiers are hidden. In developer mode nothing is
     * hidden.
     */
    private fun String.isItemHidden() = preferences.developerMode.not() && (
            this == SettingsParser.ALL.identifier ||
            this == SettingsParser.ALR.identifier ||
            this == SettingsParser.APO.identifier ||
            this == SettingsParser.APF.identifier ||
            this == SettingsParser.ATO.identifier ||
            this == SettingsParser.ATF.identifier ||
            this == SettingsParser.ATS.identifier ||
            this == SettingsParser.AWA.identifier ||
            this == SettingsParser.AHA.identifier ||
            this == SettingsParser.AHS.identifier ||
            this == SettingsParser.AHN.identifier
            )

    private fun save() {
        progress_bar.visibility = View.VISIBLE

        val items = arrayListOf<IBandItem>()
        // The SAVE row only holds the buttons, so it is left out. The items keep the order of
        // viewModels. map is used only for its side effect on items.
        viewModels
            .filter { it.iBandItemViewModel.viewType != SettingsViewType.SAVE }
            .map { items.add(it.iBandItemViewModel.ibandItem) }

        val data = RequestParser.parse("W", items)
        // If no SmartAlarmSetting record exists, queryFirst yields null and nothing is saved, but
        // the download and finish steps still run.
        SmartAlarmSetting().queryFirst()?.apply {
            settings = data
        }?.save()

        if (preferences.pillowSpeakerEnabled) {
            downloadPillowSpeakerAudioFile(items)
        } else {
            saveDone()
        }
    }

    private fun restoreDefaults() {
        progress_bar.visibility = View.VISIBLE

        // As in save, a missing record means the defaults are not stored, yet the screen still
        // closes.
        SmartAlarmSetting().queryFirst()?.apply {
            settings =
                "~WAAN001#WAVL50#WAVR50#WABL50#WABR50#WALLFF9900#WALRFF9900#WAPO10#WAPF0#WATO0#WATF0#WATS1" +
                    "#WAAT0700#WAWB20#WAWA0#WAHA0#WAHS10#WAHN10#^"
        }?.save()

        if (preferences.pillowSpeakerEnabled) {
            // The audio id matches the AAN value in the default string above. A failed download
            // shows a toast but still finishes.
            audioDownloadManager.downloadIfNeeded("001") { success ->
                if (!success) {
                    Toast.makeText(this@SmartAlarmSettingsActivity, R.string.settings_download_error_message, Toast.LENGTH_LONG)
                        .show()
                }
                saveDone()
            }
        } else {
            saveDone()
        }
    }

    private fun downloadPillowSpeakerAudioFile(allIBandItems: List<IBandItem>) {
        // The audio id is the data of the AAN item. Without that item the download is skipped and
        // the screen closes.
        val audioId = allIBandItems.find { it.identifier == "AAN" }?.data
        if (audioId != null) {
            audioDownloadManager.downloadIfNeeded(audioId) { success ->
                if (!success) {
                    Toast.makeText(this@SmartAlarmSettingsActivity, R.string.settings_download_error_message, Toast.LENGTH_LONG)
                        .show()
                }
                saveDone()
            }
        } else {
            saveDone()
        }
    }

    /**
     * Each path of save and restoreDefaults reaches this once, which clears the progress bar shown
     * at the start and closes the screen.
     */
    private fun saveDone() {
        progress_bar.visibility = View.GONE
        finish()
    }
}

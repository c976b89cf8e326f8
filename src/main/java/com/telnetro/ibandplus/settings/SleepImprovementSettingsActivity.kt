/*
 * Displays the sleep improvement settings as an editable list and writes the user's choices back
 * to the stored SleepImprovementSetting. onCreate builds the adapter with save and restore
 * callbacks, then loadSettings parses the stored request string into items and wraps each in a
 * view model. Saving or restoring rewrites the stored string and, when the pillow speaker is
 * enabled, first makes sure the selected audio file is downloaded. The progress bar stays visible
 * until saveDone closes the activity.
 */
package com.telnetro.ibandplus.settings

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telnetro.ibandplus.BaseActivity
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.ble.parser.IBandItem
import com.telnetro.ibandplus.ble.parser.RequestParser
import com.telnetro.ibandplus.ble.parser.SettingsParser
import com.telnetro.ibandplus.data.model.realm.SleepImprovementSetting
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.AudioDownloadManager
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sleep_improvement_settings.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.longToast

class SleepImprovementSettingsActivity : BaseActivity(), AnkoLogger {

    @Inject
    lateinit var audioDownloadManager: AudioDownloadManager
    @Inject
    lateinit var preferences: PreferenceService

    /**
     * Created in onCreate before loadSettings runs, because loadSettings dereferences it with !!.
     */
    var adapter: SettingsAdapter? = null
    /**
     * Replaced in loadSettings; save reads this field, so it must be the same list the adapter
     * displays.
     */
    var viewModels: MutableList<SettingsViewModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as iBandApplication).appComponent.inject(this)

        setContentView(R.layout.activity_sleep_improvement_settings)
        setSupportActionBar(toolbar)
        setToolbarOptions()
        toolbar_title.setText(R.string.sleep_improvement_settings)

        progress_bar.visibility = View.GONE
        list.layoutManager = LinearLayoutManager(this)
        // The first listener saves and the second restores defaults; the list passed here is still
        // empty until loadSettings supplies the real one.
        adapter = SettingsAdapter(this, viewModels,
                View.OnClickListener { save() },
                View.OnClickListener { restoreDefaults() })

        list.adapter = adapter
        list.isNestedScrollingEnabled = true

        loadSettings()
    }

    // These items are only visible in developer mode
    private fun isItemHidden(identifier: String): Boolean {
        // In developer mode nothing is hidden, so all parsed items are shown.
        if (preferences.developerMode) {
            return false
        }

        return identifier == SettingsParser.ILL.identifier
                || identifier == SettingsParser.ILR.identifier
                || identifier == SettingsParser.IBL.identifier
                || identifier == SettingsParser.IBR.identifier
                || identifier == SettingsParser.IPO.identifier
                || identifier == SettingsParser.IPF.identifier

                || identifier == SettingsParser.ITO.identifier
                || identifier == SettingsParser.ITF.identifier
                || identifier == SettingsParser.ITS.identifier
    }

    private fun loadSettings() {

        val setting = SettingsUtil.sleepImprovementSetting()
        val items = SettingsViewList.getSleepImprovementItems(this, preferences.developerMode)

        val ibandItems = SettingsParser.getSleepImprovementItems()
        // Fills each parsed item with its value taken from the stored request string.
        SettingsParser.setData(ibandItems, setting.settings)

        viewModels = ibandItems.map {
            // Throws if the parser returns an identifier that the view list has no entry for.
            val viewModel = items[it.identifier]!!
            val hideItem = isItemHidden(it.identifier)
            SettingsViewModel(this, viewModel, hideItem)
        } as MutableList<SettingsViewModel>

        // Appends the save row at the end; save filters it out by its SAVE view type, so it is
        // never sent as a setting.
        viewModels.add(SettingsViewModel(this, IBandItemViewModel(SettingsParser.LVL, SettingsViewType.SAVE)))

        adapter!!.setIBandItems(viewModels)
    }

    private fun save() {
        progress_bar.visibility = View.VISIBLE

        val allIBandItems = mutableListOf<IBandItem>()
        viewModels
                .filterNot { it.iBandItemViewModel.viewType == SettingsViewType.SAVE }
                .map { allIBandItems.add(it.iBandItemViewModel.ibandItem) }

        // Serializes every setting item, in list order, into one request string with the "W"
        // prefix.
        val request = RequestParser.parse("W", allIBandItems)

        // If no SleepImprovementSetting row is stored, nothing is written, but the flow still
        // continues to saveDone.
        SleepImprovementSetting().queryFirst()
                ?.apply { settings = request }
                ?.save()

        if (preferences.pillowSpeakerEnabled) {
            downloadPillowSpeakerAudioFile(allIBandItems)
        } else {
            saveDone()
        }
    }

    private fun restoreDefaults() {
        progress_bar.visibility = View.VISIBLE

        // Default sleep improvement settings in the device's request format
        val defaultSettings = "~WIAN005#WIVL50#WIVR50#WIBL0#WIBR0#WILLFFFFFF#WILRFFFFFF#WIPO0#WIPF0#WITO0#WITF0#WITS0#WIWN0#^"
        // Defaults are stored exactly the way save stores a built request, so loadSettings parses
        // both the same way on the next open.
        SleepImprovementSetting().queryFirst()
                ?.apply { settings = defaultSettings }
                ?.save()

        if (preferences.pillowSpeakerEnabled) {
            // The activity closes whether or not the download succeeded; a failure only adds a
            // toast.
            audioDownloadManager.downloadIfNeeded("005") { isDownloaded ->
                if (!isDownloaded) {
                    longToast(R.string.settings_download_error_message)
                }
                saveDone()
            }
        } else {
            saveDone()
        }
    }

    private fun downloadPillowSpeakerAudioFile(allIBandItems: List<IBandItem>) {
        val item = allIBandItems
            .find { it.identifier == "IAN" }

        // If there is no "IAN" item or its data is null, the elvis branch finishes at once without
        // downloading.
        item?.data?.let {
            audioDownloadManager.downloadIfNeeded(it) { isDownloaded ->
                if (!isDownloaded) {
                    longToast(R.string.settings_download_error_message)
                }
                saveDone()
            }
        } ?: saveDone()
    }

    /**
     * Every path out of save and restoreDefaults ends here, which hides the progress bar and
     * closes the screen.
     */
    private fun saveDone() {
        progress_bar.visibility = View.GONE
        finish()
    }
}

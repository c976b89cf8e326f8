/*
 * Adapts one IBandItemViewModel for data binding. It supplies a display name from string
 * resources, a progress value read and written through the item's ibandItem, fixed bounds, and the
 * item's data text, with audio items shown by their AudioNames key.
 */
package com.telnetro.ibandplus.settings

import android.content.Context
import androidx.databinding.BaseObservable
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class SettingsViewModel(val context: Context, var iBandItemViewModel: IBandItemViewModel<Any>, val hidden: Boolean = false): BaseObservable(), AnkoLogger {

    val minValue = 0
    val minValueString = minValue.toString()
    /**
     * maxValue and its string are read once at construction, so reassigning iBandItemViewModel
     * later does not update them.
     */
    val maxValue = iBandItemViewModel.ibandItem.maxValue
    val maxValueString = iBandItemViewModel.ibandItem.maxValue.toString()
    private var storedProgressString = ""

    fun name(): String {
        // getIdentifier returns 0 when no string named setting_name_ plus the identifier exists,
        // and getString(0) then throws Resources.NotFoundException.
        val stringResId = context.getResources().getIdentifier("setting_name_".plus(iBandItemViewModel.ibandItem.identifier), "string", context.getPackageName())
        info("StringResId: $stringResId, for name: " + "setting_name_".plus(iBandItemViewModel.ibandItem.identifier))
        return context.getString(stringResId)
    }

    var progress: Int
        get() = iBandItemViewModel.ibandItem.dataAsInt()
        set(value) { iBandItemViewModel.ibandItem.intToData(value) }

    fun setProgressString(progressString: String) {
        storedProgressString = progressString
    }

    fun getProgressString(): String {
        return progress.toString()
    }

    fun getData(): String? {
        // Audio items store the audio value; show its key instead
        return if (iBandItemViewModel.viewType != SettingsViewType.DROPDOWN_STRING_AUDIO) iBandItemViewModel.ibandItem.data else iBandItemViewModel.ibandItem.data.let { if (it != null) AudioNames(context).getKeyByValue(it) else iBandItemViewModel.ibandItem.data }
    }

}

/*
 * Shows a list of setting rows in a RecyclerView. Each row gets a layout and widget that match its
 * view type, and every user edit is written straight back into the row's ibandItem data.
 * getItemViewType sends hidden rows to HIDDEN and all other rows to their view model's viewType.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the row and the
 * save/restore listeners to SettingsViewHolder.bind. In most branches, bind attaches the binding,
 * installs a change listener, then pushes the stored value into the widget. Each branch casts
 * viewTypeValue to its own type, so a row's viewTypeValue must match its viewType.
 */
package com.telnetro.ibandplus.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.databinding.ItemBaseSettingBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingColorSeekbarBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingDropdownBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingDropdownTimePickerBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingSteppedSliderBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingTimePickerBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingTimeSliderBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingToggleOnOffBinding
import com.telnetro.ibandplus.databinding.ItemBaseSettingsSaveBinding
import com.telnetro.ibandplus.ui.ColorSeekBarWithIndicator
import com.telnetro.ibandplus.ui.DropdownTimePickerData
import com.telnetro.ibandplus.ui.DropdownView
import com.telnetro.ibandplus.ui.FixedPickerData
import com.telnetro.ibandplus.ui.SteppedSeekBar
import com.telnetro.ibandplus.ui.TimePicker
import com.telnetro.ibandplus.ui.TimeSeekBar
import com.telnetro.ibandplus.util.TimeUtil

/**
 * items is held by reference and setIBandItems clears and refills that same list, so a list passed
 * in by the caller changes with it. saveCallback and restoreCallback are used only by the SAVE
 * row.
 */
class SettingsAdapter(val context: Context, var items: MutableList<SettingsViewModel>, private val saveCallback: View.OnClickListener? = null, private val restoreCallback: View.OnClickListener? = null): RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>() {
    /**
     * If this is set to null, every inflate call in onCreateViewHolder yields null and the v!!
     * there throws NullPointerException.
     */
    var layoutInflater: LayoutInflater?= LayoutInflater.from(context)


    /**
     * Replaces every row and redraws the whole list, with no per-row diff, so every view type is
     * asked for again. If newItems is this same items list, clear() empties it first and the
     * adapter ends up with no rows.
     */
    fun setIBandItems(newItems:List<SettingsViewModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Several types share a layout: DROPDOWN_FIXED_PICKER reuses the dropdown time picker layout,
     * and DROPDOWN_INT, DROPDOWN_STRING and DROPDOWN_STRING_AUDIO all use
     * item_base_setting_dropdown. The holder keeps the viewType so that bind can pick the right
     * branch. Any type not listed throws UnsupportedOperationException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val v =
            when (viewType) {
                SettingsViewType.HIDDEN -> layoutInflater?.inflate(R.layout.item_base_settings_hidden,parent,false)
                SettingsViewType.TOGGLE_ON_OFF -> layoutInflater?.inflate(R.layout.item_base_setting_toggle_on_off,parent,false)
                SettingsViewType.SLIDER -> layoutInflater?.inflate(R.layout.item_base_setting,parent,false)
                SettingsViewType.STEPPED_SLIDER -> layoutInflater?.inflate(R.layout.item_base_setting_stepped_slider,parent,false)
                SettingsViewType.TIME_SLIDER -> layoutInflater?.inflate(R.layout.item_base_setting_time_slider,parent,false)
                SettingsViewType.DROPDOWN_TIME_PICKER -> layoutInflater?.inflate(R.layout.item_base_setting_dropdown_time_picker,parent,false)
                SettingsViewType.DROPDOWN_FIXED_PICKER -> layoutInflater?.inflate(R.layout.item_base_setting_dropdown_time_picker,parent,false)
                SettingsViewType.DROPDOWN_INT -> layoutInflater?.inflate(R.layout.item_base_setting_dropdown,parent,false)
                SettingsViewType.DROPDOWN_STRING -> layoutInflater?.inflate(R.layout.item_base_setting_dropdown,parent,false)
                SettingsViewType.TIME_PICKER -> layoutInflater?.inflate(R.layout.item_base_setting_time_picker,parent,false)
                SettingsViewType.COLOR_SLIDER -> layoutInflater?.inflate(R.layout.item_base_setting_color_seekbar,parent,false)
                SettingsViewType.SAVE -> layoutInflater?.inflate(R.layout.item_base_settings_save,parent,false)
                SettingsViewType.DROPDOWN_STRING_AUDIO -> layoutInflater?.inflate(R.layout.item_base_setting_dropdown,parent,false)
                else -> {
                    throw UnsupportedOperationException("Invalid viewType supplied")
                }
            }
        // v can only be null here when layoutInflater is null, because each listed type inflates a
        // layout.
        return SettingsViewHolder(v!!, viewType)

    }

    /**
     * Each bind installs fresh listeners, so a recycled holder writes into the row it now shows
     * rather than the row it showed before.
     */
    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        holder.bind(items[position], saveCallback, restoreCallback)
    }

    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * A hidden row gets HIDDEN whatever its own viewType is, so its viewTypeValue is never cast.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            // hidden items always use the empty hidden layout
            items[position].hidden -> {
                SettingsViewType.HIDDEN
            }
            else -> items[position].iBandItemViewModel.viewType
        }
    }

    /**
     * viewType is fixed when the holder is created. RecyclerView reuses a holder only for
     * positions that report the same view type, so the branch chosen in bind matches the inflated
     * layout.
     */
    class SettingsViewHolder(itemView: View, val viewType: Int): RecyclerView.ViewHolder(itemView) {

        /**
         * DataBindingUtil.bind returns the binding for itemView, reusing one already attached. In
         * most branches the listener is attached before the widget value is set, so setting the
         * value can itself fire the listener and write the value back into ibandItem.
         */
        fun bind(viewModel: SettingsViewModel, saveCallback: View.OnClickListener? = null, restoreCallback: View.OnClickListener? = null) {

            when (viewType) {

                SettingsViewType.COLOR_SLIDER -> {
                    val binding: ItemBaseSettingColorSeekbarBinding? = DataBindingUtil.bind(itemView)
                    binding?.colorSeekbar?.setListener(object: ColorSeekBarWithIndicator.OnColorSeekbarWithIndicatorColorChangeListener{
                        override fun onColorSeekbarWithIndicatorColorChange(
                            color: Int,
                            hexColor: String
                        ) {
                            // Data is stored without the leading '#': a picked "#FF8800" is stored
                            // as "FF8800", and the line below adds the '#' back before handing it
                            // to setColor.
                            viewModel.iBandItemViewModel.ibandItem.data = hexColor.replace("#","")
                        }
                    })
                    binding?.colorSeekbar?.setColor("#"+viewModel.iBandItemViewModel.ibandItem.data)
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.STEPPED_SLIDER -> {
                    val binding: ItemBaseSettingSteppedSliderBinding? = DataBindingUtil.bind(itemView)
                    // Types 3 and 10 require viewTypeValue to be an Int step count, or the cast
                    // throws ClassCastException. The stored value is read before the bar
                    // changes: a new max reports the bar's previous progress to the listener.
                    val data = viewModel.iBandItemViewModel.ibandItem.dataAsInt()
                    binding?.seekbar?.setSteppedOnSeekBarChangeListener(object: SteppedSeekBar.OnSteppedSeekBarChangeListener{
                        override fun onProgressChanged(
                            seekBar: SteppedSeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // progress is treated as a percentage of maxValue: with maxValue 200
                            // and progress 25 this gives 200 × 0.25 = 50, and toInt drops any
                            // fraction. The label and the stored data both receive the scaled
                            // number.
                            val value = (viewModel.iBandItemViewModel.ibandItem.maxValue.toFloat() * (progress/100.0)).toInt()
                            binding?.let {
                                binding.selectedValue.text = "$value"
                                viewModel.iBandItemViewModel.ibandItem.intToData(value)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SteppedSeekBar) {
                        }

                        override fun onStopTrackingTouch(seekBar: SteppedSeekBar) {
                        }

                    })
                    binding?.seekbar?.steps = viewModel.iBandItemViewModel.viewTypeValue as Int
                    binding?.seekbar?.progress = data
                    binding?.seekbar?.max = viewModel.iBandItemViewModel.ibandItem.maxValue
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.TIME_SLIDER -> {
                    val binding: ItemBaseSettingTimeSliderBinding? = DataBindingUtil.bind(itemView)
                    val data = viewModel.iBandItemViewModel.ibandItem.dataAsInt()
                    binding?.seekbar?.setTimeOnSeekBarChangeListener(object: TimeSeekBar.OnTimeSeekBarChangeListener{
                        override fun onProgressChanged(
                            seekBar: TimeSeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // The bar counts from zero, so minValue is added back to get the real
                            // value. It is multiplied by 60,000 before formatting, so value is
                            // taken as minutes: minValue 15 and progress 15 give 30, shown as a
                            // duration of 30 × 60 × 1000 ms.
                            val value = viewModel.iBandItemViewModel.ibandItem.minValue + progress
                            binding?.let {
                                binding.selectedValue.text = TimeUtil()
                                    .formatDuration(value * 60L * 1000L)
                                viewModel.iBandItemViewModel.ibandItem.intToData(value)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: TimeSeekBar) {
                        }

                        override fun onStopTrackingTouch(seekBar: TimeSeekBar) {
                        }

                    })
                    binding?.seekbar?.steps = viewModel.iBandItemViewModel.viewTypeValue as Int
                    // The bar's range is shifted to start at zero: minValue 15 and maxValue 120
                    // give max 105, and a stored 30 becomes progress 15 on the next line.
                    binding?.seekbar?.max = viewModel.iBandItemViewModel.ibandItem.maxValue - viewModel.iBandItemViewModel.ibandItem.minValue
                    binding?.seekbar?.progress = data - viewModel.iBandItemViewModel.ibandItem.minValue
                    // The bar's own progress is read back rather than data, and the label is
                    // filled directly, so it is set even when assigning progress did not trigger
                    // the listener. If binding is null, the ?: 0 fallback gives minValue.
                    val value = viewModel.iBandItemViewModel.ibandItem.minValue + (binding?.seekbar?.progress ?: 0)
                    binding?.selectedValue?.text = TimeUtil()
                        .formatDuration(value * 60L * 1000L)
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.TOGGLE_ON_OFF -> {
                    val binding: ItemBaseSettingToggleOnOffBinding? = DataBindingUtil.bind(itemView)
                    // Unlike the other branches, setting is bound before the listener is attached.
                    // The isChecked assignment below fires the listener only when the state
                    // actually changes, and that call writes the same stored value back through
                    // boolToData.
                    binding?.setting = viewModel
                    binding?.toggleButton?.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
                        override fun onCheckedChanged(
                            buttonView: CompoundButton?,
                            isChecked: Boolean
                        ) {
                            viewModel.iBandItemViewModel.ibandItem.boolToData(isChecked)
                        }

                    })
                    binding?.toggleButton?.isChecked = viewModel.iBandItemViewModel.ibandItem.dataAsBool()
                    binding?.executePendingBindings()
                }

                SettingsViewType.DROPDOWN_INT -> {
                    val binding: ItemBaseSettingDropdownBinding? = DataBindingUtil.bind(itemView)
                    // viewTypeValue must be an Array<Int> of menu values. The id the dropdown
                    // reports is stored as an int, not the title.
                    binding?.value?.setRawMenuItems(viewModel.iBandItemViewModel.viewTypeValue as Array<Int>)
                    binding?.value?.setOnDropDownValueChange(object: DropdownView.OnDropDownValueChangeListener{
                        override fun onDropDownValueChange(id: Int, title: String) {
                            viewModel.iBandItemViewModel.ibandItem.intToData(id)
                        }

                    })
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.DROPDOWN_STRING -> {
                    val binding: ItemBaseSettingDropdownBinding? = DataBindingUtil.bind(itemView)
                    // Only the List part of this cast is checked at run time; the String element
                    // type is not. Here the chosen title text itself is stored as data.
                    binding?.value?.setRawMenuItems(viewModel.iBandItemViewModel.viewTypeValue as List<String>)
                    binding?.value?.setOnDropDownValueChange(object: DropdownView.OnDropDownValueChangeListener{
                        override fun onDropDownValueChange(id: Int, title: String) {
                            viewModel.iBandItemViewModel.ibandItem.data = title
                        }

                    })
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.DROPDOWN_STRING_AUDIO -> {
                    val binding: ItemBaseSettingDropdownBinding? = DataBindingUtil.bind(itemView)
                    // Each pair is (label shown in the menu, value stored). Picking a label stores
                    // the second part of the first pair whose label matches, so with duplicate
                    // labels the first one wins. A title with no match stores null; for example,
                    // [("Beep","b1")] picking "Beep" stores "b1".
                    val list = viewModel.iBandItemViewModel.viewTypeValue as List<Pair<String, String>>
                    binding?.value?.setRawMenuItems(list.map { it.first })
                    binding?.value?.setOnDropDownValueChange(object: DropdownView.OnDropDownValueChangeListener{
                        override fun onDropDownValueChange(id: Int, title: String) {
                            viewModel.iBandItemViewModel.ibandItem.data = list.find { arr -> arr.first == title }?.second
                        }

                    })
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.DROPDOWN_FIXED_PICKER -> {
                    val binding: ItemBaseSettingDropdownTimePickerBinding? = DataBindingUtil.bind(itemView)
                    val fixedPickerData = viewModel.iBandItemViewModel.viewTypeValue as FixedPickerData
                    val value = viewModel.iBandItemViewModel.ibandItem.dataAsInt()
                    // The current value is shown with the unit label appended: a stored 5 and
                    // label "min" show as "5 min". The menu comes from fixedPickerData.map, and
                    // the id of the picked entry is stored.
                    binding?.value?.setValue("$value ${fixedPickerData.label}")
                    binding?.value?.setMenuItems(fixedPickerData.map)
                    binding?.value?.setOnDropDownValueChange(object: DropdownView.OnDropDownValueChangeListener{
                        override fun onDropDownValueChange(id: Int, title: String) {
                            viewModel.iBandItemViewModel.ibandItem.intToData(id)
                        }

                    })
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.DROPDOWN_TIME_PICKER -> {
                    val binding: ItemBaseSettingDropdownTimePickerBinding? = DataBindingUtil.bind(itemView)
                    val dropdownTimePickerData = viewModel.iBandItemViewModel.viewTypeValue as DropdownTimePickerData
                    val value = viewModel.iBandItemViewModel.ibandItem.dataAsInt()
                    // This works like the fixed picker, except the menu entries come from getMap()
                    // on the DropdownTimePickerData.
                    binding?.value?.setValue("$value ${dropdownTimePickerData.label}")
                    binding?.value?.setMenuItems(dropdownTimePickerData.getMap())
                    binding?.value?.setOnDropDownValueChange(object: DropdownView.OnDropDownValueChangeListener{
                        override fun onDropDownValueChange(id: Int, title: String) {
                            viewModel.iBandItemViewModel.ibandItem.intToData(id)
                        }

                    })
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.TIME_PICKER -> {
                    val binding: ItemBaseSettingTimePickerBinding? = DataBindingUtil.bind(itemView)
                    binding?.timePicker?.setListener(object : TimePicker.OnTimePickerChangeListener{
                        override fun onTimePickerChange(value: String) {
                            viewModel.iBandItemViewModel.ibandItem.data = value
                        }
                    })
                    // data must be non-null here or the !! throws NullPointerException. The
                    // listener stores the picker's string exactly as it reports it.
                    binding?.timePicker?.setTime(viewModel.iBandItemViewModel.ibandItem.data!!)
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

                SettingsViewType.SAVE -> {
                    // No setting is bound for this row. When either callback is null, that button
                    // gets no click handler.
                    val binding: ItemBaseSettingsSaveBinding? = DataBindingUtil.bind(itemView)
                    binding?.saveChangesButton?.setOnClickListener(saveCallback)
                    binding?.restoreDefaultsButton?.setOnClickListener(restoreCallback)
                }

                SettingsViewType.HIDDEN -> { /* hidden rows have nothing to bind */ }

                else -> {
                    // SLIDER rows, inflated with item_base_setting, are bound here using a plain
                    // Android SeekBar.
                    val binding: ItemBaseSettingBinding? = DataBindingUtil.bind(itemView)
                    binding?.seekbar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
                        override fun onProgressChanged(
                            seekBar: SeekBar?,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            binding?.let {
                                binding.selectedValue.text = progress.toString()
                                // Unlike the stepped and time sliders, progress is stored as is,
                                // with no offset or scaling.
                                viewModel.iBandItemViewModel.ibandItem.intToData(progress)
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}

                    })
                    // SeekBar clamps this to the range 0 to max. It calls onProgressChanged only
                    // when the progress actually changes, so a stored value equal to the current
                    // progress leaves selectedValue untouched.
                    binding?.seekbar?.progress = viewModel.iBandItemViewModel.ibandItem.dataAsInt()
                    binding?.setting = viewModel
                    binding?.executePendingBindings()
                }

            }
        }
    }
}

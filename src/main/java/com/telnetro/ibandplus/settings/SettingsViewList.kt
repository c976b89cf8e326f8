/*
 * Builds per-mode setting lists for the lucid dream, sleep improvement and smart alarm groups.
 * Each list is a map from an item's ibandItem identifier to its IBandItemViewModel. Every item is
 * created once, in the companion object. Each getter fills a fresh HashMap with those same shared
 * instances, so edits made through a returned map persist across later calls. The only per-call
 * work is choosing, from AudioNames and based on developerMode, the audio list for the group's
 * audio item, which overwrites that shared item's viewTypeValue each time.
 */
package com.telnetro.ibandplus.settings

import android.content.Context
import com.telnetro.ibandplus.ble.parser.SettingsParser
import com.telnetro.ibandplus.ui.FixedPickerData

/**
 * Holds no instance state; every item and getter lives in the companion object, so callers use
 * SettingsViewList.getLucidDreamItems and its siblings without creating an instance.
 */
class SettingsViewList {

    /**
     * Companion properties are initialised once, when the class is first used, so each item below
     * is a single process-wide instance shared by every map the getters return.
     */
    companion object {

        /**
         * Each item pairs a SettingsParser key with the view type that renders it; this audio item
         * gets its viewTypeValue inside getLucidDreamItems, not here.
         */
        private val lucidDreamAudio = IBandItemViewModel<Any>(SettingsParser.LAN, SettingsViewType.DROPDOWN_STRING_AUDIO)
        private val lucidDreamVibrationLeft = IBandItemViewModel<Any>(SettingsParser.LVL, SettingsViewType.SLIDER)
        private val lucidDreamVibrationRight = IBandItemViewModel<Any>(SettingsParser.LVR, SettingsViewType.SLIDER)
        /**
         * The colour sliders, stepped sliders and time slider pass a third constructor argument
         * (0, 10 or 4 in this group); the plain sliders omit it and take the constructor's
         * default.
         */
        private val lucidDreamLightLeft = IBandItemViewModel<Any>(SettingsParser.LLL, SettingsViewType.COLOR_SLIDER, 0)
        private val lucidDreamLightRight = IBandItemViewModel<Any>(SettingsParser.LLR, SettingsViewType.COLOR_SLIDER, 0)
        private val lucidDreamBuzzLeft = IBandItemViewModel<Any>(SettingsParser.LBL, SettingsViewType.SLIDER)
        private val lucidDreamBuzzRight = IBandItemViewModel<Any>(SettingsParser.LBR, SettingsViewType.SLIDER)
        private val lucidDreamPulseOnset = IBandItemViewModel<Any>(SettingsParser.LPO, SettingsViewType.STEPPED_SLIDER, 10)
        private val lucidDreamPulseFade = IBandItemViewModel<Any>(SettingsParser.LPF, SettingsViewType.STEPPED_SLIDER, 10)
        private val lucidDreamTimeOn = IBandItemViewModel<Any>(SettingsParser.LTO, SettingsViewType.STEPPED_SLIDER, 10)
        private val lucidDreamTimeFade = IBandItemViewModel<Any>(SettingsParser.LTF, SettingsViewType.STEPPED_SLIDER, 10)
        private val lucidDreamTimeSpan = IBandItemViewModel<Any>(SettingsParser.LTS, SettingsViewType.STEPPED_SLIDER, 10)
        /**
         * Unlike the other stepped sliders in this group, this item passes 4 rather than 10 as its
         * third argument.
         */
        private val lucidDreamRepeatAlarm = IBandItemViewModel<Any>(SettingsParser.LRA, SettingsViewType.STEPPED_SLIDER, 4)
        private val lucidDreamReminderTime = IBandItemViewModel<Any>(SettingsParser.LRT, SettingsViewType.TIME_SLIDER, 10)

        /**
         * Returns a new map on each call but the same item objects every time, so a change made to
         * an item's data through one map is visible through every later map. Keys come from
         * ibandItem.identifier, so two items with an equal identifier would leave only the later
         * put in the map; with distinct identifiers the map has fourteen entries.
         */
        fun getLucidDreamItems(context: Context, developerMode: Boolean): Map<String, IBandItemViewModel<Any>> {

            // HashMap gives no iteration order, so a screen that needs a fixed row order has to
            // impose it itself.
            val lucidDreamItems = HashMap<String, IBandItemViewModel<Any>>()

            // Only one AudioNames is built, since just the chosen branch runs: developerMode true
            // offers developerModeAllAudio, otherwise the lucid-dream list. Because the item is
            // shared, this replaces whatever the previous call set.
            lucidDreamAudio.viewTypeValue = if (developerMode) AudioNames(context).developerModeAllAudio else AudioNames(context).luicidDreamAudio

            lucidDreamItems.put(lucidDreamAudio.ibandItem.identifier, lucidDreamAudio)
            lucidDreamItems.put(lucidDreamVibrationLeft.ibandItem.identifier, lucidDreamVibrationLeft)
            lucidDreamItems.put(lucidDreamVibrationRight.ibandItem.identifier, lucidDreamVibrationRight)
            lucidDreamItems.put(lucidDreamLightLeft.ibandItem.identifier, lucidDreamLightLeft)
            lucidDreamItems.put(lucidDreamLightRight.ibandItem.identifier, lucidDreamLightRight)
            lucidDreamItems.put(lucidDreamBuzzLeft.ibandItem.identifier, lucidDreamBuzzLeft)
            lucidDreamItems.put(lucidDreamBuzzRight.ibandItem.identifier, lucidDreamBuzzRight)
            lucidDreamItems.put(lucidDreamPulseOnset.ibandItem.identifier, lucidDreamPulseOnset)
            lucidDreamItems.put(lucidDreamPulseFade.ibandItem.identifier, lucidDreamPulseFade)
            lucidDreamItems.put(lucidDreamTimeOn.ibandItem.identifier, lucidDreamTimeOn)
            lucidDreamItems.put(lucidDreamTimeFade.ibandItem.identifier, lucidDreamTimeFade)
            lucidDreamItems.put(lucidDreamTimeSpan.ibandItem.identifier, lucidDreamTimeSpan)
            lucidDreamItems.put(lucidDreamRepeatAlarm.ibandItem.identifier, lucidDreamRepeatAlarm)
            lucidDreamItems.put(lucidDreamReminderTime.ibandItem.identifier, lucidDreamReminderTime)

            return lucidDreamItems
        }

        /**
         * The sleep-improvement group mirrors the lucid-dream group with its own parser keys, but
         * ends with a toggle instead of the repeat and reminder sliders.
         */
        private val sleepImprovementAudio = IBandItemViewModel<Any>(SettingsParser.IAN, SettingsViewType.DROPDOWN_STRING_AUDIO)
        private val sleepImprovementVibrationLeft = IBandItemViewModel<Any>(SettingsParser.IVL, SettingsViewType.SLIDER)
        private val sleepImprovementVibrationRight = IBandItemViewModel<Any>(SettingsParser.IVR, SettingsViewType.SLIDER)
        private val sleepImprovementLightLeft = IBandItemViewModel<Any>(SettingsParser.ILL, SettingsViewType.COLOR_SLIDER, 0)
        private val sleepImprovementLightRight = IBandItemViewModel<Any>(SettingsParser.ILR, SettingsViewType.COLOR_SLIDER, 0)
        private val sleepImprovementBuzzLeft = IBandItemViewModel<Any>(SettingsParser.IBL, SettingsViewType.SLIDER)
        private val sleepImprovementBuzzRight = IBandItemViewModel<Any>(SettingsParser.IBR, SettingsViewType.SLIDER)
        private val sleepImprovementPulseOnset = IBandItemViewModel<Any>(SettingsParser.IPO, SettingsViewType.STEPPED_SLIDER, 10)
        private val sleepImprovementPulseFade = IBandItemViewModel<Any>(SettingsParser.IPF, SettingsViewType.STEPPED_SLIDER, 10)
        private val sleepImprovementTimeOn = IBandItemViewModel<Any>(SettingsParser.ITO, SettingsViewType.STEPPED_SLIDER, 10)
        private val sleepImprovementTimeFade = IBandItemViewModel<Any>(SettingsParser.ITF, SettingsViewType.STEPPED_SLIDER, 10)
        private val sleepImprovementTimeSpan = IBandItemViewModel<Any>(SettingsParser.ITS, SettingsViewType.STEPPED_SLIDER, 10)
        private val sleepImprovementWakeNotification = IBandItemViewModel<Any>(SettingsParser.IWN, SettingsViewType.TOGGLE_ON_OFF)

        /**
         * Same contract as getLucidDreamItems: a fresh map of the shared instances, with thirteen
         * entries when identifiers are distinct.
         */
        fun getSleepImprovementItems(context: Context, developerMode: Boolean): Map<String, IBandItemViewModel<Any>> {

            val siItems = HashMap<String, IBandItemViewModel<Any>>()

            // Overwrites the shared sleepImprovementAudio list on every call, using the same
            // developerMode choice as the lucid-dream getter.
            sleepImprovementAudio.viewTypeValue = if (developerMode) AudioNames(context).developerModeAllAudio else AudioNames(context).sleepImprovementAudio

            siItems.put(sleepImprovementAudio.ibandItem.identifier, sleepImprovementAudio)
            siItems.put(sleepImprovementVibrationLeft.ibandItem.identifier, sleepImprovementVibrationLeft)
            siItems.put(sleepImprovementVibrationRight.ibandItem.identifier, sleepImprovementVibrationRight)
            siItems.put(sleepImprovementLightLeft.ibandItem.identifier, sleepImprovementLightLeft)
            siItems.put(sleepImprovementLightRight.ibandItem.identifier, sleepImprovementLightRight)
            siItems.put(sleepImprovementBuzzLeft.ibandItem.identifier, sleepImprovementBuzzLeft)
            siItems.put(sleepImprovementBuzzRight.ibandItem.identifier, sleepImprovementBuzzRight)
            siItems.put(sleepImprovementPulseOnset.ibandItem.identifier, sleepImprovementPulseOnset)
            siItems.put(sleepImprovementPulseFade.ibandItem.identifier, sleepImprovementPulseFade)
            siItems.put(sleepImprovementTimeOn.ibandItem.identifier, sleepImprovementTimeOn)
            siItems.put(sleepImprovementTimeFade.ibandItem.identifier, sleepImprovementTimeFade)
            siItems.put(sleepImprovementTimeSpan.ibandItem.identifier, sleepImprovementTimeSpan)
            siItems.put(sleepImprovementWakeNotification.ibandItem.identifier, sleepImprovementWakeNotification)

            return siItems
        }

        /**
         * The smart-alarm group adds a time picker, a toggle and four fixed-choice pickers to the
         * common audio, vibration, light, buzz, pulse and time items.
         */
        private val smartAlarmAudio = IBandItemViewModel<Any>(SettingsParser.AAN, SettingsViewType.DROPDOWN_STRING_AUDIO)
        private val smartAlarmVibrationLeft = IBandItemViewModel<Any>(SettingsParser.AVL, SettingsViewType.SLIDER)
        private val smartAlarmVibrationRight = IBandItemViewModel<Any>(SettingsParser.AVR, SettingsViewType.SLIDER)
        private val smartAlarmLightLeft = IBandItemViewModel<Any>(SettingsParser.ALL, SettingsViewType.COLOR_SLIDER, 0)
        private val smartAlarmLightRight = IBandItemViewModel<Any>(SettingsParser.ALR, SettingsViewType.COLOR_SLIDER, 0)
        private val smartAlarmBuzzLeft = IBandItemViewModel<Any>(SettingsParser.ABL, SettingsViewType.SLIDER)
        private val smartAlarmBuzzRight = IBandItemViewModel<Any>(SettingsParser.ABR, SettingsViewType.SLIDER)
        private val smartAlarmPulseOnset = IBandItemViewModel<Any>(SettingsParser.APO, SettingsViewType.STEPPED_SLIDER, 10)
        private val smartAlarmPulseFade = IBandItemViewModel<Any>(SettingsParser.APF, SettingsViewType.STEPPED_SLIDER, 10)
        private val smartAlarmTimeOn = IBandItemViewModel<Any>(SettingsParser.ATO, SettingsViewType.STEPPED_SLIDER, 10)
        private val smartAlarmTimeFade = IBandItemViewModel<Any>(SettingsParser.ATF, SettingsViewType.STEPPED_SLIDER, 10)
        private val smartAlarmTimeSpan = IBandItemViewModel<Any>(SettingsParser.ATS, SettingsViewType.STEPPED_SLIDER, 10)
        private val smartAlarmAlert = IBandItemViewModel<Any>(SettingsParser.AAT, SettingsViewType.TIME_PICKER)
        /**
         * FixedPickerData maps each selectable integer to its display label and carries one unit
         * label for all of them; here the choices are 15, 20, 30 and 40, in minutes.
         */
        private val smartAlarmWakeBefore = IBandItemViewModel<Any>(SettingsParser.AWB, SettingsViewType.DROPDOWN_FIXED_PICKER, FixedPickerData(mapOf(Pair(15, "15"), Pair(20, "20"), Pair(30, "30"), Pair(40, "40")), "minutes"))
        /**
         * Zero is a selectable choice for this picker and for the nap picker below, unlike the
         * before-wake and heart-smart pickers.
         */
        private val smartAlarmWakeAfter = IBandItemViewModel<Any>(SettingsParser.AWA, SettingsViewType.DROPDOWN_FIXED_PICKER, FixedPickerData(mapOf(Pair(0, "0"), Pair(10, "10"), Pair(15, "15"), Pair(20, "20")), "minutes"))
        private val smartAlarmHeartAlarm = IBandItemViewModel<Any>(SettingsParser.AHA, SettingsViewType.TOGGLE_ON_OFF)
        /**
         * In every pair shown, the label is the key written as text, so an added choice should
         * keep the key and label matched.
         */
        private val smartAlarmHeartSmart = IBandItemViewModel<Any>(SettingsParser.AHS, SettingsViewType.DROPDOWN_FIXED_PICKER, FixedPickerData(mapOf(Pair(10, "10"), Pair(15, "15"), Pair(20, "20"), Pair(30, "30")), "minutes"))
        private val smartAlarmHeartNap = IBandItemViewModel<Any>(SettingsParser.AHN, SettingsViewType.DROPDOWN_FIXED_PICKER, FixedPickerData(mapOf(Pair(0, "0"), Pair(3, "3"), Pair(5, "5"), Pair(10, "10")), "minutes"))

        /**
         * Returns the largest group, with eighteen entries when identifiers are distinct, built
         * the same way as the other two getters.
         */
        fun getSmartAlarmItems(context: Context, developerMode: Boolean): Map<String, IBandItemViewModel<Any>> {

            val smartAlarmItems = HashMap<String, IBandItemViewModel<Any>>()

            // Only this group's shared audio item is touched here; the other two audio items keep
            // whatever their own getters last set.
            smartAlarmAudio.viewTypeValue = if (developerMode) AudioNames(context).developerModeAllAudio else AudioNames(context).smartAlarmAudio

            smartAlarmItems.put(smartAlarmAudio.ibandItem.identifier, smartAlarmAudio)
            smartAlarmItems.put(smartAlarmVibrationLeft.ibandItem.identifier, smartAlarmVibrationLeft)
            smartAlarmItems.put(smartAlarmVibrationRight.ibandItem.identifier, smartAlarmVibrationRight)
            smartAlarmItems.put(smartAlarmLightLeft.ibandItem.identifier, smartAlarmLightLeft)
            smartAlarmItems.put(smartAlarmLightRight.ibandItem.identifier, smartAlarmLightRight)
            smartAlarmItems.put(smartAlarmBuzzLeft.ibandItem.identifier, smartAlarmBuzzLeft)
            smartAlarmItems.put(smartAlarmBuzzRight.ibandItem.identifier, smartAlarmBuzzRight)
            smartAlarmItems.put(smartAlarmPulseOnset.ibandItem.identifier, smartAlarmPulseOnset)
            smartAlarmItems.put(smartAlarmPulseFade.ibandItem.identifier, smartAlarmPulseFade)
            smartAlarmItems.put(smartAlarmTimeOn.ibandItem.identifier, smartAlarmTimeOn)
            smartAlarmItems.put(smartAlarmTimeFade.ibandItem.identifier, smartAlarmTimeFade)
            smartAlarmItems.put(smartAlarmTimeSpan.ibandItem.identifier, smartAlarmTimeSpan)
            smartAlarmItems.put(smartAlarmAlert.ibandItem.identifier, smartAlarmAlert)
            smartAlarmItems.put(smartAlarmWakeBefore.ibandItem.identifier, smartAlarmWakeBefore)
            smartAlarmItems.put(smartAlarmWakeAfter.ibandItem.identifier, smartAlarmWakeAfter)
            smartAlarmItems.put(smartAlarmHeartAlarm.ibandItem.identifier, smartAlarmHeartAlarm)
            smartAlarmItems.put(smartAlarmHeartSmart.ibandItem.identifier, smartAlarmHeartSmart)
            smartAlarmItems.put(smartAlarmHeartNap.ibandItem.identifier, smartAlarmHeartNap)

            return smartAlarmItems
        }

    }

}

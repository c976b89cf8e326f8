package com.telnetro.ibandplus.statistics

import com.telnetro.ibandplus.data.model.SleepStatisticQuantity

/**
 * Mutable holder for one trend entry. Every field has a default, so a new instance can be read
 * before any setter runs.
 */
class TrendsStatModel {
    private var timestamp: Long = 0
    /**
     * Built from a fixed string instead of being nullable, so getSleepQuantity never returns null.
     */
    private var sleepQuantity: SleepStatisticQuantity = SleepStatisticQuantity("100;0;0;0;0")
    private var averageDuration: Long = 0
    private var averageHeartRate: Double = 0.0
    private var averageBodyTemperature: Double = 0.0
    private var averageSleepQuality: Int = 0
    /**
     * Starts as false; an entry counts as empty only after setEmpty(true) is called.
     */
    private var isEmpty: Boolean = false

    fun getTimestamp() = timestamp

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun getSleepQuantity() = sleepQuantity

    fun setSleepQuantity(sleepQuantity: SleepStatisticQuantity) {
        this.sleepQuantity = sleepQuantity
    }

    fun getAverageDuration() = averageDuration

    fun setAverageDuration(averageDuration: Long) {
        this.averageDuration = averageDuration
    }

    fun getAverageHeartRate() = averageHeartRate

    fun setAverageHeartRate(averageHeartRate: Double) {
        this.averageHeartRate = averageHeartRate
    }

    fun getAverageBodyTemperature() = averageBodyTemperature

    fun setAverageBodyTemperature(averageBodyTemperature: Double) {
        this.averageBodyTemperature = averageBodyTemperature
    }

    fun getAverageSleepQuality() = averageSleepQuality

    fun setAverageSleepQuality(averageSleepQuality: Int) {
        this.averageSleepQuality = averageSleepQuality
    }

    fun isEmpty() = isEmpty

    fun setEmpty(empty: Boolean) {
        isEmpty = empty
    }


}

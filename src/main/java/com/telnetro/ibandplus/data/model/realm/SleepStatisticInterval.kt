package com.telnetro.ibandplus.data.model.realm

import com.telnetro.ibandplus.ble.parser.ResponseParser
import com.telnetro.ibandplus.data.DataInitException
import io.realm.RealmObject
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error

/**
 * Class used to represent the statistics per sleep interval received from the band.
 *
 * Format after stripping the markers: timestamp (10 digits) directly followed by the sleep state digit,
 * then heart rate and body temperature, separated by commas.
 *
 * @property id ID of the entry (-1 by default)
 * @property timestamp
 * @property sleepState
 * @property heartRate
 * @property bodyTemperatureCelsius
 */
open class SleepStatisticInterval @JvmOverloads constructor(
    value: String? = null
) : RealmObject(), AnkoLogger {

    var id: Int = -1
    var timestamp: Long = 0
    var sleepState: Int = 0
    var heartRate: Int = 0
    var bodyTemperatureCelsius: Double = 0.0

    /**
     * Transforms the BLE response to a [SleepStatisticInterval] object
     * @param value raw BLE response
     */
    init {
        if (value != null) {
            // Removes every occurrence of the markers, not just those at the ends.
            val cleanValue = value
                .replace("#", "")
                .replace("^", "")
                .replace("~", "")
                .replace("SSD", "")

            // Anchored on both ends, so any leftover character fails the match. The timestamp is
            // fixed at 10 digits, which is how the state digit that follows it can be told apart.
            // For example, "15000000002,72,36.5" gives timestamp 1500000000, state 2, heart rate
            // 72 and 36.5 °C. The temperature must contain a decimal point.
            val regex = Regex("^(\\d{10})(\\d),(\\d{1,3}),(\\d+\\.\\d+)$")
            val matchResult = regex.find(cleanValue)

            val result = matchResult?.groupValues
            if (result == null) {
                error("Could not find group")
                throw DataInitException("Could not find group with regex")
            }

            // groupValues holds the whole match at index 0 followed by the four groups, hence 5.
            if (result.size == 5) {
                try {
                    timestamp = ResponseParser.parseToLong(result[1])
                    sleepState = ResponseParser.parseToInt(result[2])
                    heartRate = ResponseParser.parseToInt(result[3])
                    bodyTemperatureCelsius = ResponseParser.parseToDouble(result[4])
                } catch (e: Exception) {
                    error("Error parsing value to SleepStatisticInterval", e)
                    throw DataInitException("Error parsing value to SleepStatisticInterval: $e")
                }
            } else {
                error("Sleep statistics error occurred! Response value != 5")
                throw DataInitException("Sleep statistics interval error occurred! Response value != 5")
            }
        }

        // A null value leaves every field at its default. This is the no-argument path that
        // @JvmOverloads provides for Realm.
        id = -1
    }

    override fun toString(): String {
        return "SleepStatisticInterval(id=$id, timestamp=$timestamp, sleepState=$sleepState, heartRate=$heartRate, bodyTemperatureCelsius=$bodyTemperatureCelsius)"
    }
}

/*
 * Labels a chart axis with hours of the day, treating each axis value as a number of hours after a
 * start instant in the device's default time zone.
 */
package com.telnetro.ibandplus.statistics.formatters

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

class HourValueFormatter(startMs: Long) : IAxisValueFormatter, AnkoLogger {

    var startLocalDateTime: LocalDateTime?

    init {
        this.startLocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(startMs), ZoneId.systemDefault())
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Fractions are truncated, so 2.7 adds two hours; an 11 p.m. start with value 2 shows hour
        // 1.
        val upcomingDateTime = startLocalDateTime?.plusHours(value.toLong())
        val currentHour = upcomingDateTime?.hour

        info("startLocalDateTime: $startLocalDateTime currentHour: $currentHour")
        return "$currentHour"

    }
}

/*
 * Turns an x index on a trend chart into a date label by adding that many days, weeks or months to
 * a start timestamp. Both properties must be set before the chart draws; startTimestamp is in
 * seconds, and dates are computed in UTC.
 */
package com.telnetro.ibandplus.statistics.graph.trend

import com.telnetro.ibandplus.statistics.TrendsManager
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.util.Locale
import org.jetbrains.anko.AnkoLogger
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class TrendGraphXAxisValueFormatter: IAxisValueFormatter, AnkoLogger {

    var startTimestamp: Long = 0
    /**
     * UNKNOWN falls through to the else branch, which labels every point "###".
     */
    var period: Int = TrendGraphPeriod.UNKNOWN

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        // Gives empty labels at the axis bounds, which are -1 and xMax in the configurator's
        // layout.
        if(value == axis.axisMinimum || value == axis.axisMaximum) return ""
        val manager = TrendsManager()
        // Converts seconds to milliseconds and works in UTC rather than the device time zone.
        val dateTime = DateTime(startTimestamp * 1000, DateTimeZone.UTC)
        return when (period) {
            TrendGraphPeriod.DAILY -> {
                // value is truncated to an Int, so 2.0 on a daily chart gives the weekday
                // abbreviation and the day of month two days after the start, split over two
                // lines.
                dateTime.plusDays(value.toInt()).toString(DateTimeFormat.forPattern("EEE\ndd")).uppercase(Locale.getDefault())
            }
            TrendGraphPeriod.WEEKLY -> {
                val newDateTime = dateTime.plusWeeks(value.toInt())
                // The shifted date goes to TrendsManager in seconds, and the results come back in
                // seconds, so both are converted back to UTC DateTimes for printing.
                val weekStart = DateTime(manager.startOfWeek(newDateTime.millis / 1000) * 1000, DateTimeZone.UTC)
                val weekEnd = DateTime(manager.endOfWeek(newDateTime.millis / 1000) * 1000, DateTimeZone.UTC)

                val formatter = DateTimeFormat.forPattern("dd MMM")

                // Builds three lines: start day and month, a dash, then end day and month, all
                // uppercased.
                return "${formatter.print(weekStart).uppercase(Locale.getDefault())}\n-\n${formatter.print(weekEnd).uppercase(Locale.getDefault())}"
            }
            TrendGraphPeriod.MONTHLY -> {
                dateTime.plusMonths(value.toInt()).toString(DateTimeFormat.forPattern("MMM")).uppercase(Locale.getDefault())
            }
            else -> {
                "###"
            }
        }
    }

}

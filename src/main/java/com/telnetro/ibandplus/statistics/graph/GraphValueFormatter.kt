/*
 * Formats the value printed on each chart entry as an English-locale decimal with a fixed number
 * of fraction digits, ignoring the entry, data set index and viewport.
 */
package com.telnetro.ibandplus.statistics.graph

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class GraphValueFormatter(
    private var fractionDigits: Int = 1
) : IValueFormatter {
    override fun getFormattedValue(value: Float, entry: Entry, dataSetIndex: Int, viewPortHandler: ViewPortHandler): String {
        val formatter = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat

        // Two digits turn 5 into "5.00".
        formatter.minimumFractionDigits = fractionDigits
        formatter.maximumFractionDigits = fractionDigits

        return formatter.format(value)
    }
}

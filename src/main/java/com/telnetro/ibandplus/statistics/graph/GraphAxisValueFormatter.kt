/*
 * Formats axis values as English-locale decimals with a fixed number of fraction digits, building
 * a new formatter on each call.
 */
package com.telnetro.ibandplus.statistics.graph

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class GraphAxisValueFormatter(
    private var fractionDigits: Int = 1
) : IAxisValueFormatter {

    override fun getFormattedValue(value: Float, axis: AxisBase): String {
        val formatter = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat

        // With one digit, 3 prints as "3.0" and 2.46 as "2.5".
        formatter.minimumFractionDigits = fractionDigits
        formatter.maximumFractionDigits = fractionDigits

        return formatter.format(value)
    }
}

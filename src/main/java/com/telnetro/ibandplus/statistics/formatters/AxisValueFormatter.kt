/*
 * Turns chart axis values into upper-cased labels from a map.
 */
package com.telnetro.ibandplus.statistics.formatters

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import org.jetbrains.anko.AnkoLogger

class AxisValueFormatter(
    val labels: HashMap<Float, String>
) : IAxisValueFormatter, AnkoLogger {

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        // Lookup needs an exact float key; a missing value yields an empty label.
        return labels[value]?.toUpperCase() ?: ""
    }
}

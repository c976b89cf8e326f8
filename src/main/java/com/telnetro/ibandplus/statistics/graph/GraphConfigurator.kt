/*
 * Styles a combined chart for display only, with touch, legend, description and right axis turned
 * off, a left axis fixed from 0 to 6 and a bottom x axis in white text. calculateBackgroundDataSet
 * then builds a filled line data set that shades every other one-unit band across the chart's full
 * height with a gradient. It reads the left axis maximum as that height, so configureGraph is
 * expected to run first, and it replaces the x axis range set here.
 */
package com.telnetro.ibandplus.statistics.graph

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.telnetro.ibandplus.R
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

open class GraphConfigurator {

    fun configureGraph(
        context: Context,
        chart: CombinedChart
    ) {
        val font: Typeface? = ResourcesCompat.getFont(context, R.font.muli_extrabold)

        chart.setDrawGridBackground(false)
        chart.setTouchEnabled(false)
        chart.legend.isEnabled = false
        chart.description = null

        chart.axisLeft.setDrawGridLines(true)
        chart.axisLeft.isEnabled = true
        chart.axisLeft.granularity = 1.0f
        chart.axisLeft.axisMinimum = 0.0f
        chart.axisLeft.axisMaximum = 6.0f
        chart.axisLeft.textColor = Color.WHITE
        chart.axisLeft.typeface = font
        chart.axisLeft.axisLineWidth = 0.4f
        chart.axisLeft.axisLineColor = ContextCompat.getColor(context, R.color.graph_axis)
        chart.axisLeft.gridColor = chart.axisLeft.axisLineColor

        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.axisMinimum = 0.0f
        chart.xAxis.textColor = Color.WHITE
        chart.xAxis.typeface = font
        chart.xAxis.granularity = 1.0f //don't show labels in between

        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        chart.axisRight.setDrawGridLines(false)
        chart.axisRight.isEnabled = false
    }

    /**
     * Background data set whose filled area alternates between the top and the bottom
     * of the left axis at every x step, drawn with a gradient fill.
     */
    open fun calculateBackgroundDataSet(
        context: Context,
        chart: CombinedChart,
        xMax: Int = 10
    ): LineDataSet {

        val lowestYValue = 0.0f
        chart.xAxis.axisMinimum = 0.0f
        chart.xAxis.axisMaximum = xMax.toFloat()
        // Forcing a count of xMax + 1 places one label on each integer step: for the default 10,
        // labels 0 to 10.
        chart.xAxis.setLabelCount(xMax + 1, true)

        val maxYValue = chart.axisLeft.axisMaximum
        val lineDataSetValues: ArrayList<Entry> = ArrayList()

        // starting point
        lineDataSetValues.add(Entry(0.0f, maxYValue))

        // lines to draw gradient background
        for (i in 1..xMax) {
            lineDataSetValues.apply {
                // Two entries share each x, giving a vertical jump, so the area under the line is
                // full from 0 to 1, empty from 1 to 2, full from 2 to 3, and so on.
                add(Entry(i.toFloat(), if (i % 2 == 1) maxYValue else 0f))
                add(Entry(i.toFloat(), if (i % 2 == 1) 0f else maxYValue))
            }
        }

        // last point
        lineDataSetValues.add(
            Entry(
                xMax.toFloat(),
                if (xMax % 2 == 1) maxYValue else lowestYValue
            )
        )

        // The list holds 2 * xMax + 2 entries, 22 for xMax = 10; with an even xMax the closing
        // point returns the line to 0.
        val lineDataSet = LineDataSet(lineDataSetValues, null)
        // Transparent line so only the gradient fill is visible.
        lineDataSet.setColor(Color.TRANSPARENT)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setDrawFilled(true)
        lineDataSet.fillDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.bg_chart_gradient
        )
        lineDataSet.setDrawValues(false)

        return lineDataSet
    }
}

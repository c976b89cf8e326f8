/*
 * Builds the alternating background bands behind a trend chart as a filled step line with a hidden
 * outline, and fixes the x axis range around them. The band height comes from the chart's current
 * left-axis maximum, so callers set the y range before calling this.
 */
package com.telnetro.ibandplus.statistics.graph.trend

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.statistics.graph.GraphConfigurator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

class TrendGraphConfigurator: GraphConfigurator() {
    override fun calculateBackgroundDataSet(
        context: Context,
        chart: CombinedChart,
        xMax: Int
    ): LineDataSet {
        val range = chart.axisLeft.axisMaximum
        // In order for x-axis labels to center on bar width, each bar edge is drawn
        // at index - axisLabelOffset, stepping between zero and the axis maximum
        val entries = mutableListOf<Entry>()
        val axisLabelOffset = 0.5f
        // Left anchor at x -1.5 with height 0, one slot before the first band.
        val bgXMin = Entry(-(axisLabelOffset + 1), 0f)
        entries.add(bgXMin)
        // Each slot i adds two points at the same x, i - 0.5, which forms a vertical jump. With
        // range 100 and xMax 3 this gives (-1.5,0), (-0.5,0), (-0.5,100), (0.5,100), (0.5,0),
        // (1.5,0), (1.5,100), so slots 0 and 2 are filled and slot 1 stays empty.
        for(i in 0 until xMax) {
            // Set opacity to opaque for even indices, transparent for odd indices
            val leftHeight = if (i % 2 == 1) range else 0f
            val rightHeight = if (i % 2 == 1) 0f else range
            val leftBarBg = Entry(i.toFloat() - axisLabelOffset, leftHeight)
            val rightBarBg = Entry(i.toFloat() - axisLabelOffset, rightHeight)
            entries.add(leftBarBg)
            entries.add(rightBarBg)
        }
        // Add right bounding Entry
        if(entries.size % 2 == 1) {
            // The list holds 1 + 2 * xMax entries, which is odd, so this closing point is
            // appended; for xMax 3 it is (2.5, 100), which ends the last band at the top.
            val fullBar = xMax.toFloat()
            val backgroundBarCoord = if(xMax % 2 == 1) range else 0f

            entries.add(Entry(fullBar - axisLabelOffset, backgroundBarCoord))
        }

        return LineDataSet(entries,null).apply {
            this.highlightLineWidth = 0f
            this.lineWidth = 0f
            this.color = Color.TRANSPARENT
            this.setDrawCircles(false)
            this.setDrawCircleHole(false)
            // Only the fill shows: zero line width and a transparent color hide the outline, and
            // the gradient drawable paints the area under the steps.
            this.setDrawFilled(true)
            this.fillDrawable = ContextCompat.getDrawable(context, R.drawable.bg_chart_gradient)
            this.setDrawValues(false)
        }.also {
            // The axis runs from -1 to xMax, which cuts off half of the -1.5 anchor slot; the
            // formatter returns empty labels at these two bounds.
            chart.xAxis.axisMinimum = -(axisLabelOffset + .5f)
            chart.xAxis.axisMaximum = xMax.toFloat()
            chart.xAxis.labelCount = 7
            chart.xAxis.textSize = 7f
        }
    }

}

/*
 * Shows averaged sleep-phase shares as one horizontal stacked bar with a custom legend.
 * Construction inflates the layout and then styles the chart named horizontal once, hiding axes,
 * grid and touch handling. Each build call averages the non-empty stats per phase, fills the last
 * stack with the remainder up to 100, and replaces the chart's data and legend. Developer mode
 * splits NREM into light and deep sleep, giving five stacks instead of four.
 */
package com.telnetro.ibandplus.statistics.graph.trend

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.statistics.TrendsStatModel
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import kotlinx.android.synthetic.main.view_sleep_line.view.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class SleepLineTrendGraph @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle),
    AnkoLogger {

    init {
        // Inflation must come before initGraph, since the synthetic horizontal view exists only
        // once the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_sleep_line, this, true)
        initGraph()
    }

    private fun initGraph() {
        val muli = ResourcesCompat.getFont(context, R.font.muli_extrabold)

        horizontal.setDrawGridBackground(false)

        horizontal.description.isEnabled = false

        // scaling can now only be done on x- and y-axis separately
        horizontal.setPinchZoom(false)

        horizontal.setDrawBarShadow(false)

        horizontal.setDrawValueAboveBar(false)
        horizontal.setHighlightFullBarEnabled(false)

        val l = horizontal.legend
        l.typeface = muli
        horizontal.legend.form = Legend.LegendForm.CIRCLE
        horizontal.legend.textColor = Color.WHITE
        horizontal.legend.isWordWrapEnabled = true

        val xAxis = horizontal.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        horizontal.xAxis.setDrawAxisLine(false)
        horizontal.xAxis.setDrawGridLines(false)
        horizontal.xAxis.setEnabled(false)
        horizontal.xAxis.setDrawLabels(false)
        horizontal.xAxis.setMultiLineLabel(true)

        // Both value axes start at 0 so the bar is not offset; the right one also stops at 100,
        // matching the percentage scale that build binds the data set to.
        horizontal.axisLeft.setDrawAxisLine(false)
        horizontal.axisLeft.setDrawGridLines(false)
        horizontal.axisLeft.axisMinimum = 0f
        horizontal.axisLeft.setDrawLabels(false)

        horizontal.axisRight.setDrawAxisLine(false)
        horizontal.axisRight.setDrawGridLines(false)
        horizontal.axisRight.axisMinimum = 0f
        horizontal.axisRight.axisMaximum = 100f
        horizontal.axisRight.setDrawLabels(false)

        // With touch off the chart is display-only, with no highlighting, dragging or zooming.
        horizontal.setTouchEnabled(false)

    }

    fun build(stats: List<TrendsStatModel>, period: Int, developerMode: Boolean) {
        // With no stats, or only empty ones, the chart keeps whatever data it already shows.
        if (stats.all { it.isEmpty }) {
            return
        }

        // Averages divide by the non-empty count only, so empty stats do not pull shares down;
        // after the early return this count is at least 1.
        val filteredStats = stats.filter { !it.isEmpty }
        val size = filteredStats.size.toFloat()

        val quantities = filteredStats.map { it.sleepQuantity }

        val colors: List<Int> = if (developerMode) {
            listOf(ContextCompat.getColor(context, R.color.statistics_awake),
                ContextCompat.getColor(context, R.color.statistics_rem),
                ContextCompat.getColor(context, R.color.statistics_light_sleep),
                ContextCompat.getColor(context, R.color.statistics_deep_sleep),
                ContextCompat.getColor(context, R.color.statistics_unknown))
        } else {
            listOf(ContextCompat.getColor(context, R.color.statistics_awake),
                ContextCompat.getColor(context, R.color.statistics_rem),
                ContextCompat.getColor(context, R.color.statistics_nrem),
                ContextCompat.getColor(context, R.color.statistics_unknown))
        }

        // Average share per sleep phase; the last slot is filled with the remainder up to 100
        val value = if (developerMode) {
            // Each stat's mapping must hold keys 1 to 4, or the !! operator throws. Example: awake
            // shares of 10 and 20 across two stats average to 15.
            val awake = quantities.map { it.mapping[1]!! }.sum() / size
            val rem = quantities.map { it.mapping[2]!! }.sum() / size
            val light = quantities.map { it.mapping[3]!! }.sum() / size
            val deep = quantities.map { it.mapping[4]!! }.sum() / size
            floatArrayOf(awake, rem, light, deep, 0f)
        } else {
            val awake = quantities.map { it.mapping[1]!! }.sum() / size
            val rem = quantities.map { it.mapping[2]!! }.sum() / size
            // NREM adds the averaged light and deep shares, so light 40 and deep 20 give nrem 60.
            val nrem = (quantities.map { it.mapping[3]!! }.sum().toFloat() + quantities.map { it.mapping[4]!! }.sum()) / size
            floatArrayOf(awake, rem, nrem, 0f)
        }

        if (developerMode) {
            // The sum includes the 0 placeholder in the last slot, so the remainder is exact: 15 +
            // 20 + 60 leaves 5 for the unknown stack. Averages above 100 make it negative.
            value[4] = 100 - value.sum()
        } else {
            value[3] = 100 - value.sum()
        }

        val values = ArrayList<BarEntry>()

        info("size: $value")
        if (developerMode) {
            // A float array makes a single stacked entry, each element a segment coloured by the
            // same index in colors.
            values.add(BarEntry(4F, value))
        } else {
            values.add(BarEntry(3F, value))
        }

        // The legend covers every slot except the last remainder, so the unknown share shows in
        // the bar but not in the legend.
        val legend: Array<LegendEntry> = if (developerMode) {
            arrayOf(LegendEntry(percentage(R.string.statistics_graph_awake, value[0]),
                Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[0]), LegendEntry(percentage(R.string.statistics_graph_rem, value[1]),
                Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[1]),
                LegendEntry(percentage(R.string.statistics_graph_light_sleep, value[2]), Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[2]),
                LegendEntry(percentage(R.string.statistics_graph_deep_sleep, value[3]), Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[3]))
        } else {
            arrayOf(LegendEntry(percentage(R.string.statistics_graph_awake, value[0]),
                Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[0]), LegendEntry(percentage(R.string.statistics_graph_rem, value[1]),
                Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[1]),
                LegendEntry(percentage(R.string.statistics_graph_nrem, value[2]), Legend.LegendForm.CIRCLE, 8f, 1f, null, colors[2]))
        }
        horizontal.legend.setCustom(legend)

        val set1 = BarDataSet(values, null)
        set1.setDrawIcons(false)
        // On the right axis, whose range is 0 to 100, a stacked total of 100 spans the full chart
        // width.
        set1.axisDependency = YAxis.AxisDependency.RIGHT
        set1.colors = colors
        set1.setDrawValues(false)

        val data = BarData(set1)
        data.barWidth = 0.4f

        horizontal.data = data
        // Redraws the chart so the new data and legend appear at once.
        horizontal.invalidate()
    }

    /**
     * Puts the label on one line and the share below it; toInt truncates, so 15.7 shows as 15%.
     */
    fun percentage(stringResId: Int, percentage: Float) = "${context.getString(stringResId)}\n${percentage.toInt()}%"
}

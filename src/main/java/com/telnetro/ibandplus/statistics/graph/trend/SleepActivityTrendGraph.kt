/*
 * Shows sleep per stat as stacked bars in a custom LinearLayout. Each bar's height is the stat's
 * average duration in hours, split by the percentage entries 0 to 4 of its sleep quantity mapping.
 * Entries 4 and 3 are merged unless developer mode is on. The title row shows the average duration
 * over non-empty stats. The constructor inflates the layout, binds the title and configures the
 * chart once, and build fills both.
 */
package com.telnetro.ibandplus.statistics.graph.trend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.databinding.ItemStatisticsTitleBinding
import com.telnetro.ibandplus.statistics.TrendsStatModel
import com.telnetro.ibandplus.statistics.viewmodel.StatisticTitleViewModel
import com.telnetro.ibandplus.util.TimeUtil
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData

import java.util.Date

import kotlin.math.ceil

import kotlinx.android.synthetic.main.view_graph_trend_sleep_activity.view.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class SleepActivityTrendGraph : LinearLayout, AnkoLogger {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_trend_sleep_activity, this, true)
        binding = DataBindingUtil.bind(findViewById(R.id.title))
        configurator.configureGraph(context, chart)
    }

    private val configurator = TrendGraphConfigurator()

    private var binding: ItemStatisticsTitleBinding? = null

    fun build(stats: List<TrendsStatModel>, period: Int, developerMode: Boolean) {
        if (period == TrendGraphPeriod.TOTAL) {
            chart.visibility = View.GONE
        } else {
            chart.visibility = View.VISIBLE
        }
        val entries = mutableListOf<FloatArray>()
        // Every stat gets a bar, empty ones included, so a bar's x position is its index in stats.
        stats.forEach { stat ->
            val totalDuration = stat.averageDuration
            val durationInHours = totalDuration / 3600f
            // Keys 0 to 4 must all be present, or the !! below throws. For example, 28800 s is 8
            // h, and with key 4 at 20 and key 3 at 30 the merged first segment is (0.2 + 0.3) × 8
            // = 4 h. When the five percentages add up to 100, the stack totals 8 h.
            val sleepTotals = stat.sleepQuantity.mapping

            // Stage percentages scaled to hours, stacked from key 4 down to key 0
            val values = if (developerMode) {
                floatArrayOf(
                    (sleepTotals[4]!!.toInt() / 100f) * durationInHours,
                    (sleepTotals[3]!!.toInt() / 100f) * durationInHours,
                    (sleepTotals[2]!!.toInt() / 100f) * durationInHours,
                    (sleepTotals[1]!!.toInt() / 100f) * durationInHours,
                    (sleepTotals[0]!!.toInt() / 100f) * durationInHours
                )
            } else {
                floatArrayOf(
                    ((sleepTotals[4]!!.toInt() / 100f) + (sleepTotals[3]!!.toInt() / 100f)) * durationInHours,
                    (sleepTotals[2]!!.toInt() / 100f) * durationInHours,
                    (sleepTotals[1]!!.toInt() / 100f) * durationInHours,
                    (sleepTotals[0]!!.toInt() / 100f) * durationInHours
                )
            }

            entries.add(values)

            // The timestamp is treated as seconds and scaled to milliseconds for Date.
            info("statDate:  ${TimeUtil.getFormatter("E dd/MM/yy").format(Date(1000 * stat.timestamp))} durationInHours: $durationInHours")
        }

        val durations = stats.filter { !it.isEmpty }.map { it.averageDuration }
        // Empty stats are left out, so 28800 and 25200 average to 27000. If all are empty the
        // division is 0/0, giving NaN, which toLong() turns into 0.
        val averageDuration = (durations.sum().toFloat() / durations.size).toLong()
        val title = context.getString(R.string.statistics_graph_title_sleep_activity)
        val averageLabel = context.getString(R.string.statistics_graph_average)
        // averageDuration is in seconds (the bars divide it by 3600), so the multiplication by
        // 1000 passes milliseconds.
        val average = TimeUtil().formatDuration(averageDuration * 1000)
        val titleModel = StatisticTitleViewModel(
            title, true, averageLabel, average)
        binding?.title = titleModel

        var maxValue = 0f
        var valueIndex = 0
        // maxValue keeps the tallest stacked total for the y-axis.
        val barEntries = entries.map {
            maxValue = maxOf(maxValue, it.sum())
            BarEntry(valueIndex++.toFloat(), it)
        }

        // Colors pair with stack segments by index, so each list matches its value array in size:
        // five in developer mode, four otherwise.
        val colors = if (developerMode) {
            listOf(
                ContextCompat.getColor(context, R.color.statistics_deep_sleep),
                ContextCompat.getColor(context, R.color.statistics_light_sleep),
                ContextCompat.getColor(context, R.color.statistics_rem),
                ContextCompat.getColor(context, R.color.statistics_awake),
                ContextCompat.getColor(context, R.color.statistics_unknown_transparent)
            )
        } else {
            listOf(
                ContextCompat.getColor(context, R.color.statistics_nrem),
                ContextCompat.getColor(context, R.color.statistics_rem),
                ContextCompat.getColor(context, R.color.statistics_awake),
                ContextCompat.getColor(context, R.color.statistics_unknown_transparent)
            )
        }
        val dataSet = BarDataSet(barEntries, "")
        dataSet.colors = colors
        dataSet.setDrawValues(false)

        val barData = BarData(dataSet)
        // Bars sit one x unit apart, so a width of 0.1 leaves thin bars with wide gaps.
        barData.barWidth = 0.1f

        val leftAxis = chart.axisLeft
        leftAxis.axisMinimum = 0f
        // Rounds the top up to a whole hour and forces one label per hour. A tallest bar of 7.4 h
        // gives a 0 to 8 axis with 9 labels, and if every total is 0 there is one label.
        leftAxis.axisMaximum = ceil(maxValue)
        val labelCount = (leftAxis.axisMaximum.toInt() - leftAxis.axisMinimum.toInt()) + 1
        leftAxis.setLabelCount(labelCount, true)

        val itemCount = stats.size
        val backgroundDataset = configurator.calculateBackgroundDataSet(context, chart, itemCount)

        val xAxisFormatter = TrendGraphXAxisValueFormatter()
        // stats.first() throws on an empty list, so build needs at least one stat.
        xAxisFormatter.startTimestamp = stats.first().timestamp
        xAxisFormatter.period = period
        chart.xAxis.valueFormatter = xAxisFormatter
        chart.xAxis.setMultiLineLabel(true)
        chart.extraBottomOffset = 30f

        val combinedData = CombinedData()
        // The line data holds only the background series; the bars join through the second setData
        // call.
        val lineData = LineData(backgroundDataset)
        combinedData.setData(lineData)
        combinedData.setData(barData)

        chart.data = combinedData

        chart.invalidate()
    }
}

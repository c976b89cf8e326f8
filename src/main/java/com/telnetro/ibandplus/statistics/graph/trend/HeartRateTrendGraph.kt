/*
 * Shows an average heart-rate trend as a custom LinearLayout. It has a title row with the rounded
 * average of the non-empty stats, and a smoothed line with one point per non-empty stat drawn with
 * a background series sized to the whole stats list. The constructor inflates the layout, binds
 * the title view and sets up the chart once. Each later build call fills the title and replaces
 * the chart data.
 */
package com.telnetro.ibandplus.statistics.graph.trend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil

import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.databinding.ItemStatisticsTitleBinding
import com.telnetro.ibandplus.statistics.TrendsStatModel
import com.telnetro.ibandplus.statistics.graph.GraphValueFormatter
import com.telnetro.ibandplus.statistics.viewmodel.StatisticTitleViewModel
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.view_graph_trend_heart_rate.view.*

import org.jetbrains.anko.AnkoLogger

class HeartRateTrendGraph : LinearLayout, AnkoLogger {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * There is no primary constructor, so property initializers run before this body. That means
     * configurator already exists here, and binding's null initializer cannot overwrite the bound
     * value.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_trend_heart_rate, this, true)
        binding = DataBindingUtil.bind(findViewById(R.id.title))
        configurator.configureGraph(context, chart)
    }

    private val configurator = TrendGraphConfigurator()

    private var binding: ItemStatisticsTitleBinding? = null

    fun build(stats: List<TrendsStatModel>, period: Int) {
        // For the TOTAL period only the chart is hidden; the title and chart data are still built.
        if (period == TrendGraphPeriod.TOTAL) {
            chart.visibility = View.GONE
        } else {
            chart.visibility = View.VISIBLE
        }
        // Empty stats are left out of the average, min and max. If every stat is empty, average()
        // gives NaN and maxOrNull()/minOrNull() give null.
        val mappedStats = stats.filter { !it.isEmpty }.map { it.averageHeartRate.toFloat() }

        // Zero fraction digits rounds to a whole number with DecimalFormat's default half-even
        // mode, so 72.5 gives "72" and 73.5 gives "74".
        val formatter = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        formatter.minimumFractionDigits = 0
        formatter.maximumFractionDigits = 0
        val averageHeartRate = formatter.format(mappedStats.average())

        val title = context.getString(R.string.statistics_graph_title_heart_rate)
        val averageLabel = context.getString(R.string.statistics_graph_average)
        val average = context.getString(R.string.sleep_meditation_heartbeat_value, averageHeartRate)

        val titleModel = StatisticTitleViewModel(
                title, true, averageLabel, average)
        binding?.title = titleModel

        val maxValue = mappedStats.maxOrNull() ?: 0f
        val minValue = mappedStats.minOrNull() ?: 0f


        val lineEntries = ArrayList<Entry>()

        // The x value is the index in the full stats list, so an empty stat leaves a gap instead
        // of shifting later points. It also keeps points aligned with the background series built
        // from itemCount.
        stats.forEachIndexed { index, stat ->
            if (!stat.isEmpty) {
                lineEntries.add(Entry(index.toFloat(), stat.averageHeartRate.toFloat()))
            }
        }

        val lineDataSet = LineDataSet(lineEntries, "")
        lineDataSet.color = ContextCompat.getColor(context, R.color.progress_line)
        lineDataSet.lineWidth = 2f
        lineDataSet.setDrawValues(false)
        // A single entry has no segment to draw, so its circle is the only visible mark.
        if (mappedStats.size > 1) {
            lineDataSet.setDrawCircles(false)
        } else {
            lineDataSet.setDrawCircles(true)
        }
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.valueTextColor = ContextCompat.getColor(context, R.color.statistics_data_value)
        lineDataSet.valueTextSize = 11f
        lineDataSet.valueTypeface = ResourcesCompat.getFont(context, R.font.muli_extrabold)
        lineDataSet.valueFormatter = GraphValueFormatter(0)

        val leftAxis = chart.axisLeft
        // Pads the range by 10 on each side without going below 0: min 58 and max 92 give 48 to
        // 102, and with every stat empty the range is 0 to 10.
        leftAxis.axisMinimum = maxOf(minValue - 10f, 0f)
        leftAxis.axisMaximum = maxValue + 10f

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
        val lineData = LineData(backgroundDataset, lineDataSet)
        combinedData.setData(lineData)

        chart.data = combinedData

        chart.invalidate()
    }
}

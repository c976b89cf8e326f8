/*
 * Draws a line chart of average body temperature for each period, in Celsius or Fahrenheit, under
 * a title that shows the overall average. The TrendGraphConfigurator styles the chart once in
 * init. build then converts the stats and sets the axis range, adds background shading and an
 * x-axis label formatter, and redraws. Empty periods are left out of the line but still hold their
 * place on the x-axis.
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
import com.telnetro.ibandplus.util.TempUtil
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import org.jetbrains.anko.AnkoLogger

import kotlin.math.max

class BodyTemperatureTrendGraph(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), AnkoLogger {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Used both to set up the chart once and to build the shading data set for each period count.
     */
    private val configurator = TrendGraphConfigurator()
    private var binding: ItemStatisticsTitleBinding? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_graph_trend_body_temperature, this, true)
        binding = DataBindingUtil.bind(findViewById(R.id.title))

        val chart = findViewById<CombinedChart>(R.id.chart)
        configurator.configureGraph(context, chart)
    }

    fun build(
        stats: List<TrendsStatModel>,
        period: Int,
        tempUnit: Int
    ) {
        // For TOTAL the chart is hidden, but the title, with its average, is still computed and
        // the chart data is still set.
        if (period == TrendGraphPeriod.TOTAL) {
            val chart = findViewById<CombinedChart>(R.id.chart)
            chart.visibility = View.GONE
        } else {
            val chart = findViewById<CombinedChart>(R.id.chart)
            chart.visibility = View.VISIBLE
        }

        val tempUtil = TempUtil()

        // tempUnit 0 is Celsius, anything else Fahrenheit
        val temps =
            stats.filter { !it.isEmpty }
                .map {
                    if (tempUnit == 0) {
                        it.averageBodyTemperature
                    } else {
                        tempUtil.celsiusToFahrenheit(it.averageBodyTemperature)
                    }.toFloat()
                }
        // Kotlin's average of an empty list is NaN, so when every period is empty the title shows
        // whatever the formatter makes of NaN.
        val average = temps.average()
        val averageText =
            if (tempUnit == 0) tempUtil.formatToCelsiusString(
                average,
                1
            ) else tempUtil.formatToFahrenheitString(average, 1)

        val title = context.getString(R.string.statistics_graph_title_body_temperature)
        val averageTitle =
            context.getString(R.string.statistics_graph_average)
        val viewModel =
            StatisticTitleViewModel(title, true, averageTitle, averageText)

        binding?.title = viewModel

        // 0 is a fallback for an all-empty list, giving an axis of 0 to 1.
        val maxValue = temps.maxOrNull() ?: 0f
        val minValue = temps.minOrNull() ?: 0f

        // The x value is the index in the full stats list, including empty periods, so a gap stays
        // at its true position. The unit conversion must match the one used for temps.
        val values = stats.mapIndexedNotNull() { index, stat ->
            if (!stat.isEmpty) {
                val value =
                    if (tempUnit == 0) stat.averageBodyTemperature else tempUtil.celsiusToFahrenheit(
                        stat.averageBodyTemperature
                    )
                Entry(
                    index.toFloat(),
                    value.toFloat()
                )
            } else {
                null
            }
        }
        val dataSet = LineDataSet(values, "")
        dataSet.color = ContextCompat.getColor(context, R.color.progress_line)
        dataSet.lineWidth = 2f
        dataSet.setDrawValues(false)

        // Circles are drawn only when there are zero or one readings, since a single point gives
        // no line to draw.
        if (temps.count() > 1) {
            dataSet.setDrawCircles(false)
        } else {
            dataSet.setDrawCircles(true)
        }

        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER

        dataSet.valueTextColor = ContextCompat.getColor(context, R.color.statistics_data_value)
        dataSet.valueTextSize = 11f
        dataSet.valueTypeface = ResourcesCompat.getFont(context, R.font.muli_extrabold)
        dataSet.valueFormatter = GraphValueFormatter()

        val leftAxis = findViewById<CombinedChart>(R.id.chart).axisLeft
        // Pads the axis by one degree on each side and keeps its floor at 0. For example, readings
        // from 36.5 to 37.2 give an axis from 35.5 to 38.2.
        leftAxis.axisMinimum = max(minValue - 1f, 0f)
        leftAxis.axisMaximum = maxValue + 1f

        // The shading covers every period, empty ones included, to match the index-based x values.
        val totalPeriodCount = stats.count()
        val shadingDataSet = configurator.calculateBackgroundDataSet(
            context,
            findViewById(R.id.chart),
            totalPeriodCount
        )

        val xValueFormatter = TrendGraphXAxisValueFormatter()
        // stats must not be empty here, because first() throws on an empty list. Its timestamp
        // anchors the labels of index 0.
        val firstEntry = stats.first()
        xValueFormatter.startTimestamp = firstEntry.timestamp
        xValueFormatter.period = period

        val xAxis = findViewById<CombinedChart>(R.id.chart).xAxis
        xAxis.valueFormatter = xValueFormatter
        findViewById<CombinedChart>(R.id.chart).xAxis.setMultiLineLabel(true)
        findViewById<CombinedChart>(R.id.chart).extraBottomOffset = 30f

        // The shading set is listed before the temperature line, so it is drawn underneath it.
        val lineData = LineData(shadingDataSet, dataSet)
        val combinedData = CombinedData()
        combinedData.setData(lineData)
        findViewById<CombinedChart>(R.id.chart).data = combinedData
        findViewById<CombinedChart>(R.id.chart).invalidate()
    }
}

/*
 * Renders a sleep-quality trend as a custom LinearLayout. Construction inflates the layout, binds
 * the title view and hands the chart to a TrendGraphConfigurator for its first setup. build then
 * fills both parts: it averages the non-empty stats into the title, plots each non-empty stat's
 * quality at its index on a fixed 0–100 y axis, and puts the configurator's banded background
 * beneath that line. The x labels come from a TrendGraphXAxisValueFormatter seeded with the first
 * stat's timestamp and the period. Each build call replaces the chart data and redraws.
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
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import org.jetbrains.anko.AnkoLogger

class SleepQualityTrendGraph : LinearLayout, AnkoLogger {

    /**
     * Used twice: for the chart's initial setup in the constructor, and again in build for the
     * background bands.
     */
    private val configurator = TrendGraphConfigurator()
    /**
     * Null until the constructor binds the title view; build writes the title model through it
     * with a safe call.
     */
    private var binding: ItemStatisticsTitleBinding? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here; the layout must be inflated and attached to this
     * view before findViewById can locate the title and chart.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_trend_sleep_quality, this, true)
        binding = DataBindingUtil.bind(findViewById(R.id.title))

        val chart: CombinedChart = findViewById(R.id.chart)
        configurator.configureGraph(context, chart)
    }

    /**
     * stats must be non-empty because the x axis formatter reads stats.first(); period selects
     * both chart visibility and label style.
     */
    fun build(stats: List<TrendsStatModel>, period: Int) {
        // Period 3 hides the chart
        if(period == TrendGraphPeriod.TOTAL) findViewById<CombinedChart>(R.id.chart).visibility = View.GONE else findViewById<CombinedChart>(R.id.chart).visibility = View.VISIBLE
        // Empty stats are dropped only for the average and circle decision. If all are empty, the
        // average shown is 0.
        val statsExceptEmpties = stats.filter { !it.isEmpty }
        val qualities = statsExceptEmpties.map { it.averageSleepQuality.toFloat() }
        // Rounds to a whole number with English digits; DecimalFormat rounds half-even, so
        // qualities 70 and 75 average 72.5 and display as 72%.
        val average = NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
            this as DecimalFormat
            minimumFractionDigits = 0
            maximumFractionDigits = 0
        }.format(if (qualities.isEmpty()) 0.0 else qualities.average())
        val titleModel = StatisticTitleViewModel(
                context.getString(R.string.statistics_graph_title_sleep_quality),
                true,
                context.getString(R.string.statistics_graph_average),
                "$average%"
        )
        binding?.title = titleModel

        val yMax = 100f
        val yMin = 0f

        val yDataSetLabel = ""
        val yEntries = mutableListOf<Entry>().apply {
            stats.forEachIndexed { idx, it ->
                if(!it.isEmpty) {
                    val sleepQuality = it.averageSleepQuality.toFloat()
                    // x is the index in the full stats list, not in the filtered one, so stats [A,
                    // empty, C] plot at x 0 and 2 and the empty slot leaves a gap over its own
                    // background band.
                    this.add(Entry(idx.toFloat(), sleepQuality))
                }
            }
        }.toList()

        val yDataSet = LineDataSet(yEntries, yDataSetLabel).apply {
            this.color = ContextCompat.getColor(context, R.color.progress_line)
            this.lineWidth = 2f
            this.setDrawValues(false)
            // With zero or one non-empty value there is no line segment, so circles mark the lone
            // point; otherwise only the line is drawn.
            if(qualities.size > 1) {
                this.setDrawCircles(false)
            } else {
                this.setDrawCircles(true)
            }
            this.valueTextColor = ContextCompat.getColor(context, R.color.statistics_data_value)
            this.valueTextSize = 11f
            this.valueTypeface = ResourcesCompat.getFont(context, R.font.muli_extrabold)
            this.valueFormatter = GraphValueFormatter(0)
        }

        // Draw axes and set axis values
        findViewById<CombinedChart>(R.id.chart).axisLeft.axisMinimum = yMin
        // The y range must be set before calculateBackgroundDataSet, which reads
        // axisLeft.axisMaximum as the band height; in the other order the bands would take the
        // previous maximum.
        findViewById<CombinedChart>(R.id.chart).axisLeft.axisMaximum = yMax
        // One slot per stat, empty ones included, so bands and labels span the whole period.
        val xMax = stats.size
        val bgDataSet = configurator.calculateBackgroundDataSet(
            context = context,
            chart = findViewById(R.id.chart),
            xMax = xMax
        )

        val xAxisFormatter = TrendGraphXAxisValueFormatter()
        // The formatter adds each x index as days, weeks or months to this timestamp, so x 0 is
        // labeled with the first stat's date.
        xAxisFormatter.startTimestamp = stats.first().timestamp
        xAxisFormatter.period = period

        findViewById<CombinedChart>(R.id.chart).xAxis.valueFormatter = xAxisFormatter
        findViewById<CombinedChart>(R.id.chart).xAxis.setMultiLineLabel(true)
        // Leaves room below the chart for multi-line labels, which run to three lines for a weekly
        // range.
        findViewById<CombinedChart>(R.id.chart).extraBottomOffset = 30f

        val combinedData = CombinedData().apply {
            // The background set is listed before the quality line, so the line is drawn over the
            // bands.
            this.setData(LineData(bgDataSet, yDataSet))
        }

        findViewById<CombinedChart>(R.id.chart).data = combinedData
        // Forces a redraw with the new data and axis settings.
        findViewById<CombinedChart>(R.id.chart).invalidate()
    }

}

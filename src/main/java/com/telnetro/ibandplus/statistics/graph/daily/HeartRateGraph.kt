/*
 * Shows a day's heart-rate samples in a combined chart, with a title row that gives the average
 * and the lowest reading. The constructor inflates the layout, binds the title view and has
 * GraphConfigurator set up the chart once. build then passes the intervals to the inherited
 * setDataSet and fills the title binding. Calling build with null or an empty list returns without
 * touching the chart or the title.
 */
package com.telnetro.ibandplus.statistics.graph.daily

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.realm.SleepStatisticInterval
import com.telnetro.ibandplus.databinding.ItemStatisticsMultipleTitlesBinding
import com.telnetro.ibandplus.statistics.graph.GraphConfigurator
import com.telnetro.ibandplus.statistics.viewmodel.StatisticTitleViewModel
import com.github.mikephil.charting.charts.CombinedChart
import io.realm.RealmList
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class HeartRateGraph : DefaultGraph, AnkoLogger {

    private val TAG = "HeartRateGraph"

    private val configurator = GraphConfigurator()

    /**
     * Nullable because it is assigned only after inflation in the constructor; build writes the
     * title through it with a safe call.
     */
    private var binding: ItemStatisticsMultipleTitlesBinding? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        // Attaching the inflated layout to this view lets the title and chart ids be found right
        // after.
        LayoutInflater.from(context).inflate(
            R.layout.view_graph_daily_heart_rate,
            this,
            true
        )

        binding = DataBindingUtil.bind(findViewById(R.id.title))

        val chart = findViewById<CombinedChart>(R.id.chart)
        with(configurator) {
            configureGraph(context, chart)
        }
    }

    fun build(values: RealmList<SleepStatisticInterval>?, developerMode: Boolean) {
        if (values == null) {
            return
        }
        // first() and last() below need at least one element, and this check also covers min()!!
        // further down, which would throw on an empty list.
        if (!values.isNullOrEmpty() && values.first() != null) {

            info("num values: ${values.size} values: $values")

            val rawStartTime = values.first().timestamp
            val rawEndTime = values.last().timestamp

            // Timestamps are in seconds; the first sample is rounded down and the last up to a
            // whole UTC hour, e.g. 22:37:10 becomes 22:00:00 and 06:12:00 becomes 07:00:00, and
            // both results are only logged here.
            val startTime = DateTime(rawStartTime * 1000, DateTimeZone.UTC).hourOfDay().roundFloorCopy().millis / 1000
            val endTime = DateTime(rawEndTime * 1000, DateTimeZone.UTC).hourOfDay().roundCeilingCopy().millis / 1000

            info("startTime: $startTime")
            info("endTime: $endTime")

            setDataSet(values, 0.5, true, { interval -> interval.heartRate.toDouble() })

            // Shadows the parameter, so from here on values holds the bare heart rates.
            val values = values.map { it.heartRate }
            // max(1, size) keeps the divisor non-zero. Example: rates 60, 62 and 65 give 187 / 3 =
            // 62.33, which is rounded up to 63.
            val avgHr = values.sumByDouble { it.toDouble() }
                .div(max(1, values.size).toDouble())
            val avgHrCeil = ceil(avgHr)

            // The lowest sample is shown as the resting rate, floored at 0 so a negative reading
            // never appears; with the rates above it is 60.
            val rhr = max(values.min()!!.toInt(), 0)

            // English locale with no fraction digits, so the numbers read the same in every device
            // language, e.g. 63 rather than 63.0.
            val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
            numberFormat.minimumFractionDigits = 0
            numberFormat.maximumFractionDigits = 0

            val avgHrCeilText = numberFormat.format(avgHrCeil)
            val rhrText = numberFormat.format(rhr)

            val title = StatisticTitleViewModel(
                title = context.getString(R.string.statistics_graph_title_heart_rate),
                rightTitle = context.getString(R.string.statistics_graph_average),
                rightValue = context.getString(R.string.sleep_meditation_heartbeat_value, avgHrCeilText),
                hasRightValue = true,
                rightTitle2 = context.getString(R.string.statistics_graph_rhr),
                rightValue2 = context.getString(R.string.sleep_meditation_heartbeat_value, rhrText)
            )

            // Setting the binding's title variable fills both the average pair and the RHR pair in
            // the layout.
            binding?.title = title
        }
    }
}

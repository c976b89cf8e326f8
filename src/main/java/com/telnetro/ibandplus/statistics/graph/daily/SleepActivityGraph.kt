/*
 * Draws one night's sleep stages as a step line over a background data set from GraphConfigurator,
 * with the span from the first to the last sample shown as the total in the title. The constructor
 * inflates the layout, binds the title and has GraphConfigurator set up the chart. build turns the
 * intervals into entries, fixes the left-axis range and stage labels, attaches a time formatter to
 * the x axis and hands the combined data to the chart. developerMode raises the top level from
 * four to five and switches to a matching label set. Null or empty input returns without touching
 * the chart.
 */
package com.telnetro.ibandplus.statistics.graph.daily

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.realm.SleepStatisticInterval
import com.telnetro.ibandplus.databinding.ItemStatisticsTitleBinding
import com.telnetro.ibandplus.statistics.formatters.AxisValueFormatter
import com.telnetro.ibandplus.statistics.graph.GraphConfigurator
import com.telnetro.ibandplus.statistics.graph.GraphValueFormatter
import com.telnetro.ibandplus.statistics.mergeNrem
import com.telnetro.ibandplus.statistics.viewmodel.StatisticTitleViewModel
import com.telnetro.ibandplus.util.TimeUtil
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import io.realm.RealmList
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class SleepActivityGraph : LinearLayout, AnkoLogger {

    private var binding: ItemStatisticsTitleBinding? = null

    private val configurator = GraphConfigurator()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(
            R.layout.view_graph_daily_sleep_activity,
            this,
            true
        )

        // Bound after inflation so the title view exists; build writes through it with a safe
        // call.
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

        if (!values.isNullOrEmpty() && values.first() != null) {

            info("values: $values ")

            val rawStartTime = values.first().timestamp
            val rawEndTime = values.last().timestamp

            // Hour-rounded bounds in seconds: startTime is the x origin for every entry, and the
            // gap between the two bounds sets timeRange below.
            val startTime = DateTime(rawStartTime * 1000, DateTimeZone.UTC).hourOfDay().roundFloorCopy().millis / 1000
            val endTime = DateTime(rawEndTime * 1000, DateTimeZone.UTC).hourOfDay().roundCeilingCopy().millis / 1000


            info("startTime: $startTime")
            info("endTime: $endTime")

            // Span from the first to the last sample in seconds, clamped to 0 if the timestamps
            // are out of order; it is multiplied by 1000 because formatDuration is passed
            // milliseconds.
            var sleepDuration = rawEndTime.minus(rawStartTime)
            if (sleepDuration < 0) { sleepDuration = 0 }

            val title = StatisticTitleViewModel(
                    title = context.getString(R.string.statistics_graph_title_sleep_activity),
                    rightTitle = context.getString(R.string.statistics_graph_total),
                    rightValue = TimeUtil().formatDuration(sleepDuration * 1000),
                    hasRightValue = true
            )

            binding?.title = title

            // Points of the step line, where each stage change adds a vertical edge so that the
            // line holds its level until the next change.
            val startInAndEndOutTimes = ArrayList<Entry>()

            var entry: Entry
            // -1 marks that no point has been added yet.
            var previousState = -1F

            for ((idx, interval) in values.withIndex()) {

                val timeS = interval.timestamp - startTime
                val stateNrem = mergeNrem(interval.sleepState, developerMode)

                // Deeper states are drawn lower; unknown states sit at 0
                val maxState = if (developerMode) 5 else 4
                // Example with developerMode off: a mergeNrem result of 1 gives 4 - 1 = 3, the
                // awake label below, and 3 gives 1; a result of 0 or less is plotted at 0.
                val yValue = if (stateNrem > 0) maxState - stateNrem else 0

                // Example: a sample 90 minutes after the floored start hour has timeS 5400 and
                // lands at x = 1.5.
                val xValue = timeS / 3600f // Hours

                // The first interval adds its own point here, and the loop adds a second,
                // identical one below.
                if (previousState == -1F) {
                    entry = Entry(xValue, yValue.toFloat())
                    startInAndEndOutTimes.add(entry)

                } else if (previousState != yValue.toFloat()) {
                    // On a level change, a point at the new x with the old level comes first, so a
                    // switch from 3 to 1 at x 0.5 gives (0.5, 3) and then (0.5, 1), a vertical
                    // edge instead of a slope.
                    entry = Entry(xValue, previousState)
                    startInAndEndOutTimes.add(entry)
                }

                previousState = yValue.toFloat()

                // Every interval ends with a point at its own level; a repeated level only adds a
                // flat point.
                entry = Entry(xValue, previousState)
                startInAndEndOutTimes.add(entry)

                info("intervalTimeMs: $xValue - $yValue for state: $stateNrem")
            }

            val stepDataSet = LineDataSet(startInAndEndOutTimes, "")
            with(stepDataSet) {
                color = ContextCompat.getColor(context, R.color.progress_line)
                lineWidth = 2f
                setDrawValues(false)
                // Circles are hidden for multi-point lines and shown for a single sample, which
                // has no line segment to draw.
                if (values.size > 1) setDrawCircles(false)
                else setDrawCircles(true)
                valueTextColor = ContextCompat.getColor(context, R.color.statistics_data_value)
                valueTextSize = 13f
                valueTypeface = ResourcesCompat.getFont(context, R.font.muli_extrabold)
                val valueFormatter = GraphValueFormatter()
                setValueFormatter(valueFormatter)
                mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            }

            // Whole hours between the rounded bounds, e.g. 22:00 to 07:00 gives 32400 / 3600 = 9.
            val timeRange = ((endTime - startTime) / 3600).toInt()
            // The fixed range matches maxState in the loop, and the forced label count gives one
            // label per integer level, e.g. 0 to 4 with five labels.
            with(findViewById<CombinedChart>(R.id.chart).axisLeft) {
                this.axisMinimum = 0F
                this.axisMaximum = if(developerMode) 5F else 4F
                this.setLabelCount(if (developerMode) 6 else 5, true)
            }

            val backgroundDataSet = configurator.calculateBackgroundDataSet(context, findViewById(R.id.chart), timeRange)

            // Map with SleepZone names
            val sleepZones = if (developerMode) {
                // Keys are the y levels from the loop: in developer mode 4 is awake and 1 is deep
                // sleep; otherwise 3 is awake, 2 is REM and 1 is NREM. The top axis level has no
                // entry.
                hashMapOf(
                    0f to context.getString(R.string.statistics_graph_unknown),
                    1f to context.getString(R.string.statistics_graph_deep_sleep),
                    2f to context.getString(R.string.statistics_graph_light_sleep),
                    3f to context.getString(R.string.statistics_graph_rem),
                    4f to context.getString(R.string.statistics_graph_awake)
                )
            } else {
                hashMapOf(
                    0f to context.getString(R.string.statistics_graph_unknown),
                    1f to context.getString(R.string.statistics_graph_nrem),
                    2f to context.getString(R.string.statistics_graph_rem),
                    3f to context.getString(R.string.statistics_graph_awake)
                )
            }

            with(findViewById<CombinedChart>(R.id.chart).axisLeft) {
                // Receives the level-to-name map built above, so left-axis values are formatted
                // from the stage names.
                val valFormatter = AxisValueFormatter(sleepZones)
                this.valueFormatter = valFormatter
                this.textSize = 8f
                this.minWidth = 38f
            }

            // The formatter gets the unrounded first timestamp, while the entry x values count
            // hours from the floored startTime.
            val formatter = DailyStatisticsXAxisValueFormatter(TimeUtil())
            formatter.startTimestamp = rawStartTime

            with(findViewById<CombinedChart>(R.id.chart).xAxis) {
                valueFormatter = formatter
            }

            with(findViewById<CombinedChart>(R.id.chart)) {
                // Lets the x-axis labels span more than one line.
                xAxis.isMultiLineLabel = true
            }

            // Add data for rendering lines
            val lineData = LineData(backgroundDataSet, stepDataSet)
            // The background set is listed before the step line, so it is drawn first and sits
            // beneath it.
            val dataSet = CombinedData()
            dataSet.setData(lineData)
            findViewById<CombinedChart>(R.id.chart).data = dataSet
            // invalidate makes the chart redraw with the data it was just given.
            findViewById<CombinedChart>(R.id.chart).invalidate()
        }
    }
}

/*
 * Shows how sleep time splits across four head positions (face up, left, right and other), each
 * drawn as a ring in its own sub-view. The constructor inflates the layout and fills the shared
 * title binding. build then fills each position's label, percentage text and ring.
 * setSleepSideData turns that position's sleep-state mapping into a stack of arcs, and
 * setSingleSleepSideData adds one arc.
 */
package com.telnetro.ibandplus.statistics.graph.daily

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal
import com.telnetro.ibandplus.databinding.ItemStatisticsTitleBinding
import com.telnetro.ibandplus.statistics.viewmodel.StatisticTitleViewModel
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class SleepSidesGraph(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), AnkoLogger {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Null until init binds the title view, so it is accessed with a safe call.
     */
    private var binding: ItemStatisticsTitleBinding? = null

    init {
        // The layout is attached to this LinearLayout, so findViewById on this view can reach the
        // title and the four side views that follow.
        LayoutInflater.from(context).inflate(R.layout.view_sleep_sides_graph, this, true)

        binding = DataBindingUtil.bind(findViewById(R.id.title))
        initGraph()
    }

    private fun initGraph() {
        val title = context.getString(R.string.statistics_graph_title_sleeping_sides)
        // The second argument is false and no average is passed, unlike the trend graphs, which
        // pass true with an average label and value.
        val model = StatisticTitleViewModel(title, false)

        binding?.title = model
    }

    /**
     * A null total leaves every view untouched. developerMode picks five rings segments (deep and
     * light split) instead of four (merged NREM).
     */
    fun build(total: SleepStatisticTotal?, developerMode: Boolean) {
        total?.let {
            // All four side views share one sub-layout with child ids side, percentage and deco,
            // so each lookup is scoped to its parent view.
            val upView = findViewById<View>(R.id.side_up)
            val upTextView = upView.findViewById<TextView>(R.id.side)
            upTextView.setText(R.string.statistics_sleep_side_up)

            val leftView = findViewById<View>(R.id.side_left)
            val leftTextView = leftView.findViewById<TextView>(R.id.side)
            leftTextView.setText(R.string.statistics_sleep_side_left)

            val rightView = findViewById<View>(R.id.side_right)
            val rightTextView = rightView.findViewById<TextView>(R.id.side)
            rightTextView.setText(R.string.statistics_sleep_side_right)

            val otherView = findViewById<View>(R.id.side_other)
            val otherTextView = otherView.findViewById<TextView>(R.id.side)
            otherTextView.setText(R.string.statistics_sleep_side_other)

            val percentages = total.headMovementPercentages
            val upPercentage = upView.findViewById<TextView>(R.id.percentage)
            upPercentage.text = context.getString(R.string.statistics_percentage, percentages.up)

            val leftPercentage = leftView.findViewById<TextView>(R.id.percentage)
            leftPercentage.text = context.getString(R.string.statistics_percentage, percentages.left)

            val rightPercentage = rightView.findViewById<TextView>(R.id.percentage)
            rightPercentage.text =
                context.getString(R.string.statistics_percentage, percentages.right)

            val otherPercentage = otherView.findViewById<TextView>(R.id.percentage)
            otherPercentage.text =
                context.getString(R.string.statistics_percentage, percentages.other)

            // Each mapping goes with the percentage of the same position, and the pair decides
            // whether that ring shows states or one grey arc.
            val upMapping = total.faceUpQuantity.mapping
            val upDecoView = upView.findViewById<DecoView>(R.id.deco)
            setSleepSideData(
                upDecoView,
                upMapping,
                percentages.up,
                developerMode
            )

            val leftMapping = total.faceLeftQuantity.mapping
            val leftDecoView = leftView.findViewById<DecoView>(R.id.deco)
            setSleepSideData(
                leftDecoView,
                leftMapping,
                percentages.left,
                developerMode
            )

            val rightMapping = total.faceRightQuantity.mapping
            val rightDecoView = rightView.findViewById<DecoView>(R.id.deco)
            setSleepSideData(
                rightDecoView,
                rightMapping,
                percentages.right,
                developerMode
            )

            val otherMapping = total.faceOtherQuantity.mapping
            val otherDecoView = otherView.findViewById<DecoView>(R.id.deco)
            setSleepSideData(
                otherDecoView,
                otherMapping,
                percentages.other,
                developerMode
            )
        }
    }

    private fun setSleepSideData(
        view: DecoView,
        mapping: HashMap<Int, Int>,
        headMovementPercentage: Int,
        developerMode: Boolean
    ) {
        Logger.d("SleepSides", "mapping: $mapping")

        // A position never used gets one full-length arc in the unknown colour and no state
        // breakdown.
        if (headMovementPercentage == 0) {
            setSingleSleepSideData(view, R.color.statistics_unknown, 100f)
            return
        }

        // Sleep state keys: 0 unknown, 1 awake, 2 REM, 3 light sleep, 4 deep sleep
        val unknown = mapping.getOrElse(0, { 0 })
        val deep = mapping.getOrElse(4, { 0 })
        val light = mapping.getOrElse(3, { 0 })
        val rem = mapping.getOrElse(2, { 0 })
        val awake = mapping.getOrElse(1, { 0 })
        val nrem = deep + light
        val calculatedUnknown = unknown + deep + light + rem + awake
        // When the states do not sum to 100, unknown takes the remainder. For example, unknown 5,
        // deep 30, light 40, REM 10 and awake 10 sum to 95, so unknown becomes 100-30-40-10-10 =
        // 10.
        var correctedUnknown = if (calculatedUnknown != 100) {
            100 - deep - light - rem - awake
        } else {
            unknown
        }

        info("calculatedUnknown: $calculatedUnknown, unknown $correctedUnknown, $deep light $light, rem $rem, awake $awake")

        // Running end point of the next arc, lowered by each state's share after its arc is added.
        var total = 100f
        // The order of colours must match the order of the when branches below, because the index
        // picks which share is subtracted.
        val colorIds =
            if (developerMode) intArrayOf(
                R.color.statistics_unknown,
                R.color.statistics_deep_sleep,
                R.color.statistics_light_sleep,
                R.color.statistics_rem,
                R.color.statistics_awake
            ) else intArrayOf(
                R.color.statistics_unknown,
                R.color.statistics_nrem,
                R.color.statistics_rem,
                R.color.statistics_awake
            )

        // Series are stacked: each one covers what remains after the previous states
        colorIds.forEachIndexed { index, resId ->
            setSingleSleepSideData(view, resId, total)
            // With unknown 10, deep 30, light 40, REM 10 and awake 10 in developer mode, the arcs
            // end at 100, 90, 60, 20 and 10.
            total -= if (developerMode) {
                when (index) {
                    0 -> correctedUnknown
                    1 -> deep
                    2 -> light
                    3 -> rem
                    4 -> awake
                    else -> 0
                }
            } else {
                when (index) {
                    0 -> correctedUnknown
                    1 -> nrem
                    2 -> rem
                    3 -> awake
                    else -> 0
                }
            }
        }
    }

    private fun setSingleSleepSideData(view: DecoView, colorId: Int, value: Float) {
        // Clamps totals that go below 0 or above 100 when the shares in the mapping do not fit
        // within 100.
        val percentage = value.coerceIn(0f, 100f)
        val seriesItem = SeriesItem.Builder(ContextCompat.getColor(context, colorId))
            .setRange(0f, 100f, percentage)
            .setCapRounded(false)
            .setLineWidth(12f)
            .build()
        // Nothing here removes earlier series, so each build call adds more arcs to the same ring.
        view.addSeries(seriesItem)
    }
}

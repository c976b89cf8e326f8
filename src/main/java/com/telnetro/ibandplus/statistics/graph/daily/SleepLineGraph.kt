/*
 * Shows one night's sleep-stage breakdown as a single stacked horizontal bar with its own legend.
 * Construction inflates the layout and styles the chart once through initGraph, turning off touch,
 * labels and grid lines and fixing the right axis at 0 to 100. Each buildGraph call reads mapping
 * keys 0 to 4, orders them into stacked segments, pairs each segment with a colour by index,
 * builds legend labels through percentage, and replaces the chart data before redrawing. Developer
 * mode shows light and deep sleep apart; otherwise they are summed into one NREM segment.
 */
package com.telnetro.ibandplus.statistics.graph.daily

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.SleepStatisticQuantity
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

class SleepLineGraph @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr), AnkoLogger {

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_sleep_line, this, true
        )
        // initGraph has to run after inflation, because horizontal is looked up in the inflated
        // view_sleep_line layout.
        initGraph()
    }

    private fun initGraph() {

        val typeFace = ResourcesCompat.getFont(context, R.font.muli_extrabold)

        horizontal.apply {
            setDrawGridBackground(false)
            val description = getDescription()
            description.isEnabled = false

            //disable zoom
            setPinchZoom(false)

            setDrawBarShadow(false)

            setDrawValueAboveBar(false)

            setHighlightFullBarEnabled(false)

            legend.apply {
                this.typeface = typeFace
            }

            legend.form = Legend.LegendForm.CIRCLE
            legend.textColor = Color.WHITE
            legend.isWordWrapEnabled = true

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawAxisLine(false)
                setDrawGridLines(false)
                // The x axis is switched off entirely, so only the bar and the legend remain
                // visible.
                this.isEnabled=false
                setDrawLabels(false)
            }

            axisLeft.apply {
                setDrawAxisLine(false)
                setDrawGridLines(false)
                axisMinimum = 0f
                setDrawLabels(false)
            }

            axisRight.apply {
                setDrawAxisLine(false)
                setDrawGridLines(false)
                axisMinimum = 0f
                // The range is fixed at 0 to 100, and set1 is bound to this axis below, so a
                // stacked total of 100 spans the full bar length and smaller totals leave a gap.
                axisMaximum = 100f
                setDrawLabels(false)
            }

            // With touch off, the chart ignores taps and drags, so no segment can be highlighted
            // or scrolled.
            setTouchEnabled(false)
        }
    }

    /**
     * Returns early for a null quantity or an empty mapping, which leaves any earlier chart data
     * on screen. Any other mapping must hold keys 0 through 4, because each is read with !! and a
     * missing key throws.
     */
    fun buildGraph(quantity: SleepStatisticQuantity?, developerMode: Boolean) {
        if (quantity == null) return
        if(quantity.mapping.isEmpty()) return
        Logger.w("SleepLine", "quantity mapping: "+quantity.mapping.toString())
        // Colours pair with valuesArray by index, so both lists must keep the same order and
        // length: 5 in developer mode, 4 otherwise. The last colour always belongs to key 0.
        val colors = if (developerMode) listOf(
            ContextCompat.getColor(context, R.color.statistics_awake),
            ContextCompat.getColor(context, R.color.statistics_rem),
            ContextCompat.getColor(context, R.color.statistics_light_sleep),
            ContextCompat.getColor(context, R.color.statistics_deep_sleep),
            ContextCompat.getColor(context, R.color.statistics_unknown)
        ) else listOf(
            ContextCompat.getColor(context, R.color.statistics_awake),
            ContextCompat.getColor(context, R.color.statistics_rem),
            ContextCompat.getColor(context, R.color.statistics_nrem),
            ContextCompat.getColor(context, R.color.statistics_unknown)
        )

        // Segments run in key order 1, 2, 3, 4, then 0, so key 0 comes last: mapping {0=5, 1=10,
        // 2=20, 3=40, 4=25} gives [10, 20, 40, 25, 5], or [10, 20, 65, 5] outside developer mode.
        val values = ArrayList<BarEntry>()
        // outside developer mode light (3) and deep (4) sleep are combined into one NREM value
        val valuesArray = if(developerMode) floatArrayOf(
            quantity.mapping[1]!!.toFloat(),
            quantity.mapping[2]!!.toFloat(),
            quantity.mapping[3]!!.toFloat(),
            quantity.mapping[4]!!.toFloat(),
            quantity.mapping[0]!!.toFloat()) else floatArrayOf(
            quantity.mapping[1]!!.toFloat(),
            quantity.mapping[2]!!.toFloat(),
            quantity.mapping[3]!!.toFloat()+quantity.mapping[4]!!.toFloat(),
            quantity.mapping[0]!!.toFloat()
            )
        info("size: " + quantity.mapping.size)
        // All stages go into one BarEntry as a stacked array, so the chart draws a single bar; its
        // x position is 4 in developer mode and 3 otherwise.
        values.add(
            BarEntry(
                if (developerMode) 4f else 3f,
                valuesArray
            )
        )

        // There is one legend entry fewer than there are segments, so the last segment (key 0,
        // unknown colour) has no legend entry.
        val legendEntries: Array<LegendEntry>

        if(developerMode){
            legendEntries = arrayOf(
                LegendEntry(
                    percentage(R.string.statistics_graph_awake, valuesArray[0]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[0]
                ),

                LegendEntry(
                    percentage(R.string.statistics_graph_rem, valuesArray[1]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[1]
                ),

                LegendEntry(
                    percentage(R.string.statistics_graph_light_sleep, valuesArray[2]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[2]
                ),

                LegendEntry(
                    percentage(R.string.statistics_graph_deep_sleep, valuesArray[3]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[3]
                )
            )
        }else{
            legendEntries = arrayOf(
                LegendEntry(
                    percentage(R.string.statistics_graph_awake, valuesArray[0]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[0]
                ),

                LegendEntry(
                    percentage(R.string.statistics_graph_rem, valuesArray[1]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[1]
                ),

                LegendEntry(
                    percentage(R.string.statistics_graph_nrem, valuesArray[2]),
                    Legend.LegendForm.CIRCLE,
                    8f,
                    1f,
                    null,
                    colors[2]
                )
            )
        }

        // setCustom replaces the legend built from the data set, so only these entries appear.
        horizontal.legend.setCustom(legendEntries)

        val set1: BarDataSet
        set1 = BarDataSet(values, null)
        set1.setDrawIcons(false)
        // Binding to the right axis puts the bar on the fixed 0 to 100 scale set in initGraph.
        set1.axisDependency = YAxis.AxisDependency.RIGHT
        set1.colors = colors
        set1.setDrawValues(false)

        val data = BarData(set1)
        // The bar takes 0.4 of one x-axis unit.
        data.barWidth = 0.4f

        // Assigning data replaces the previous bar, and the invalidate call below makes the chart
        // redraw it.
        horizontal.data = data

        horizontal.invalidate()
    }

    /**
     * Builds a two-line label: the string resource, a newline, then the value cut toward zero with
     * a percent sign, so 37.8 gives a second line of 37%.
     */
    fun percentage(@StringRes stringResId: Int, percentage: Float): String {
        return context.getString(stringResId) + "\n${percentage.toInt()}%"
    }
}

/*
 * Shows one stored sleep statistic as a pager page: onCreate injects preferences and loads the
 * SleepStatistic row whose id came in the arguments, and onViewCreated feeds its intervals and
 * total into the graphs, the sides table, the quality text and the rating bar. The developer-mode
 * preference decides which graphs and rows are visible. The delete button asks for confirmation;
 * deleteThisStatistic then removes the row with its intervals and total in one Realm transaction
 * and asks a StatisticsCallback to refresh. onCreate must run before onViewCreated, since the view
 * code reads both the injected preferences and the loaded statistic.
 */
package com.telnetro.ibandplus.statistics

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.databinding.ViewSleepSidesTableBinding
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.statistics.graph.daily.BodyTemperatureGraph
import com.telnetro.ibandplus.statistics.graph.daily.HeartRateGraph
import com.telnetro.ibandplus.statistics.graph.daily.SleepActivityGraph
import com.telnetro.ibandplus.statistics.graph.daily.SleepLineGraph
import com.telnetro.ibandplus.statistics.graph.daily.SleepSidesGraph
import com.telnetro.ibandplus.statistics.viewmodel.SleepSideDataViewModel
import com.vicpin.krealmextensions.queryFirst

import io.realm.Realm

import javax.inject.Inject

import org.jetbrains.anko.AnkoLogger

class StatisticsFragment : Fragment(), AnkoLogger {

    companion object {
        const val TAG = "StatisticsFragment"
    }

    @Inject
    lateinit var preferences: PreferenceService

    /**
     * Stays -1 until onCreate; then it holds the id from the arguments, or 0 when there are no
     * arguments or no "statistic_id" key, since Bundle.getInt falls back to 0.
     */
    var statisticId: Int = -1

    /**
     * Null when no SleepStatistic row has statisticId; the view code then builds the graphs with
     * null intervals and skips the total section.
     */
    var statistic : SleepStatistic? = null

    private var statCallback : StatisticsCallback? = null

    private var startInMs : Long = 0.toLong()
    private var endInMs : Long = 0.toLong()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as iBandApplication).appComponent.inject(this)
        statisticId = arguments?.getInt("statistic_id") ?: 0
        statistic = SleepStatistic().queryFirst { equalTo("id", statisticId) }
    }

    /**
     * Optional; without it (a page the pager restored) a delete refreshes the parent fragment.
     */
    fun setCallback(callback: StatisticsCallback) {
        this.statCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statistic = this.statistic
        val intervals = statistic?.intervals

        (requireView().findViewById(R.id.sleep_activity_graph) as SleepActivityGraph).build(statistic?.intervals, preferences.developerMode)
        (requireView().findViewById(R.id.heart_rate_graph) as HeartRateGraph).build(statistic?.intervals, preferences.developerMode)
        (requireView().findViewById(R.id.body_temperature_graph) as BodyTemperatureGraph).build(statistic?.intervals, preferences.tempUnit)

        // Everything built from the total (sides graph, sides table, line graph, quality text,
        // rating) is set only when the statistic and its total exist; otherwise those views keep
        // their layout defaults.
        if (statistic != null && statistic.total != null) {
            val total: SleepStatisticTotal? = statistic.total

            (requireView().findViewById(R.id.sleep_sides_graph) as SleepSidesGraph).build(total, preferences.developerMode)

            // bind attaches a data binding to the included table view and can return null, so the
            // view model is set only through a safe call.
            val sideTableBinding: ViewSleepSidesTableBinding? = DataBindingUtil.bind<ViewSleepSidesTableBinding>(requireView().findViewById(R.id.sleep_sides_table))
            sideTableBinding?.data = SleepSideDataViewModel(total!!, preferences.developerMode)

            (requireView().findViewById(R.id.sleep_line_graph) as SleepLineGraph).buildGraph(statistic?.total?.quantity, preferences.developerMode)

            (requireView().findViewById(R.id.sleep_quality) as TextView).text = getString(R.string.statistics_graph_title_sleep_quality_value, statistic?.total?.quality)
            (requireView().findViewById(R.id.ratingbar) as AppCompatRatingBar).rating = statistic?.total?.rating?.toFloat()!!
        }

        (requireView().findViewById(R.id.delete) as Button).setOnClickListener(object: View.OnClickListener {
            // Only the positive button deletes; the negative button has no listener, so it just
            // closes the dialog.
            override fun onClick(v: View?) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.statistics_delete_data_confirm_title)
                    .setMessage(R.string.statistics_delete_data_confirm_message)
                    .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                        deleteThisStatistic()
                    })
                    .setNegativeButton(R.string.no, null)
                    .show()
            }
        })

        // All graphs are built above whatever the mode; this only shows or hides the heart-rate
        // and temperature graphs and the rating and quality rows.
        if (preferences.developerMode) {
            (requireView().findViewById(R.id.heart_rate_graph) as HeartRateGraph).visibility = View.VISIBLE
            (requireView().findViewById(R.id.body_temperature_graph) as BodyTemperatureGraph).visibility = View.VISIBLE
            (requireView().findViewById(R.id.rating) as View).visibility = View.VISIBLE
            (requireView().findViewById(R.id.quality) as View).visibility = View.VISIBLE
        } else {
            (requireView().findViewById(R.id.heart_rate_graph) as HeartRateGraph).visibility = View.GONE
            (requireView().findViewById(R.id.body_temperature_graph) as BodyTemperatureGraph).visibility = View.GONE
            (requireView().findViewById(R.id.rating) as View).visibility = View.GONE
            (requireView().findViewById(R.id.quality) as View).visibility = View.GONE
        }
    }

    /**
     * The statistic field only gates the call; the row is looked up again by statisticId inside
     * the transaction, so a missing row turns each delete into a no-op through the safe calls.
     */
    internal fun deleteThisStatistic() {
        if (statistic != null) {
            val realm = Realm.getDefaultInstance()

            try {
                realm.executeTransaction(object : Realm.Transaction {
                    override fun execute(realm: Realm) {
                        val statToDelete = realm.where(SleepStatistic::class.java).equalTo("id", statisticId).findFirst()
                        Logger.w(TAG, "found statistic: $statToDelete")

                        // Intervals and total are deleted before the statistic itself, because the
                        // links to them can no longer be read once the parent object is deleted.
                        val deletedIntervals = statToDelete?.intervals?.deleteAllFromRealm()
                        val deletedTotal = statToDelete?.total?.deleteFromRealm()
                        statToDelete?.deleteFromRealm()

                        Logger.w(TAG, "deleted intervals: $deletedIntervals, deleted total: $deletedTotal")
                    }
                })
            } catch (e: Exception) {
                // A failed transaction is rolled back by Realm and only logged here, so the caller
                // gets no error.
                Logger.e(TAG, "Realm exception: $e")
            } finally {
                // The Realm is closed and a refresh is requested even when deletion failed; the
                // callback set by the pager wins, then a parent fragment implementing
                // StatisticsCallback, else nothing is notified.
                realm.close()
                (statCallback ?: parentFragment as? StatisticsCallback)?.onNeedsRefresh()
            }
        }
    }
}

/*
 * Lists AbstractStatisticsItem entries in a RecyclerView: each position gets a view from one
 * layout, and the item itself fills that view through the holder.
 */
package com.telnetro.ibandplus.statistics

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telnetro.ibandplus.R
import com.telnetro.ibandplus.statistics.item.AbstractStatisticsItem

class StatisticsRecyclerAdapter (val items : Array<AbstractStatisticsItem>) : RecyclerView.Adapter<StatisticsRecyclerViewHolder>() {
    val TYPE_LINE = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticsRecyclerViewHolder {
        var view: View? = null
        // getItemViewType returns TYPE_LINE for every position, so this branch always inflates the
        // view the holder receives.
        if (viewType == TYPE_LINE) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.view_graph_daily_sleep_activity, parent, false)
        }
        return StatisticsRecyclerViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: StatisticsRecyclerViewHolder, position: Int) {
        val item = items.get(position)
        holder.bind(item)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return TYPE_LINE
    }
}

/*
 * Keeps the item view and hands it to each bound AbstractStatisticsItem, which fills it itself.
 */
package com.telnetro.ibandplus.statistics

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.telnetro.ibandplus.statistics.item.AbstractStatisticsItem

open class StatisticsRecyclerViewHolder (var view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: AbstractStatisticsItem) {
        item.bind(view)
    }
}

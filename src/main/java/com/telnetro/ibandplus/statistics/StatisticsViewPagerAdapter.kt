/*
 * Pages through a list of SleepStatistic rows, creating a StatisticsFragment per position that
 * gets only the row id and the shared callback, and titling each page with its formatted start
 * time.
 */
package com.telnetro.ibandplus.statistics

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.util.TimeUtil

class StatisticsViewPagerAdapter (fragmentManager: FragmentManager, var allItems : List<SleepStatistic>, val context: Context, val callback: StatisticsCallback) : FragmentStatePagerAdapter(fragmentManager) {

    private val mTimeUtil = TimeUtil()

    override fun getItem(position: Int): Fragment {
        val statFrag = StatisticsFragment()
        statFrag.setCallback(callback)
        val bundle = Bundle()
        bundle.putInt("statistic_id", allItems.get(position).id)
        statFrag.arguments = bundle
        return statFrag
    }

    override fun getCount(): Int {
        return allItems.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The total's startTime is used when a total exists, otherwise the statistic's timestamp;
        // either is converted from a local time stamp to UTC before formatting.
        val time = if (allItems.get(position).total != null) allItems.get(position).total!!.startTime else allItems[position].timestamp
        return mTimeUtil.format(mTimeUtil.fromLocalTimeStampToUtc(time), context)
    }
}

/*
 * Mutable holder for a list of trend statistics, its start and end timestamps, and a date-range
 * label.
 */
package com.telnetro.ibandplus.statistics.model

import com.telnetro.ibandplus.statistics.TrendsStatModel

class GroupedTrend(
    var startTimestampOfGroup: Long,
    var endTimestampOfGroup: Long,
    var dateRange: String,
    var statistics: List<TrendsStatModel>
)

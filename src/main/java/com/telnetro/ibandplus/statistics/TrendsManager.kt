package com.telnetro.ibandplus.statistics

import com.telnetro.ibandplus.Logger
import com.telnetro.ibandplus.data.model.SleepStatisticQuantity
import com.telnetro.ibandplus.data.model.realm.SleepStatistic
import com.telnetro.ibandplus.data.model.realm.SleepStatisticInterval
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal
import com.telnetro.ibandplus.statistics.graph.trend.TrendGraphPeriod
import com.telnetro.ibandplus.statistics.model.GroupedTrend
import com.telnetro.ibandplus.util.TimeUtil
import com.vicpin.krealmextensions.queryAll
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TrendsManager : AnkoLogger {

    companion object {
        const val TAG = "TrendsManager"
        const val SECONDS_DAY = 86400L
        const val SECONDS_WEEK = SECONDS_DAY * 7
    }


    //  Grouped Trends
    //
    //  Returns logical groupings for all SleepStatistics for the specified period

    fun getGroupedPeriodTrends(periodIndex: Int): List<GroupedTrend> {

        // Indexes 0 to 3 choose daily, weekly, monthly or total. Any other value falls back to
        // daily.
        return when (periodIndex) {
            TrendGraphPeriod.DAILY -> getGroupedDailyTrends()
            TrendGraphPeriod.WEEKLY -> getGroupedWeeklyTrends()
            TrendGraphPeriod.MONTHLY -> getGroupedMonthlyTrends()
            TrendGraphPeriod.TOTAL -> getGroupedTotalTrends()
            else -> getGroupedDailyTrends()
        }
    }


    //  GroupedTotalTrends
    //
    //  Returns one GroupedTrend which averages everything between the lower and upper date
    //  The resulting list should only contain one entry.

    private fun getGroupedTotalTrends(): List<GroupedTrend> {

        val grouped = mutableListOf<GroupedTrend>()

        val all = SleepStatistic().queryAll().sortedBy { it.timestamp }
        if (all.size == 0) return grouped

        val startOfWeekFirstItem = startOfWeek(all.first().timestamp)
        val endOfWeekLatestItem = endOfWeek(all.last().timestamp)

        // period 3 yields a single model that averages every statistic. The title is left empty.
        grouped.add(GroupedTrend(startOfWeekFirstItem, endOfWeekLatestItem, "", averageOf(all, TrendGraphPeriod.TOTAL, null)))

        return grouped
    }


    //  GroupedDailyTrends
    //
    //  Groups all SleepStatistics weekly, with an average value for:
    //  averageHeartRate
    //  averageBodyTemperature
    //  duration
    //  sleepQuality

    private fun getGroupedDailyTrends(): List<GroupedTrend> {

        val formatter = TimeUtil.getFormatter("MMM dd, yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }

        val all = SleepStatistic().queryAll().sortedBy { it.timestamp }
        val grouped = mutableListOf<GroupedTrend>()

        if (all.size == 0) return grouped

        val sorted = mutableMapOf<String, MutableList<SleepStatistic>>()

        //  Create a map of SleepStatistics which are grouped by week and year

        all.forEach {
            val date = DateTime(it.timestamp * 1000, DateTimeZone.UTC)
            val week = date.weekOfWeekyear().get()
            // Uses the ISO week-based year, so late-December days that belong to week 1 are
            // grouped with the next year's week 1.
            val weekYear = "${week}-${date.weekyear().get()}"

            if (!sorted.containsKey(weekYear)) sorted[weekYear] = mutableListOf()
            sorted[weekYear]?.add(it)
        }

        // mutableMapOf keeps insertion order, and all is sorted ascending, so the weeks come out
        // oldest first.
        sorted.forEach { (_, objects) ->
            //  Create a GroupedTrend for each week

            val currentWeek = objects.sortedBy { it.timestamp }

            val startOfWeekFirstItem = startOfWeek(currentWeek.first().timestamp)
            val endOfWeekLatestItem = endOfWeek(currentWeek.last().timestamp)

            val startDate = formatter.format(Date(startOfWeekFirstItem * 1000))
            val endDate = formatter.format(Date(endOfWeekLatestItem * 1000))

            //  Create an average value, with lower and upper bound dates
            grouped.add(GroupedTrend(startOfWeekFirstItem, endOfWeekLatestItem, "$startDate - $endDate", averageOf(currentWeek, TrendGraphPeriod.DAILY, null)))
        }
        return grouped
    }

    //  GroupedWeeklyTrends
    //
    //  Groups all SleepStatistics in ranges of weeks, with an average value for:
    //  averageHeartRate
    //  averageBodyTemperature
    //  duration
    //  sleepQuality

    private fun getGroupedWeeklyTrends(): List<GroupedTrend> {

        val formatter = TimeUtil.getFormatter("MMM dd, yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }

        val all = SleepStatistic().queryAll().sortedBy { it.timestamp }
        val grouped = mutableListOf<GroupedTrend>()

        if (all.size == 0) return grouped

        val startOfWeekFirstItem = startOfWeek(all.first().timestamp) * 1000
        val startOfWeekLatestItem = startOfWeek(all.last().timestamp) * 1000

        //  Create a list of GroupedTrendRanges which are grouped by weeks from the first to the latest item

        val dateTimeFirstItem = DateTime(startOfWeekFirstItem, DateTimeZone.UTC)
        val dateTimeLatestItem = DateTime(startOfWeekLatestItem, DateTimeZone.UTC)

        val ranges: List<GroupedTrendRange> = getGroupedWeeklyTrendRange(dateTimeFirstItem, dateTimeLatestItem)

        //  Put the SleepStatistics in the correct GroupedTrendRange

        all.forEach {
            ranges.forEach { range ->

                val d = DateTime(it.timestamp * 1000, DateTimeZone.UTC)

                // The range runs from its first Monday 00:00 up to the end of its last Sunday
                // (endDate is the first moment of that Sunday).
                if (!d.isBefore(range.startDate) && d.isBefore(range.endDate.plusDays(1))) {
                    range.items.add(it)
                }
            }
        }

        //  Create an average value, with lower and upper bound dates

        ranges.forEach {
            val currentWeek = it.items.sortedBy { si -> si.timestamp }

            val rangeStart = it.startDate.millis / 1000
            val rangeEnd = it.endDate.millis / 1000

            val startDate = formatter.format(Date(rangeStart * 1000))
            val endDate = formatter.format(Date(rangeEnd * 1000))

            val rangeTitle = "${startDate} - ${endDate}"

            grouped.add(GroupedTrend(rangeStart, rangeEnd, rangeTitle, averageOf(currentWeek, TrendGraphPeriod.WEEKLY, it)))
        }

        return grouped
    }

    //  GroupedMonthlyTrends
    //
    //  Groups all SleepStatistics in ranges of months, with an average value for:
    //  averageHeartRate
    //  averageBodyTemperature
    //  duration
    //  sleepQuality

    private fun getGroupedMonthlyTrends(): List<GroupedTrend> {

        val formatter = TimeUtil.getFormatter("MMMM yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }

        val all = SleepStatistic().queryAll().sortedBy { it.timestamp }
        val grouped = mutableListOf<GroupedTrend>()

        if (all.size == 0) return grouped

        //  Get the "start of month" date for the first and last items

        val startOfMonthFirstItem = startOfMonth(all.first().timestamp) * 1000
        val startOfMonthLatestItem = startOfMonth(all.last().timestamp) * 1000

        //  Create a list of GroupedTrendRanges which are grouped by months

        val dateTimeFirstItem = DateTime(startOfMonthFirstItem, DateTimeZone.UTC)
        val dateTimeLatestItem = DateTime(startOfMonthLatestItem, DateTimeZone.UTC)
        val ranges: List<GroupedTrendRange> = getGroupedMonthlyTrendRange(dateTimeFirstItem, dateTimeLatestItem)

        //  Put the SleepStatistics in the correct GroupedTrendRange

        all.forEach {
            ranges.forEach { range ->
                val d = DateTime(it.timestamp * 1000, DateTimeZone.UTC)

                // The range runs from the 1st of its first month up to the end of the last day of
                // the seventh month (endDate is the first moment of that day).
                if (d.isEqual(range.startDate) || (d.isAfter(range.startDate) && d.isBefore(range.endDate.plusDays(1)))) {
                    range.items.add(it)
                }
            }
        }

        //  Create an average value, with lower and upper bound dates

        ranges.forEach {
            val sorted = it.items.sortedBy { si -> si.timestamp }

            // endDate falls on the last day of the seventh month, so this gives the 1st of that
            // month. The title names the first and the seventh month.
            val rangeStart = startOfMonth(it.startDate.millis / 1000)
            val rangeEnd = startOfMonth(it.endDate.millis / 1000)

            val startDate = formatter.format(Date(rangeStart * 1000))
            val endDate = formatter.format(Date(rangeEnd * 1000))

            val rangeTitle = "${startDate} - ${endDate}"


            grouped.add(GroupedTrend(rangeStart, rangeEnd, rangeTitle, averageOf(sorted, TrendGraphPeriod.MONTHLY, it)))
        }

        return grouped
    }

    //  getGroupedWeeklyTrendRange
    //
    //  Return a list of GroupedTrendRange objects, each spanning seven weeks
    //

    private fun getGroupedWeeklyTrendRange(
        startOfWeekFirstItem: DateTime,
        startOfWeekLatestItem: DateTime
    ): List<GroupedTrendRange> {

        // Adding seven weeks here cancels out the first minusWeeks(7), so the first range starts
        // at the latest item's week.
        var endTime = DateTime(startOfWeekLatestItem, DateTimeZone.UTC).plusWeeks(7)
        val ranges = mutableListOf<GroupedTrendRange>()

        // Works backwards from the latest item's week. Each range starts on a Monday and ends at
        // 00:00 on the Sunday six weeks later. If the latest week is W, the ranges are W..W+6,
        // then W-7..W-1, and so on, until a range starts at or before the first item's week.
        do {
            endTime = endTime.minusWeeks(7)
            val startTime = DateTime(endTime, DateTimeZone.UTC)
            // Moved forward six weeks only to find the range end, and then moved back, so that
            // endTime again marks the range start for the loop test.
            endTime = endTime.plusWeeks(6)

            val endtimelong = endTime.millis / 1000

            val rangeWeekEnd = DateTime(endOfWeek(endtimelong) * 1000, DateTimeZone.UTC)

            endTime = endTime.minusWeeks(6)

            Logger.d(TAG, "getGroupedWeeklyTrends Start=$startTime End=$rangeWeekEnd")

            ranges.add(GroupedTrendRange(startTime, rangeWeekEnd))
        } while (endTime.isAfter(startOfWeekFirstItem))

        Logger.d("getGroupedWeeklyTrends", "Done")
        // The ranges are built newest first, so reversing them gives chronological order.
        return ranges.reversed()
    }


    //  getGroupedMonthlyTrendRange
    //
    //  Return a list of GroupedTrendRange objects, each spanning seven months
    //

    private fun getGroupedMonthlyTrendRange(
        startOfMonthFirstItem: DateTime,
        startOfMonthLatestItem: DateTime
    ): List<GroupedTrendRange> {

        // Adding seven months cancels out the first minusMonths(7), so the first range starts at
        // the latest item's month; the ranges then go backwards until one starts at or before the
        // first item's month.
        var endTime = DateTime(startOfMonthLatestItem, DateTimeZone.UTC).plusMonths(7)
        val ranges = mutableListOf<GroupedTrendRange>()

        do {
            // Each range covers seven months, from the 1st of the start month to the first moment
            // of the last day of the month six months later.
            endTime = endTime.minusMonths(7)
            val startTime = DateTime(endTime, DateTimeZone.UTC)
            endTime = endTime.plusMonths(6)

            val endtimelong = endTime.millis / 1000

            val rangeEndTime = DateTime(endOfMonth(endtimelong) * 1000, DateTimeZone.UTC)

            endTime = endTime.minusMonths(6)

            Logger.d(TAG, "getGroupedMonthlyTrendRange Start=$startTime End=$rangeEndTime")

            ranges.add(GroupedTrendRange(startTime, rangeEndTime))
        } while (endTime.isAfter(startOfMonthFirstItem))

        Logger.d("getGroupedMonthlyTrendRange", "Done")
        return ranges.reversed()
    }

    //  Get the number of days between two timestamps
    //

    private fun getNumDaysBetween(timestampInSec1: Long, timestampInSec2: Long): Int {
        val diff = Math.abs(timestampInSec1 - timestampInSec2)

        if (diff == 0L) return 0

        return Math.round(TimeUnit.MILLISECONDS.toDays(diff / SECONDS_DAY * 1000).toDouble()).toInt()
    }

    //  Create a set of fake stats, one per day
    //

    fun createFakeStats(): MutableList<SleepStatistic> {
        val fakeStats = mutableListOf<SleepStatistic>()

        var date = System.currentTimeMillis() / 1000 - (SECONDS_DAY * 62)

        val rand = Random()

        // The range is inclusive, so this makes 63 statistics starting 62 days ago, each 1 day
        // plus 0 to 59 s after the last.
        for (i in 0..62) {

            fakeStats.add(fakeStatistic(date))
            date += (SECONDS_DAY + rand.nextInt(60))
        }
        return fakeStats
    }

    //  Create one fake SleepStatistic, starting about eight hours ago by default
    //

    fun fakeStatistic(startTime: Long = Long.MIN_VALUE): SleepStatistic {
        val stat = SleepStatistic()
        val random = Random()
        var startTimeInner = startTime

        // Long.MIN_VALUE means no start was given. The start is then now minus 8 hours (28800 s)
        // minus 0 to 59 minutes.
        if (startTime == Long.MIN_VALUE) {
            startTimeInner = System.currentTimeMillis() / 1000
            val randomMinutes = random.nextInt(60)
            info("randomMinutes: $randomMinutes")

            startTimeInner = startTimeInner - (28800) - (randomMinutes * 60)
        }

        val total = SleepStatisticTotal()
        total.headMovementPercentagesString = "10;50;30;10"

        val percentages: MutableList<Int> = mutableListOf(
            random.nextInt(25),
            random.nextInt(25),
            random.nextInt(25),
            random.nextInt(25)
        )

        // Four shares from 0 to 24 each, plus a leading remainder, make five shares that add up to
        // 100. The leading share is between 4 and 100.
        percentages.add(0, 100 - percentages.sum())

        total.quantityString = percentages.joinToString(";")

        total.faceUpQuantityString = "0;10;50;20;20"
        total.faceLeftQuantityString = "0;10;50;20;20"
        total.faceRightQuantityString = "0;10;50;20;20"
        total.faceOtherQuantityString = "0;10;50;20;20"
        total.lucidDreamStartString = "0;10;50;20;10;10"

        // Quality is 10 to 99. Rating is 0.0 to 4.9 in steps of 0.1.
        total.quality = random.nextInt(90) + 10
        total.rating = random.nextInt(50).toDouble() / 10

        total.startTime = startTimeInner
        total.sleepImprovementStart = startTimeInner + 30
        total.smartAlarmTriggered = startTimeInner + 60

        stat.total = total

        // The range is inclusive, giving 151 to 250 intervals, 180 s apart. sleepState cycles from
        // 1 to 5, changing every ten intervals.
        for (i in 0..(random.nextInt(100) + 150)) {
            val interval = SleepStatisticInterval()
            interval.timestamp = startTimeInner
            interval.bodyTemperatureCelsius = 36.0 + (random.nextInt(200) / 100.toDouble())
            interval.heartRate = random.nextInt(50) + 75
            interval.sleepState = ((i / 10) % 5) + 1

            stat.intervals.add(interval)

            startTimeInner += 180

        }

        return stat
    }

    // Average of SleepStatistics
    //
    // Groups SleepStatistics together by month, week or day based on input
    // timestamp and calculate the average values for the group

    fun averageOf(objects: List<SleepStatistic>, byPeriod: Int, groupedTrendRange: GroupedTrendRange?): List<TrendsStatModel> {
        val models = mutableListOf<TrendsStatModel>()

        if (objects.size < 1) return models

        // Newest first, so the cap of seven groups keeps the latest periods. calculateAverageFrom
        // then stamps each group with its newest statistic's timestamp.
        val sortedObjects = objects.sortedByDescending { it.timestamp }
        var firstTimestamp = sortedObjects.first().timestamp

        when (byPeriod) {
            TrendGraphPeriod.DAILY -> firstTimestamp = startOfDay(firstTimestamp)
            TrendGraphPeriod.WEEKLY -> firstTimestamp = startOfWeek(firstTimestamp)
            TrendGraphPeriod.MONTHLY -> firstTimestamp = startOfMonth(firstTimestamp)
            TrendGraphPeriod.TOTAL -> firstTimestamp = startOfDay(sortedObjects.last().timestamp)
        }

        val currentList = mutableListOf<SleepStatistic>()

        //  ===========================================================================
        //  Prepare dataset for averages
        //  ===========================================================================
        //
        //  Group together the SleepStatistics by a week, month or day and
        //  put them in a new list which is used for the averages calculation

        for (sleepStatistic in sortedObjects) {

            //  Translate timestamp to the beginning of week, month or day and check
            //  if they are in the same group
            //
            //  first -> sorted.first().timestamp
            //  nextDate -> startOfXXX(sleepStatistic.timestamp)
            //  if they are; then continue and add the SleepStatistic to the list
            //  if not; calculate the average for the group, clear the list and add the new SleepStatistic
            //  put the average in the models list
            //
            //  Continue

            var nextDate = startOfDay(sleepStatistic.timestamp)

            when (byPeriod) {
                TrendGraphPeriod.DAILY -> nextDate = startOfDay(sleepStatistic.timestamp)
                TrendGraphPeriod.WEEKLY -> nextDate = startOfWeek(sleepStatistic.timestamp)
                TrendGraphPeriod.MONTHLY -> nextDate = startOfMonth(sleepStatistic.timestamp)
                // For period 3 every statistic gets the same key and falls into one group. models
                // never grows inside the loop, so the cap is never reached and the result is
                // exactly one model.
                TrendGraphPeriod.TOTAL -> nextDate = firstTimestamp
            }

            // A group is only ever compared with the group just before it, so grouping is correct
            // only because the list is sorted. With unsorted input, one period could show up as
            // several models.
            if (nextDate == firstTimestamp) {
                //  Group the SleepStatistics together to average them
                currentList.add(sleepStatistic)
            } else {
                // The loop stops when an eighth group would start: six groups are finished and the
                // seventh, still whole in currentList, is added after the loop. So averageOf
                // returns at most seven models before placeholders are added, and they are always
                // the most recent ones.
                if (models.size == 6) {
                    break
                }
                //  new item, create a list
                //  First calculate average, then clear the list.
                //  Use the SleepStatistic as first item
                models.add(calculateAverageFrom(currentList))
                currentList.clear()
                currentList.add(sleepStatistic)
                firstTimestamp = nextDate
            }
        }

        if (currentList.size > 0) {
            models.add(calculateAverageFrom(currentList))
        }

        return populateRemainingDates(models, byPeriod, groupedTrendRange).sortedBy { it.timestamp }
    }

    fun populateRemainingDates(objects: MutableList<TrendsStatModel>, byPeriod: Int, groupedTrendRange: GroupedTrendRange?): MutableList<TrendsStatModel> {

        return when (byPeriod) {
            TrendGraphPeriod.DAILY -> populateRemainingDatesDaily(objects, groupedTrendRange)
            TrendGraphPeriod.WEEKLY -> populateRemainingDatesWeekly(objects, groupedTrendRange)
            TrendGraphPeriod.MONTHLY -> populateRemainingDatesMonthly(objects, groupedTrendRange)
            else -> objects
        }
    }


    private fun populateRemainingDatesDaily(models: MutableList<TrendsStatModel>, groupedTrendRange: GroupedTrendRange?): MutableList<TrendsStatModel> {
        if (models.size == 7) {
            return models
        }

        // At this point models is still in newest-first order, so last() is the oldest group. The
        // seven placeholders start at that group's Monday. models is never empty here, because
        // averageOf returns early on empty input.
        val lastTimestamp = startOfWeek(models.last().timestamp)
        val baseDate = DateTime(lastTimestamp.times(1000), DateTimeZone.UTC)

        val newMap = mutableMapOf<Int, TrendsStatModel>()

        var showDate = baseDate
        for (i in 0..6) {
            val trendsStatModel = TrendsStatModel()
            trendsStatModel.timestamp = showDate.millis / 1000
            trendsStatModel.averageBodyTemperature = 0.0
            trendsStatModel.averageDuration = 0
            trendsStatModel.averageHeartRate = 0.0
            trendsStatModel.averageSleepQuality = 0
            trendsStatModel.isEmpty = true
            // The key is the day of the year, so a real model replaces the placeholder for the
            // same day whatever its time of day. Keys stay distinct across a year end, for example
            // 364, 365, 1, 2. Models outside the placeholder week are added as extra entries.
            newMap[showDate.dayOfYear] = trendsStatModel

            showDate = showDate.plusDays(1)
        }

        models.forEach {
            val date = DateTime(it.timestamp * 1000, DateTimeZone.UTC)
            newMap[date.dayOfYear] = it
        }

        return newMap.values.toMutableList()
    }


    private fun populateRemainingDatesWeekly(models: MutableList<TrendsStatModel>, groupedTrendRange: GroupedTrendRange?): MutableList<TrendsStatModel> {
        if (models.size == 7) {
            return models
        }

        val newMap = mutableMapOf<Int, TrendsStatModel>()

        // Throws if no range is given. Only the weekly grouping passes period 1, and it always
        // passes its range.
        val weekTimestamp = groupedTrendRange!!.startDate
        var weekOfWeekYear = DateTime(weekTimestamp, DateTimeZone.UTC)

        for (i in 0..6) {
            val trendsStatModel = TrendsStatModel()
            trendsStatModel.timestamp = weekOfWeekYear.millis / 1000
            trendsStatModel.averageBodyTemperature = 0.0
            trendsStatModel.averageDuration = 0
            trendsStatModel.averageHeartRate = 0.0
            trendsStatModel.averageSleepQuality = 0
            trendsStatModel.isEmpty = true
            // Week numbers do not include the year. Seven consecutive ISO weeks still have
            // distinct numbers, because a year has at most 53 weeks.
            newMap[weekOfWeekYear.weekOfWeekyear] = trendsStatModel

            weekOfWeekYear = weekOfWeekYear.plusWeeks(1)
        }

        models.forEach {
            val date = DateTime(it.timestamp * 1000, DateTimeZone.UTC)
            newMap[date.weekOfWeekyear] = it
        }

        return newMap.values.toMutableList()
    }


    private fun populateRemainingDatesMonthly(models: MutableList<TrendsStatModel>, groupedTrendRange: GroupedTrendRange?): MutableList<TrendsStatModel> {
        if (models.size == 7) {
            return models
        }

        val currentTime = groupedTrendRange!!.startDate

        val newMap = mutableMapOf<Int, TrendsStatModel>()

        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        cal.timeInMillis = currentTime.millis

        val calIter = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        calIter.timeInMillis = currentTime.millis

        for (i in 0..6) {
            // Calendar is lenient by default, so a month past December carries into the next year.
            // For example, November (10) plus 3 gives 13, which is February of the following year.
            // The range start is the 1st, so no day overflow can occur.
            calIter.set(Calendar.MONTH, (cal.get(Calendar.MONTH) + i))

            val trendsStatModel = TrendsStatModel()
            trendsStatModel.timestamp = calIter.time.time / 1000
            trendsStatModel.averageBodyTemperature = 0.0
            trendsStatModel.averageDuration = 0
            trendsStatModel.averageHeartRate = 0.0
            trendsStatModel.averageSleepQuality = 0
            trendsStatModel.isEmpty = true
            // The key is the month from 1 to 12. Seven consecutive months never repeat a key.
            newMap[calIter.get(Calendar.MONTH) + 1] = trendsStatModel
            // Reset to the range start so that each step adds i months to the start, rather than
            // to the previous step.
            calIter.timeInMillis = currentTime.millis
        }

        models.forEach {
            calIter.time = Date(it.timestamp * 1000)
            newMap[calIter.get(Calendar.MONTH) + 1] = it
        }

        return newMap.values.toMutableList()
    }

    fun startOfDay(timestampInSec: Long): Long {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        calendar.timeInMillis = timestampInSec * 1000

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.timeInMillis / 1000
    }

    //  startOfWeek('timestamp')
    //
    //  Returns a timestamp which is the first moment of the starting day of the week

    fun startOfWeek(timestampInSec: Long): Long {

        // Gives 00:00 UTC on the Monday of the ISO week that holds the timestamp. All timestamps
        // here are in seconds.
        val start: DateTime = DateTime(timestampInSec * 1000, DateTimeZone.UTC).toLocalDate()
            .dayOfWeek()
            .withMinimumValue()
            .toDateTimeAtStartOfDay(DateTimeZone.UTC)

        return (start.millis / 1000)

    }


    //  endOfWeek('timestamp')
    //
    //  Returns a timestamp which is the first moment of the last day of the week

    fun endOfWeek(timestampInSec: Long): Long {
        // Joda's ISO weeks run Monday to Sunday. This returns 00:00 UTC on Sunday, not the last
        // moment of the week.
        val end: DateTime = DateTime(timestampInSec * 1000, DateTimeZone.UTC).toLocalDate()
            .dayOfWeek()
            .withMaximumValue()
            .toDateTimeAtStartOfDay(DateTimeZone.UTC)

        return (end.millis / 1000)
    }

    //  startOfMonth('timestamp')
    //
    //  Returns a timestamp which is the first moment of the first day of the month

    fun startOfMonth(timestampInSec: Long): Long {

        val start: DateTime = DateTime(timestampInSec * 1000, DateTimeZone.UTC).toLocalDate()
            .dayOfMonth()
            .withMinimumValue()
            .toDateTimeAtStartOfDay(DateTimeZone.UTC)

        return start.millis / 1000
    }


    //  endOfMonth('timestamp')
    //
    //  Returns a timestamp which is the first moment of the last day of the month

    fun endOfMonth(timestampInSec: Long): Long {
        // Returns 00:00 UTC on the last day of the month, not the end of that day.
        val end: DateTime = DateTime(timestampInSec * 1000, DateTimeZone.UTC).toLocalDate()
            .dayOfMonth()
            .withMaximumValue()
            .toDateTimeAtStartOfDay(DateTimeZone.UTC)

        return (end.millis / 1000)
    }


    private fun calculateAverageFrom(objects: MutableList<SleepStatistic>): TrendsStatModel {
        val trendsStatModel = TrendsStatModel()

        if (objects.size == 0) {
            return trendsStatModel
        }

        // The list is newest first, so the model takes its newest statistic's timestamp, not the
        // start of the period.
        trendsStatModel.timestamp = objects.first().timestamp
        trendsStatModel.averageHeartRate = averageHeartRateFromSleepStatistics(objects)
        trendsStatModel.averageBodyTemperature = averageBodyTemperatureFromSleepStatistics(objects)
        trendsStatModel.averageSleepQuality = averageSleepQualityFromSleepStatistics(objects)
        trendsStatModel.averageDuration = averageDurationFromSleepStatistics(objects)
        val sleepQuantityTotalFromSleepStatistics = averageSleepQuantityTotalFromSleepStatistics(objects)

        // If there is no quantity, the model keeps its default sleepQuantity.
        sleepQuantityTotalFromSleepStatistics?.let {
            trendsStatModel.sleepQuantity = it
        }

        return trendsStatModel
    }

    private fun averageSleepQuantityTotalFromSleepStatistics(objects: List<SleepStatistic>): SleepStatisticQuantity? {
        if (objects.size == 0) {
            return null
        }

        val sleepQuantities = objects.map { it.total?.quantity }.filterNotNull().toMutableList()

        val sum = mutableListOf<Int>()

        for (i in 0..4) {
            // Each of the five shares is averaged and rounded on its own, so the result may not
            // add up to 100. If no statistic has a quantity, 0/0.0 gives NaN, which rounds to 0.
            // Throws if any mapping lacks one of the indexes 0 to 4.
            sum.add(Math.round((sleepQuantities.map { it.mapping[i]!! }.sum() / sleepQuantities.size.toDouble())).toInt())
        }

        return SleepStatisticQuantity(value = sum.joinToString(separator = ";"))
    }

    private fun averageSleepQuantityTotalFromModels(models: List<TrendsStatModel>): SleepStatisticQuantity? {

        if (models.size == 0) {
            return null
        }

        val sleepQuantities = models.map { it.sleepQuantity!! }.toMutableList()
        val sum = mutableListOf<Int>()

        for (i in 1..4) {
            sum.add(Math.round((sleepQuantities.map { it.mapping[i]!! }.sum() / sleepQuantities.size.toDouble())).toInt())
        }
        // Index 0 is taken as the remainder, so the five shares always add up to 100. For example,
        // averages of 10, 20, 30 and 15 give "25;10;20;30;15".
        sum.add(0, 100 - sum.sum())

        return SleepStatisticQuantity(value = sum.joinToString(separator = ";"))
    }

    private fun averageHeartRateFromSleepStatistics(objects: List<SleepStatistic>): Double {
        if (objects.size == 0) {
            return 0.0
        }

        val intervals = mutableListOf<SleepStatisticInterval>()

        objects.forEach {
            intervals.addAll(it.intervals)
        }

        val heartRates = intervals.map { it.heartRate }
        // Pools the intervals of all statistics, so a statistic with more intervals weighs more.
        // With no intervals at all, the result is NaN.
        val avg = heartRates.sum().toDouble() / heartRates.size

        info("averageHeartRateFromSleepStatistics: $heartRates \n          L____________avg: $avg")

        return avg
    }

    private fun averageHeartRateFromModels(models: List<TrendsStatModel>): Double {
        if (models.size == 0) {
            return 0.0
        }

        return models.map { it.averageHeartRate }.sum() / models.size
    }

    private fun averageDurationFromSleepStatistics(objects: List<SleepStatistic>): Long {
        if (objects.size == 0) {
            return 0
        }

        var timestampCollection = 0L
        var count = 0

        objects.forEach {
            // Statistics without intervals are skipped and not counted. The duration is the span
            // in seconds from the first interval's timestamp to the last.
            if (it.intervals.isNotEmpty() && it.intervals.first() != null && it.intervals.last() != null) {

                val first = it.intervals.first().timestamp
                val last = it.intervals.last().timestamp

                timestampCollection += (last - first)

                count++
            }
        }

        if (count == 0) {
            return 0L
        }

        // Integer division truncates. For example, 27000 + 28801 over 2 gives 27900.
        val avg = timestampCollection / count

        info("averageDurationFromSleepStatistics: $timestampCollection / $count  = $avg")

        return avg
    }

    private fun averageDurationFromModels(models: List<TrendsStatModel>): Double {
        if (models.size == 0) {
            return 0.0
        }

        return models.map { it.averageDuration }.sum().toDouble() / models.size
    }

    private fun averageBodyTemperatureFromSleepStatistics(objects: List<SleepStatistic>): Double {
        if (objects.size == 0) {
            return 0.0
        }
        val intervals = mutableListOf<SleepStatisticInterval>()

        objects.forEach {
            intervals.addAll(it.intervals)
        }

        val bodyTemperatureCelsius = intervals.map { it.bodyTemperatureCelsius }
        // Pools the intervals like the heart-rate average does. With no intervals, this is 0.0
        // divided by 0, which gives NaN.
        val avg = bodyTemperatureCelsius.sum() / intervals.size


        info("averageBodyTemperatureFromSleepStatistics         L____________avg: $avg")
        return avg
    }

    private fun averageBodyTemperatureFromModels(models: List<TrendsStatModel>): Double {
        if (models.size == 0) {
            return 0.0
        }
        return models.map { it.averageBodyTemperature }.sum() / models.size
    }


    private fun averageSleepQualityFromSleepStatistics(objects: List<SleepStatistic>): Int {
        if (objects.size == 0) {
            return 0
        }

        var qualityCollection = 0
        var validItems = 0

        objects.forEach {
            val total = it.total
            if (total != null) {
                qualityCollection += total.quality
                validItems++
            }
        }

        if (validItems == 0) {
            return 0
        }

        // Truncated. Statistics without a total are left out of both the sum and the count.
        val averageSleepQuality = qualityCollection / validItems

        info("averageSleepQualityFromSleepStatistics: $qualityCollection / $validItems  = $averageSleepQuality")

        return averageSleepQuality
    }

    private fun averageSleepQualityFromModels(models: List<TrendsStatModel>): Double {
        if (models.size == 0) {
            return 0.0
        }

        return models.map { it.averageSleepQuality }.sum().toDouble() / models.size
    }

    /**
     * items starts empty and is filled by the caller before averaging.
     */
    class GroupedTrendRange(val startDate: DateTime, val endDate: DateTime) {
        val items: MutableList<SleepStatistic> = mutableListOf()
    }
}

/*
 * Checks TimeUtil's elapsed-time, countdown and dated-title formats against one fixed span of 3 h
 * 4 min 5 s, and the wait that addDelay makes when given no label.
 */
package com.telnetro.ibandplus.dashboard

import com.telnetro.ibandplus.util.TimeUtil
import com.telnetro.ibandplus.util.addDelay
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimeUtilTest {
    /**
     * 3 h 4 min 5 s in milliseconds: (184 min × 60 + 5) s × 1000 = 11,045,000.
     */
    private val time = ((3 * 60 + 4) * 60 + 5) * 1000L

    @Test
    fun elapsedTimeIsHoursMinutesAndSecondsOrRoundedUpMinutes() {
        assertEquals("03:04:05", TimeUtil().formatElapsedTime(time, true))
        // Without the second argument, the 5 leftover seconds push 03:04 up to 03:05.
        assertEquals("03:05", TimeUtil().formatElapsedTime(time))
    }

    @Test
    fun countdownIsMinutesAndSeconds() {
        // Hours fold into minutes, 3 × 60 + 4 = 184; 59,999 ms gives 59 whole seconds because the
        // fraction is dropped.
        assertEquals("184:05", TimeUtil().formatElapsedTimeMinutesAndSeconds(time))
        assertEquals("00:59", TimeUtil().formatElapsedTimeMinutesAndSeconds(59999))
    }

    @Test
    fun aDelayWithoutALabelStillWaits() {
        val start = System.nanoTime()
        addDelay(null)
        // 100,000,000 ns is 100 ms.
        assertTrue(System.nanoTime() - start >= 100_000_000)
    }

    @Test
    fun statisticsTitleIsTheDateTheAtWordAndTheTime() {
        val zone = DateTimeZone.getDefault()
        // Joda's default zone is global, so it is set to UTC+2 here and put back in finally for
        // later tests.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(2))
        try {
            // time plus 20 h is 23:04:05 UTC on 1 January, which at UTC+2 is 01:04 on 2 January.
            assertEquals("02 Jan 1970 at 01:04",
                TimeUtil().format(time + 20 * 3600000L, RuntimeEnvironment.getApplication()))
        } finally {
            DateTimeZone.setDefault(zone)
        }
    }
}

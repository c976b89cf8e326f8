package com.telnetro.ibandplus.data.model

/**
 * timeStartSleeping is nullable but starts at 0L, so readers must handle both null and 0.
 */
open class SleepState{
    // Defines if the iBand+ is sleeping or not
    var isSleeping = false
    // Defines the time when the iBand+ started sleeping.
    var timeStartSleeping: Long? = 0L
    // Defines the number of received sleep statistics.
    var statisticsReceived: Int = 0
    // Defines if smart alarm is enabled
    var smartAlarmEnabled = false
    // Defines if sleep improvement is enabled
    var sleepImprovementEnabled = false
    // Defines if lucid dreaming is enabled
    var lucidDreamingEnabled = false
}

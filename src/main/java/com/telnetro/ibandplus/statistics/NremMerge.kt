package com.telnetro.ibandplus.statistics

/**
 * Developer mode shows the raw state without merging.
 */
fun mergeNrem(sleepState: Int, developerMode: Boolean): Int {
    if (developerMode) return sleepState

    // Stages 3 and 4 are shown as one stage; unknown states fall back to 0
    return when (sleepState) {
        1 -> 1

        2 -> 2

        3,
        4 -> 3

        else -> 0
    }
}

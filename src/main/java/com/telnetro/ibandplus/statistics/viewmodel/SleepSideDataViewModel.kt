/*
 * Turns a SleepStatisticTotal into display strings giving, for each head position (up, left,
 * right, other), the value of each sleep state. The four per-position maps and the head-movement
 * percentages are read from the total when the object is built, and each getter works them out
 * again on every access. A position whose head-movement percentage is zero shows NO_VALUE for all
 * of its states. Otherwise the mapped number is shown with a percent sign. The Nrem getters
 * combine light and deep sleep for a position.
 */
package com.telnetro.ibandplus.statistics.viewmodel

import com.telnetro.ibandplus.data.model.SleepStatisticHeadMovement
import com.telnetro.ibandplus.data.model.realm.SleepStatisticTotal

// Mapping keys are sleep states: 1 = awake, 2 = REM, 3 = light sleep, 4 = deep sleep
class SleepSideDataViewModel(total: SleepStatisticTotal, val developerMode: Boolean) {
    companion object {
        /**
         * Returned by every getter of a position whose head-movement percentage is zero.
         */
        private const val NO_VALUE = "-"
    }

    /**
     * Each of the four maps goes from a sleep-state key to the number that a getter shows. Each
     * getter reads one key from one of these maps.
     */
    private var faceUpMapping: HashMap<Int, Int> = total.faceUpQuantity.mapping
    private var faceLeftMapping: HashMap<Int, Int> =
        total.faceLeftQuantity.mapping
    private var faceRightMapping: HashMap<Int, Int> =
        total.faceRightQuantity.mapping
    private var faceOtherMapping: HashMap<Int, Int> =
        total.faceOtherQuantity.mapping
    /**
     * Acts as a gate: a zero field here hides all of that position's values, whatever its map
     * holds.
     */
    private val headMovementPercentages: SleepStatisticHeadMovement =
        total.headMovementPercentages
    /**
     * Suffix added to every value that is not NO_VALUE.
     */
    val percentage = "%"


    /**
     * With headMovementPercentages.up = 7 and faceUpMapping[1] = 12, this gives "12%". With up = 0
     * it gives "-".
     */
    val faceUpAwake
        get() = if (headMovementPercentages.up == 0) NO_VALUE else faceUpMapping[1].toString() + percentage
    val faceUpRem
        get() = if (headMovementPercentages.up == 0) NO_VALUE else faceUpMapping[2].toString() + percentage

    val faceUpLight
        get() = if (headMovementPercentages.up == 0) NO_VALUE else faceUpMapping[3].toString() + percentage

    val faceUpDeep
        get() = if (headMovementPercentages.up == 0) NO_VALUE else faceUpMapping[4].toString() + percentage

    val faceLeftAwake
        get() = if (headMovementPercentages.left == 0) NO_VALUE else faceLeftMapping[1].toString() + percentage

    val faceLeftRem
        get() = if (headMovementPercentages.left == 0) NO_VALUE else faceLeftMapping[2].toString() + percentage

    val faceLeftLight
        get() = if (headMovementPercentages.left == 0) NO_VALUE else faceLeftMapping[3].toString() + percentage

    val faceLeftDeep
        get() = if (headMovementPercentages.left == 0) NO_VALUE else faceLeftMapping[4].toString() + percentage

    val faceRightAwake
        get() = if (headMovementPercentages.right == 0) NO_VALUE else faceRightMapping[1].toString() + percentage

    val faceRightRem
        get() = if (headMovementPercentages.right == 0) NO_VALUE else faceRightMapping[2].toString() + percentage

    val faceRightLight
        get() = if (headMovementPercentages.right == 0) NO_VALUE else faceRightMapping[3].toString() + percentage

    val faceRightDeep
        get() = if (headMovementPercentages.right == 0) NO_VALUE else faceRightMapping[4].toString() + percentage

    val faceOtherAwake
        get() = if (headMovementPercentages.other == 0) NO_VALUE else faceOtherMapping[1].toString() + percentage

    val faceOtherRem
        get() = if (headMovementPercentages.other == 0) NO_VALUE else faceOtherMapping[2].toString() + percentage

    val faceOtherLight
        get() = if (headMovementPercentages.other == 0) NO_VALUE else faceOtherMapping[3].toString() + percentage

    val faceOtherDeep
        get() = if (headMovementPercentages.other == 0) NO_VALUE else faceOtherMapping[4].toString() + percentage

    /**
     * Adds deep (4) and light (3), taking a missing key as 0: {3 to 20, 4 to 15} gives "35%", and
     * {3 to 20} gives "20%".
     */
    val faceUpNrem
        get() = if (headMovementPercentages.up == 0) NO_VALUE else (
                (faceUpMapping[4]
                    ?: 0) + (faceUpMapping[3]
                    ?: 0)).toString() + percentage

    val faceLeftNrem
        get() = if (headMovementPercentages.left == 0) NO_VALUE else (
                (faceLeftMapping[4]
                    ?: 0) + (faceLeftMapping[3]
                    ?: 0)).toString() + percentage

    val faceRightNrem
        get() = if (headMovementPercentages.right == 0) NO_VALUE else (
                (faceRightMapping[4]
                    ?: 0) + (faceRightMapping[3]
                    ?: 0)).toString() + percentage

    val faceOtherNrem
        get() = if (headMovementPercentages.other == 0) NO_VALUE else (
                (faceOtherMapping[4]
                    ?: 0) + (faceOtherMapping[3]
                    ?: 0)).toString() + percentage

}

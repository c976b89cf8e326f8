/*
 * Builds lists of selectable audio entries, each pairing a display name with a three-digit audio
 * code. All four lists are filled while the object is constructed, by calling getKeyByValue for
 * every code, so the constructor's context must be able to reach the app's resources. Each list
 * starts with "000". The lucid dream, sleep improvement and smart alarm lists cover separate code
 * ranges, and the developer list covers every code from "000" to "024". A code with no matching
 * string resource still appears in its list, but with a null name.
 */
package com.telnetro.ibandplus.settings

import android.content.Context

class AudioNames(
        val context: Context
) {
    /**
     * Entries for "000" and then "015" through "024", in ascending order.
     */
    val luicidDreamAudio: List<Pair<String?, String>> = listOf(
            Pair(getKeyByValue("000"), "000"),
            Pair(getKeyByValue("015"), "015"),
            Pair(getKeyByValue("016"), "016"),
            Pair(getKeyByValue("017"), "017"),
            Pair(getKeyByValue("018"), "018"),
            Pair(getKeyByValue("019"), "019"),
            Pair(getKeyByValue("020"), "020"),
            Pair(getKeyByValue("021"), "021"),
            Pair(getKeyByValue("022"), "022"),
            Pair(getKeyByValue("023"), "023"),
            Pair(getKeyByValue("024"), "024")
    )

    /**
     * Entries for "000" and then "005" through "012".
     */
    val sleepImprovementAudio: List<Pair<String?, String>> = listOf(
            Pair(getKeyByValue("000"), "000"),
            Pair(getKeyByValue("005"), "005"),
            Pair(getKeyByValue("006"), "006"),
            Pair(getKeyByValue("007"), "007"),
            Pair(getKeyByValue("008"), "008"),
            Pair(getKeyByValue("009"), "009"),
            Pair(getKeyByValue("010"), "010"),
            Pair(getKeyByValue("011"), "011"),
            Pair(getKeyByValue("012"), "012")
    )

    /**
     * Entries for "000" through "004", which also form the start of the developer list.
     */
    val smartAlarmAudio: List<Pair<String?, String>> = listOf(
            Pair(getKeyByValue("000"), "000"),
            Pair(getKeyByValue("001"), "001"),
            Pair(getKeyByValue("002"), "002"),
            Pair(getKeyByValue("003"), "003"),
            Pair(getKeyByValue("004"), "004")
    )

    /**
     * Entries for all 25 codes, so it holds every code found in the three lists above.
     */
    val developerModeAllAudio: List<Pair<String?, String>> = listOf(
            Pair(getKeyByValue("000"), "000"),
            Pair(getKeyByValue("001"), "001"),
            Pair(getKeyByValue("002"), "002"),
            Pair(getKeyByValue("003"), "003"),
            Pair(getKeyByValue("004"), "004"),
            Pair(getKeyByValue("005"), "005"),
            Pair(getKeyByValue("006"), "006"),
            Pair(getKeyByValue("007"), "007"),
            Pair(getKeyByValue("008"), "008"),
            Pair(getKeyByValue("009"), "009"),
            Pair(getKeyByValue("010"), "010"),
            Pair(getKeyByValue("011"), "011"),
            Pair(getKeyByValue("012"), "012"),
            Pair(getKeyByValue("013"), "013"),
            Pair(getKeyByValue("014"), "014"),
            Pair(getKeyByValue("015"), "015"),
            Pair(getKeyByValue("016"), "016"),
            Pair(getKeyByValue("017"), "017"),
            Pair(getKeyByValue("018"), "018"),
            Pair(getKeyByValue("019"), "019"),
            Pair(getKeyByValue("020"), "020"),
            Pair(getKeyByValue("021"), "021"),
            Pair(getKeyByValue("022"), "022"),
            Pair(getKeyByValue("023"), "023"),
            Pair(getKeyByValue("024"), "024")
    )

    /**
     * Finds the display name by resource name at runtime rather than by a compiled R id. For
     * example, "015" looks up the string resource "key_015".
     */
    fun getKeyByValue(value: String): String? {
        val fileName = "key_$value"
        val resId = context.resources.getIdentifier(fileName, "string", context.packageName)
        // getIdentifier returns 0 when no resource has that name, and that case gives null instead
        // of throwing.
        return if (resId != 0) {
            context.getString(resId)
        } else null
    }
}

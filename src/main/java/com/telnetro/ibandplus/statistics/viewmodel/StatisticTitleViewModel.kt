/*
 * Holds a title and up to two right-hand title/value pairs, with hasRightValue as a flag set by
 * the caller.
 */
package com.telnetro.ibandplus.statistics.viewmodel

class StatisticTitleViewModel {
    var title = ""
    /**
     * Has no initializer, so every constructor must assign it.
     */
    var hasRightValue : Boolean
    var rightTitle = ""
    var rightValue = ""
    var rightTitle2 = ""
    var rightValue2 = ""

    constructor(
        title: String,
        hasRightValue: Boolean,
        rightTitle: String,
        rightValue: String,
        rightTitle2: String,
        rightValue2: String
    )
    {
        this.title = title
        this.hasRightValue = hasRightValue
        this.rightTitle = rightTitle
        this.rightValue = rightValue
        this.rightTitle2 = rightTitle2
        this.rightValue2 = rightValue2
    }

    /**
     * Leaves rightTitle2 and rightValue2 at their empty defaults.
     */
    constructor(title: String, hasRightValue: Boolean, rightTitle: String, rightValue: String) {
        this.title = title
        this.hasRightValue = hasRightValue
        this.rightTitle = rightTitle
        this.rightValue = rightValue
    }

    /**
     * Delegates with an empty right title and value, so all four right-hand strings stay empty.
     */
    constructor(title: String, hasRightValue: Boolean) : this(title, hasRightValue, "", "")
}

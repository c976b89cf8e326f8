/*
 * Wraps one IBandItem with a row view type and an optional typed value that the settings list uses
 * to render it.
 */
package com.telnetro.ibandplus.settings

import com.telnetro.ibandplus.ble.parser.IBandItem

class IBandItemViewModel<T>(ibandItem: IBandItem, viewType: Int) {

    var ibandItem: IBandItem = ibandItem
    /**
     * The default of 2 never holds, because init always replaces it with the constructor argument.
     */
    var viewType: Int = 2
    var viewTypeValue: T? = null

    init {
        this.viewType = viewType
    }

    constructor(ibandItem: IBandItem, viewType: Int, value: T) : this(ibandItem, viewType) {
        this.viewTypeValue = value
    }

}

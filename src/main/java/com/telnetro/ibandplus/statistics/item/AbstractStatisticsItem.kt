/*
 * Abstract base for statistics items that each bind to an Android View.
 */
package com.telnetro.ibandplus.statistics.item

import android.view.View

abstract class AbstractStatisticsItem {
    abstract fun bind(view: View)
}

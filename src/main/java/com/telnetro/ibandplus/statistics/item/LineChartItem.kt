/*
 * Concrete statistics item that implements bind for a passed View.
 */
package com.telnetro.ibandplus.statistics.item

import android.view.View

class LineChartItem : AbstractStatisticsItem() {

     override fun bind(view: View) {
      }
}

/*
 * Contract for activities whose navigation drawer can be turned on or off.
 */
package com.telnetro.ibandplus

interface DrawerActivity {
    fun setDrawerEnabled(enabled: Boolean)
}

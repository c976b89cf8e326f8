/*
 * Contract for activities that show a message dialog from text or a string resource.
 */
package com.telnetro.ibandplus

import android.app.AlertDialog

interface AlertMessageActivity {

    fun showMessage(title: String, message: String) : AlertDialog?
    fun showMessage(message: String) : AlertDialog?
    fun showMessage(message: Int) : AlertDialog?

}

/*
 * Contract for showing and hiding a loading overlay, with optional text.
 */
package com.telnetro.ibandplus

interface LoaderActivity {

    fun showLoading(hideText : Boolean)
    fun showLoading(text : String)
    fun showLoading()

    fun hideLoading()

}

/*
 * Kotlin extension helpers: a Snackbar builder with an action setter, a Retrofit Callback built
 * from two lambdas, and a firmware update prompt.
 */
package com.telnetro.ibandplus

import android.app.AlertDialog
import android.content.Context
import android.view.View

import com.google.android.material.snackbar.Snackbar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun View.snack(message: String, length: Int = Snackbar.LENGTH_LONG, f: Snackbar.() -> Unit) {
    val snack = Snackbar.make(this, message, length)
    // The block configures the Snackbar, for example with action, before it is shown.
    snack.f()
    snack.show()
}

fun Snackbar.action(action: String, color: Int? = null, listener: (View) -> Unit) {
    setAction(action, listener)
    // The action text colour is left unchanged when color is null.
    color?.let { setActionTextColor(color) }
}

/**
 * Retrofit calls onResponse for any HTTP response, error codes included, so success must check the
 * response; failure receives network and conversion errors.
 */
inline fun <T : Any> callback(crossinline success: (Response<T>) -> Unit,
                              crossinline failure: (Throwable) -> Unit): Callback<T> {
    return object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            success(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            failure(t)
        }
    }
}

fun Context.firmwareUpdate() {
    AlertDialog.Builder(this)
            .setTitle(R.string.firmware_new_title)
            .setMessage(R.string.firmware_new_message_no_version)
            .setPositiveButton(R.string.firmware_new_install_cta) { _, _ -> }
            .setNegativeButton(R.string.firmware_new_skip_cta) { dialog, _ -> dialog.dismiss() }
            .show()
}

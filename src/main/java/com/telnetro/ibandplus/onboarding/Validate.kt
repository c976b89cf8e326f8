/*
 * Checks TextInputLayout fields, setting or clearing the layout's error and returning whether the
 * field passed. Each method reads the attached EditText, and an empty value gets the
 * required-field message built from the layout's hint. Email adds a match against
 * Patterns.EMAIL_ADDRESS, while name and password apply only the emptiness check.
 */
package com.telnetro.ibandplus.onboarding

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import com.telnetro.ibandplus.R
import com.google.android.material.textfield.TextInputLayout

class Validate(val context: Context) {
    fun isValidInput(target: TextInputLayout): Boolean {
        // editText!! throws a NullPointerException if the layout has no EditText attached.
        if (TextUtils.isEmpty(target.editText!!.text.toString())) {
            target.error = context.getString(R.string.validate_error_required_field, target.hint)
            target.isErrorEnabled = true
            return false
        } else {
            target.isErrorEnabled = false
        }
        return true
    }

    fun isValidEmail(target: TextInputLayout): Boolean {
        val editText = target.editText!!
        val sequence: CharSequence = editText.text.toString()

        if (TextUtils.isEmpty(sequence)) {
            target.error = context.getString(R.string.validate_error_required_field, target.hint)
            target.isErrorEnabled = true
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(sequence).matches()) {
            target.error = context.getString(R.string.validate_error_invalid_email)
            target.isErrorEnabled = true
            return false
        } else {
            target.isErrorEnabled = false
        }

        return true
    }

    /**
     * Only length is tested, so a value of a single space counts as a valid name.
     */
    fun isValidName(target: TextInputLayout): Boolean {
        val editText = target.editText!!
        val sequence: CharSequence = editText.text.toString()

        if (TextUtils.isEmpty(sequence)) {
            target.error = context.getString(R.string.validate_error_required_field, target.hint)
            target.isErrorEnabled = true
            return false
        } else {
            target.isErrorEnabled = false
        }

        return true
    }

    /**
     * No length or content rule beyond non-empty, so any one character passes.
     */
    fun isValidPassword(target: TextInputLayout): Boolean {
        val editText = target.editText!!
        val sequence: CharSequence = editText.text.toString()

        if (TextUtils.isEmpty(sequence)) {
            target.error = context.getString(R.string.validate_error_required_field, target.hint)
            target.isErrorEnabled = true
            return false
        } else {
            target.isErrorEnabled = false
        }

        return true
    }
}

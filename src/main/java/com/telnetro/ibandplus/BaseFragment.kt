/*
 * Routes error messages to the host activity's message dialog when the host implements
 * AlertMessageActivity, and to a short toast otherwise. The single-argument overloads resolve
 * resource ids, add the default title and pass on to the two-argument forms.
 */
package com.telnetro.ibandplus

import android.widget.Toast

import androidx.fragment.app.Fragment

import com.telnetro.ibandplus.util.plogE

open class BaseFragment : Fragment() {

    fun showError(msg: Int) {
        showError(R.string.message_view_default_title, msg)
    }

    fun showError(msg: String) {
        val title = getString(R.string.message_view_default_title)
        showError(title, msg)
    }

    fun showError(title: Int, msg: Int) {
        // The fallback toast shows only the title resource, not the message, and nothing is shown
        // once the fragment has no context.
        if (activity is AlertMessageActivity) {
            (activity as AlertMessageActivity).showMessage(getString(title), getString(msg))
        } else {
            context?.let {
                Toast.makeText(it, title, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showError(title: String, msg: String) {
        plogE(TAG, "showError called; title=$title; msg=$msg;")
        if (activity is AlertMessageActivity) {
            (activity as AlertMessageActivity).showMessage(title, msg)
        } else {
            context?.let {
                // This fallback toast uses a fixed string and shows neither title nor msg.
                Toast.makeText(it, R.string.sync_done_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        const val TAG = "BaseFragment"
    }

}

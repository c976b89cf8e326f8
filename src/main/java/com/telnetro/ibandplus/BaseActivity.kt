/*
 * Gives each screen a shared loading overlay and one message dialog. All loading calls go through
 * a single main-thread handler. showLoading queues a fade-in after a delay, while hideLoading
 * cancels anything pending and queues a fade-out at once, so a task that finishes within the delay
 * cancels the pending fade-in. The overlay is looked up by id on every call, so on screens without
 * it each loading call does nothing. Message dialogs share one field, so a new message replaces
 * the old one and the last is dismissed on destroy.
 */
package com.telnetro.ibandplus

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity

import com.telnetro.ibandplus.ui.MessageView
import com.telnetro.ibandplus.ui.ProgressView

open class BaseActivity : AppCompatActivity(), LoaderActivity, AlertMessageActivity {

    /**
     * Holds the latest dialog from showMessage; it is dismissed when a new message arrives and on
     * destroy.
     */
    var mMessageDialog : AlertDialog? = null
    /**
     * Bound to the main looper, so the runnables touch views on the UI thread; clearing it with
     * null drops every pending show or hide.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    // Methods

    fun setToolbarOptions() {
        // The ?. calls make this do nothing when the activity has no action bar; the up arrow it
        // enables is handled in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }


    // Hooks

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        // The up arrow finishes the activity instead of navigating to a parent; the item still
        // goes to super, whose result is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    // Views

    override fun showLoading(hideText: Boolean) {
        if(findViewById<ProgressView>(R.id.mainProgress) == null)
            return

        // Only the label is toggled; the overlay itself still appears after the usual delay.
        if(hideText) {
            findViewById<ProgressView>(R.id.mainProgress)?.hideText()
        } else {
            findViewById<ProgressView>(R.id.mainProgress)?.showText()
        }

        showLoading()
    }

    override fun showLoading(text: String) {
        if(findViewById<ProgressView>(R.id.mainProgress) == null)
            return

        findViewById<ProgressView>(R.id.mainProgress)?.setText(text)

        showLoading()
    }

    override fun showLoading() {
        Log.d(TAG, "showLoading")
        if(findViewById<ProgressView>(R.id.mainProgress) == null) {
            Log.d(TAG, "showLoading mainProgress = null")
            return
        }

        // Start with with a delay, any process finishing within these ms will automatically cancel the show call
        mHandler.removeCallbacksAndMessages(null)
        // The fade-in waits 300 ms; for example, hideLoading at 100 ms removes this runnable, so
        // the fade-in never starts.
        mHandler.postDelayed(mShowRunnable, 300)
    }

    override fun onResume() {
        super.onResume()
        // Drops any fade still attached to the overlay when the activity returns to the
        // foreground.
        findViewById<ProgressView>(R.id.mainProgress)?.clearAnimation()
    }

    override fun hideLoading() {
        if(findViewById<ProgressView>(R.id.mainProgress) == null)
            return

        // Cancels a pending fade-in and any earlier queued hide, then hides without delay.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.post(mHideRunnable)
    }

    private val mShowRunnable = object : Runnable {
        override fun run() {
            Log.d(TAG, "mShowRunnable")
            if(findViewById<ProgressView>(R.id.mainProgress) == null)
                return

            // If the overlay is already visible, a repeated showLoading does not restart the
            // fade-in.
            if (findViewById<ProgressView>(R.id.mainProgress)!!.visibility == View.VISIBLE) {
                Log.d(TAG, "mShowRunnable mainProgress.visibility == View.VISIBLE")
                return
            }

            val a = AlphaAnimation(0f, 1f)
            a.interpolator = DecelerateInterpolator()
            a.duration = 150
            a.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    Log.d(TAG, "mShowRunnable: mainProgress.show()")
                    // show() is called at the start of the 150 ms fade, not at its end.
                    findViewById<ProgressView>(R.id.mainProgress)!!.show()
                }
                override fun onAnimationEnd(animation: Animation) {
                }
                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            // Stops a fade-out still running before the fade-in replaces it.
            findViewById<ProgressView>(R.id.mainProgress)?.clearAnimation()
            findViewById<ProgressView>(R.id.mainProgress)?.startAnimation(a)
        }
    }

    private val mHideRunnable = object : Runnable {
        override fun run() {
            if(findViewById<ProgressView>(R.id.mainProgress) == null) {
                Log.d(TAG, "mHideRunnable mainProgress == null")
                return
            }

            // If the overlay is already gone, there is nothing to fade out.
            if (findViewById<ProgressView>(R.id.mainProgress)?.getVisibility() == View.GONE) {
                Log.d(TAG, "mHideRunnable mainProgress.visibility == View.GONE")
                return
            }

            val a = AlphaAnimation(1f, 0f)
            a.setInterpolator(AccelerateInterpolator())
            a.setDuration(150)
            a.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }
                override fun onAnimationEnd(animation: Animation) {
                    Log.d(TAG, "mHideRunnable: mainProgress.hide()")
                    // hide() waits for the end of the 150 ms fade-out so the fade stays on screen.
                    findViewById<ProgressView>(R.id.mainProgress)!!.hide()
                }
                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            findViewById<ProgressView>(R.id.mainProgress)?.clearAnimation()
            findViewById<ProgressView>(R.id.mainProgress)?.startAnimation(a)
        }

    }

    override fun showMessage(title: String, message: String) : AlertDialog? {
        // Only one message dialog is kept; an open one is closed before the new one is built.
        mMessageDialog?.dismiss()

        mMessageDialog = MessageView.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .create()

        // When the activity is finishing, the dialog is still created and returned, just not
        // shown.
        if(isFinishing) {
            Log.e(TAG, "showMessage: Activity is finishing can't show message dialog")
        } else {
            mMessageDialog?.show()
        }

        return mMessageDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing would leak its window with the destroyed activity.
        mMessageDialog?.dismiss()
    }

    override fun showMessage(message : String) : AlertDialog? {
        val title = getString(R.string.message_view_default_title)
        return showMessage(title, message)
    }

    override fun showMessage(message : Int) : AlertDialog? {
        // The Int is a string resource id; it is resolved here and shown under the default title.
        return showMessage(getString(message))
    }


    companion object {
        const val TAG = "BaseActivity"
    }

}

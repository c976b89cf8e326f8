package com.telnetro.ibandplus.ui

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import org.jetbrains.anko.AnkoLogger

/**
 * A seek bar that snaps its reported value down to a multiple of steps, 600 by default, while the
 * underlying progress moves freely. It registers itself as the framework change listener.
 * onProgressChanged converts each update and forwards the snapped value, with touch start and stop
 * events, to one OnTimeSeekBarChangeListener. A plain listener given to setOnSeekBarChangeListener
 * is wrapped into that same slot, replacing any earlier one.
 */
open class TimeSeekBar : AppCompatSeekBar, SeekBar.OnSeekBarChangeListener, AnkoLogger {

    private var onTimeSeekBarChangeListener: OnTimeSeekBarChangeListener? = null
    var value: Int = 0
    /**
     * The snap size in progress units. It must be non-zero, since onProgressChanged divides by it
     * as an integer.
     */
    var steps: Int = 600

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initialize(context, attrs)
    }

    constructor(context: Context) : this(context, null)

    private fun initialize(context: Context, attrs: AttributeSet?) {
        super.setOnSeekBarChangeListener(this)
        // Seeds value from the raw progress, so it is not snapped until the first change event.
        value = super.getProgress()

        setPadding(dpToPx(context, 16), 0, dpToPx(context, 24), 0)
    }

    /**
     * Scales dp by the horizontal dpi over the 160 baseline, so 16 dp at an xdpi of 240 gives 24
     * px.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        val resources = context.resources
        return Math.round(dp * (resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    fun setTimeOnSeekBarChangeListener(listener: OnTimeSeekBarChangeListener) {
        onTimeSeekBarChangeListener = listener
    }

    /**
     * The wrapped listener receives the snapped value and this bar instead of the raw progress.
     */
    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        setTimeOnSeekBarChangeListener(object : OnTimeSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: TimeSeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            override fun onStartTrackingTouch(seekBar: TimeSeekBar) {
                listener.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: TimeSeekBar) {
                listener.onStopTrackingTouch(seekBar)
            }

        })
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Integer division floors before multiplying back. With 600 steps, a progress of 1799
        // gives 1200, and any progress below 600 gives 0.
        value = progress / steps * steps
        if (onTimeSeekBarChangeListener != null) {
            onTimeSeekBarChangeListener!!.onProgressChanged(this, value, fromUser)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        if (onTimeSeekBarChangeListener != null) {
            onTimeSeekBarChangeListener!!.onStartTrackingTouch(this)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (onTimeSeekBarChangeListener != null) {
            onTimeSeekBarChangeListener!!.onStopTrackingTouch(this)
        }
    }

    interface OnTimeSeekBarChangeListener {
        fun onProgressChanged(seekBar: TimeSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: TimeSeekBar)
        fun onStopTrackingTouch(seekBar: TimeSeekBar)
    }

    companion object {
        private const val TAG = "SteppedSeekBar"
    }
}

/*
 * A seek bar that splits its track into a fixed number of steps and reports a value scaled back
 * onto a 0..maxValue range instead of the raw step index. It registers itself as the framework
 * change listener. onProgressChanged converts each update and forwards it, with touch start and
 * stop events, to one OnSteppedSeekBarChangeListener. A plain listener given to
 * setOnSeekBarChangeListener is wrapped into that same slot, so setting either kind replaces the
 * other.
 */
package com.telnetro.ibandplus.ui

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.telnetro.ibandplus.R
import org.jetbrains.anko.AnkoLogger
import kotlin.math.ceil

open class SteppedSeekBar: AppCompatSeekBar, SeekBar.OnSeekBarChangeListener, AnkoLogger {

    /**
     * The single consumer of converted events. While it is null, values are still computed but not
     * delivered.
     */
    private var onSteppedSeekBarChangeListener: OnSteppedSeekBarChangeListener? = null
    var value: Int = 0
    /**
     * The top of the scaled range. It is read from the bar's max in initialize, before steps
     * overwrites that max.
     */
    private var maxValue: Int = 100
    var steps: Int
        get() = super.getMax() // steps are kept as the underlying seek bar's max
        set(steps) {
            super.setMax(steps)
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initialize(context, attrs)
    }

    constructor(context: Context) : this(context, null)

    /**
     * maxValue must be read before steps replaces the bar's max, so reported values keep the
     * original range while the track gets the step count. The styled attribute at index 0 defaults
     * to 10 steps.
     */
    private fun initialize(context: Context, attrs: AttributeSet?) {
        super.setOnSeekBarChangeListener(this)
        maxValue = super.getMax()
        value = super.getProgress()

        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SteppedSeekBar, 0, 0
        )
        this.steps = array.getInteger(0, 10)
        array.recycle()
        super.setMax(this.steps)

        setPadding(dpToPx(context, 16), 0, dpToPx(context, 24), 0)
    }

    /**
     * Scales dp by the screen's horizontal dpi over the 160 baseline and rounds the result, so 16
     * dp at an xdpi of 320 gives 32 px.
     */
    fun dpToPx(context: Context, dp: Int): Int {
        val resources = context.resources
        return Math.round(dp * (resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
    }

    fun setSteppedOnSeekBarChangeListener(listener: OnSteppedSeekBarChangeListener) {
        onSteppedSeekBarChangeListener = listener
    }

    /**
     * The wrapper hands the plain listener the scaled value and this bar in place of the raw
     * progress.
     */
    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        setSteppedOnSeekBarChangeListener(object : OnSteppedSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SteppedSeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            override fun onStartTrackingTouch(seekBar: SteppedSeekBar) {
                listener.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SteppedSeekBar) {
                listener.onStopTrackingTouch(seekBar)
            }

        })
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Maps the step index onto the scaled range, rounding up. With maxValue 100 and 3 steps,
        // progress 1 gives ceil(33.33) = 34 and progress 3 gives 100.
        value = ceil(maxValue.toDouble() / steps * progress).toInt()
        if (onSteppedSeekBarChangeListener != null) {
            onSteppedSeekBarChangeListener!!.onProgressChanged(this, value, fromUser)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        if (onSteppedSeekBarChangeListener != null) {
            onSteppedSeekBarChangeListener!!.onStartTrackingTouch(this)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (onSteppedSeekBarChangeListener != null) {
            onSteppedSeekBarChangeListener!!.onStopTrackingTouch(this)
        }
    }

    interface OnSteppedSeekBarChangeListener {
        fun onProgressChanged(seekBar: SteppedSeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: SteppedSeekBar)
        fun onStopTrackingTouch(seekBar: SteppedSeekBar)
    }

    companion object {
        private const val TAG = "SteppedSeekBar"
    }
}

/*
 * A time field that shows an HH:MM label and opens a 24-hour TimePickerDialog when the label is
 * tapped. The dialog's result and direct calls both go through setTime, which takes a four-digit
 * HHMM string. setTime updates the label, rawValue and the dialog's own time, then passes the same
 * string to the listener.
 */
package com.telnetro.ibandplus.ui

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.telnetro.ibandplus.R
import java.util.Locale

open class TimePicker : FrameLayout, View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    private var listener: OnTimePickerChangeListener? = null
    /**
     * Setting this rewrites the current_value label, so it only works once initialize has inflated
     * the layout.
     */
    var value: String? = null
        set(value) {
            field = value
            val timeView = findViewById<TextView>(R.id.current_value)
            timeView.text = value
        }

    /**
     * The unformatted HHMM form of the current time.
     */
    var rawValue: String? = "0800"

    private lateinit var timePickerDialog: TimePickerDialog

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    fun initialize(context: Context, attrs: AttributeSet?) {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_time_picker, this)
        findViewById<TextView>(R.id.current_value).setOnClickListener(this)

        // The dialog starts at 00:00 until setTime moves it.
        timePickerDialog = TimePickerDialog(context, this, 0, 0, true)
    }

    fun setTime(time: String) {
        // Expects "HHMM", with characters 0–1 as hours and the rest as minutes, so "0730" is shown
        // as "07:30". Input shorter than two characters or non-numeric input throws.
        val hours = time.substring(0, 2).toInt(10)
        val minutes = time.substring(2).toInt(10)
        value = String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes)
        rawValue = time
        timePickerDialog.updateTime(hours, minutes)
        if (listener != null) {
            listener!!.onTimePickerChange(time)
        }
    }

    override fun onTimeSet(view: android.widget.TimePicker?, hourOfDay: Int, minute: Int) {
        // Zero-pads both parts into HHMM, so 9:05 becomes "0905" and setTime can split it by
        // position.
        val hoursStr = String.format("%02d", hourOfDay)
        val minutesStr = String.format("%02d", minute)

        setTime(hoursStr + minutesStr)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.current_value -> {
                timePickerDialog.show()
            }
        }
    }

    fun setListener(listener: OnTimePickerChangeListener) {
        this.listener = listener
    }

    interface OnTimePickerChangeListener {
        fun onTimePickerChange(value: String)
    }
}

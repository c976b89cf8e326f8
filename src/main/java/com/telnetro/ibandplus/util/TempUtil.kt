/*
 * Converts temperatures between Celsius and Fahrenheit. It formats them with the default locale's
 * number format at a fixed count of fraction digits, with or without a °C or °F suffix.
 */
package com.telnetro.ibandplus.util

import java.text.DecimalFormat
import java.text.NumberFormat

class TempUtil {
    fun celsiusToFahrenheitString(celsius: Double, digits: Int): String {
        return formatToFahrenheitString(celsiusToFahrenheit(celsius), digits)
    }
    fun celsiusToFahrenheitStringWithoutUnit(celsius: Double, digits: Int): String {
        return formatNumber(celsiusToFahrenheit(celsius), digits)
    }

    fun formatToCelsiusString(value: Double, digits: Int = 0): String {
        return "${formatNumber(value, digits)}°C"
    }

    fun formatToFahrenheitString(value: Double, digits: Int = 0): String {
        return "${formatNumber(value, digits)}°F"
    }

    fun celsiusToFahrenheit(celsius: Double): Double {
        // For example, 37.0 × 1.8 + 32 = 98.6.
        return celsius * 1.8 + 32.0
    }
    fun toCelsius(fahrenheit: Double): Double {
        return (fahrenheit - 32.0) / 1.8
    }


    private fun formatNumber(value: Double, digits: Int): String {
        val numberFormat = NumberFormat.getNumberInstance() as DecimalFormat
        // Setting the minimum and maximum to the same value pads or rounds to exactly that many
        // places. For example, 36.5 with digits 2 gives "36.50", or "36,50" in locales that use a
        // decimal comma.
        numberFormat.minimumFractionDigits = digits
        numberFormat.maximumFractionDigits = digits

        return numberFormat.format(value)
    }
}

/*
 * Returns the primary locale of the context's resource configuration. It reads the locale list on
 * API 24 and later and the single locale field on earlier versions.
 */
package com.telnetro.ibandplus.util

import android.content.Context
import android.os.Build
import java.util.Locale

class LocaleUtil {
    companion object {
        fun getCurrentLocale(context: Context): Locale {
            return if (Build.VERSION.SDK_INT >= 24) {
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
        }
    }
}

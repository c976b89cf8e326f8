/*
 * Describes the current Android device in a form Gson can serialize. Model, manufacturer and SDK
 * level are read from Build, platform starts as Android, and the init block sets the language from
 * the default locale. Callers fill in the name, app version, push token and extra data.
 */
package pronto.sdk.data.api.device

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.util.Locale

open class DeviceToApi {
    @SerializedName("name")
    var name: String? = null

    /**
     * Model and manufacturer are vals, so callers cannot replace the Build values.
     */
    @SerializedName(value = "model")
    val model: String? = Build.MODEL

    @SerializedName(value = "manufacturer")
    val manufacturer: String? = Build.MANUFACTURER

    @SerializedName(value = "platform")
    var platform: String? = "Android"

    @SerializedName("app_version")
    var appVersion: String? = ""

    @SerializedName("os_version")
    var osVersion: String? = Build.VERSION.SDK_INT.toString()

    @SerializedName(value = "firebase_token")
    var token: String? = null

    @SerializedName(value = "language")
    var language: String? = null

    @SerializedName(value = "extra_data")
    var extraData: Any? = null

    override fun toString(): String {
        return "DeviceToApi(token=$token, name=$name, " +
                "model=$model, manufacturer=$manufacturer, " +
                "platform=$platform, appVersion=$appVersion, " +
                "osVersion=$osVersion, language=$language, " +
                "extraData=$extraData)"
    }

    init {
        // The language code is upper-cased, so an English default locale gives "EN".
        language = Locale.getDefault().language.uppercase(Locale.getDefault())
    }
}

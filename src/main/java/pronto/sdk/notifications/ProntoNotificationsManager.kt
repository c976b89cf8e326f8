/*
 * Sets up push notifications for the SDK and handles what happens when a user taps one. On init it
 * stores the settings, creates the default notification channel, may request the Firebase
 * instance-id token, and checks each resumed activity for notification extras. A token goes from
 * getDeviceToken to saveDeviceToken and then to saveAndSend, which registers the device with the
 * API. Only on success does it store the token and the returned device. That stored device
 * identifier is the shared state that getNotifications and unregister read, and segment calls are
 * passed straight to the segment manager.
 */
package pronto.sdk.notifications

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.jaredrummler.android.device.DeviceName
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.inject
import pronto.sdk.ProntoSettings
import pronto.sdk.ProntoWebviewActivity
import pronto.sdk.R
import pronto.sdk.callback
import pronto.sdk.data.ApiClient
import pronto.sdk.data.api.device.DeviceToApi
import pronto.sdk.data.api.notifications.ProntoNotification
import pronto.sdk.data.api.segment.Segment
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.di.CustomKoinComponent
import pronto.sdk.notifications.segment.ProntoSegmentManager
import pronto.sdk.util.ProntoFirebaseLogUtil
import pronto.sdk.util.network.ProntoResult
import pronto.sdk.util.network.apiCall
import retrofit2.Retrofit
import timber.log.Timber

internal class ProntoNotificationsManager : CustomKoinComponent {

    val tag = "ProntoNotifications"

    /**
     * Koin's inject is lazy, so each dependency is resolved on first use rather than when the
     * manager is built.
     */
    private val apiClient: ApiClient by inject()
    private val preferences: ProntoPreferenceService by inject()
    private val segmentManager: ProntoSegmentManager by inject()
    private val context: Context by inject()
    private val firebaseLogUtil: ProntoFirebaseLogUtil by inject()
    private val retrofit: Retrofit by inject()

    internal fun initPushNotifications(
        packageName: String,
        notificationResId: Int?,
        version: String?,
        extraData: Any?,
        serviceDisabledInManifest: Boolean
    ) {
        // The settings are stored first because saveAndSend runs later, after the async token
        // fetch, and reads the version and extraData from them.
        preferences.prontoSettings set
            ProntoSettings(
                packageName = packageName,
                notificationIcon = notificationResId,
                version = version,
                extraData = extraData
            )

        createNotificationChannels()

        // When the messaging service is disabled in the manifest, no token is requested here, so
        // registration waits for an explicit saveDeviceToken call.
        if (!serviceDisabledInManifest) {
            getDeviceToken()
        }

        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            // Only resume is handled, so every activity that comes to the foreground has its
            // launch intent checked for notification extras.
            override fun onActivityResumed(activity: Activity) = handleNotificationIntent(activity)
        })
    }

    private fun handleNotificationIntent(activity: Activity) {
        val clickAction = activity.intent.getStringExtra("clickAction")
        val notificationIdentifier = activity.intent.getStringExtra("notificationIdentifier")
        // A notificationIdentifier is needed for anything to happen. A clickAction on its own is
        // ignored.
        if (notificationIdentifier != null) {
            // open webview
            val intent = Intent(activity, ProntoWebviewActivity::class.java)
            // With no clickAction, the webview is started without a KEY_URL extra.
            clickAction?.let { intent.putExtra("KEY_URL", it) }
            activity.startActivity(intent)
            // log the opening
            logNotificationOpened(notificationIdentifier)
            // clear
            activity.intent.removeExtra("notificationIdentifier")
            activity.intent.removeExtra("clickAction")
        }
    }

    private fun createNotificationChannels() {
        // Notification channels exist only from API 26 on, so older devices skip this. Creating a
        // channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.channel_name_default)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("CHANNEL_ID_DEFAULT", name, importance)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    private fun getDeviceToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // A failed token fetch is only logged. Nothing retries it here.
                    if (!task.isSuccessful) {
                        Timber.e(task.exception, "getInstanceId failed")
                        return
                    }

                    // A null result or token is ignored, so nothing is sent.
                    val token = task.result?.token

                    token?.let {
                        saveDeviceToken(token)
                    }


                }
            })
    }

    internal fun saveDeviceToken(newToken: String) {
        val oldToken = preferences.fcmToken()
        Timber.d("new token: $newToken")
        // Only a changed token is re-registered. For example, if the stored token is "abc", a new
        // "abc" only logs a sign-in, while "xyz" goes to saveAndSend.
        if (newToken != oldToken) {
            saveAndSend(newToken)
        } else {
            firebaseLogUtil.logSignIn()
        }
    }

    private fun saveAndSend(newToken: String) {
        // Inside with, the fields are set on the new DeviceToApi, and this passed to register is
        // that same object.
        with(DeviceToApi()) {
            token = newToken
            name = DeviceName.getDeviceName()
            extraData = preferences.prontoSettings.get()?.extraData
            appVersion = preferences.prontoSettings.get()?.version
            Timber.d("saveAndSend to api device: $this")
            apiClient.register(this).enqueue(
                callback({  response ->
                    if (response.isSuccessful) {
                        Timber.d("Device token sent successfully!")
                        // The token is saved only after a successful response. If registration
                        // fails, the stored token stays as it was, so the next call with the same
                        // new token tries again.
                        preferences.setFcmToken(newToken)
                        val deviceResponse = response.body()
                        // The device comes from the response body, so an empty body stores null.
                        preferences.device() set deviceResponse?.device
                    } else {
                        Timber.e("Error not successful:::")
                    }
                }, { t ->
                    Timber.e(t)
                }
                )
            )
        }
    }

    /**
     * Fetches notifications for the current device
     * Requires the device to be registered in this SDK
     */
    suspend fun getNotifications() : ProntoResult<List<ProntoNotification>> {
        // If no device has been registered, an error is returned without any network call.
        val identifier = preferences.device().get()?.identifier
        return if(identifier == null) {
            ProntoResult.Error.GenericError(null)
        }else getNotifications(identifier)
    }


    /**
     * Fetches notifications for the given device identifier
     */
    suspend fun getNotifications(identifier: String): ProntoResult<List<ProntoNotification>> {
        val result = apiCall(Dispatchers.IO) {
            apiClient.getNotifications(identifier)
        }

        // The API wrapper is unwrapped. Success carries the inner list from result.data.data, and
        // every other case is rebuilt with the same meaning so that the result type matches the
        // list.
        return when (result) {
            is ProntoResult.Success -> ProntoResult.Success(result.data.data)
            is ProntoResult.Error.GenericError -> ProntoResult.Error.GenericError(result.errorResponse)
            ProntoResult.Error.AuthenticationError -> ProntoResult.Error.AuthenticationError
            ProntoResult.Error.NetworkError -> ProntoResult.Error.NetworkError
            ProntoResult.InProgress -> ProntoResult.InProgress
        }
    }

    fun logNotificationOpened(notificationIdentifier: String) {
        firebaseLogUtil.logOpened(notificationIdentifier)
    }

    fun setFirstTimeSegments(firstTime: Boolean) {
        preferences.firstTimeSegments set firstTime
    }

    fun setExtraData(extraData: Any?) {
        Timber.d("Setting extra data: $extraData")
        // This changes the settings object that get returns. If no settings are stored yet, the
        // call has no effect.
        preferences.prontoSettings.get()?.extraData = extraData
    }

    /**
     * This, segments and updateSegments pass their arguments unchanged to the segment manager.
     */
    fun getSegments(callback: (List<Segment>) -> Unit, errorCallback: (String?) -> Unit) =
        segmentManager.getSegments(callback, errorCallback)

    suspend fun segments(): ProntoResult<List<Segment>> =
        segmentManager.segments()

    fun updateSegments(
        segments: List<Segment>,
        callback: () -> Unit,
        errorCallback: (String?) -> Unit
    ) =
        segmentManager.updateSegments(segments, callback, errorCallback)

    /**
     * Every path clears the preferences and then calls callback: a successful response, an
     * unsuccessful response, a network failure, and no stored identifier. So the caller always
     * gets one callback, and local state is cleared whatever the server answers.
     */
    fun unregister(callback: () -> Unit) {
        val identifier = preferences.device().get()?.identifier
        if (identifier != null) {
            apiClient.unregister(identifier).enqueue(
                callback(
                    {
                        if (it.isSuccessful) {
                            Timber.d("Yay successful")
                            clearPrefs()
                            callback()
                        } else {
                            Timber.e("Error not successful")
                            clearPrefs()
                            callback()
                        }
                    },
                    { t ->
                        Timber.e(t, "Error : ${t.message}")
                        clearPrefs()
                        callback()
                    }
                )
            )
        } else {
            clearPrefs()
            callback()
        }
    }

    /**
     * Calls clear on the preference service. Each unregister path uses it before calling the
     * caller's callback.
     */
    fun clearPrefs() = preferences.clear()
}

package pronto.sdk

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.koin.core.component.inject
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.data.repos.ProntoUserRepository
import pronto.sdk.di.CustomKoinComponent
import pronto.sdk.notifications.ProntoNotificationsManager
import pronto.sdk.notifications.fcm.MessagingService
import pronto.sdk.version.ProntoAppVersionManager
import timber.log.Timber

/**
 * Main class implementing interface to communicate with Pronto backend. Provides token authorisation and token
 * refreshing. Provides Firebase token updates and notification displaying.
 * Class must be initialized explicitly via [Pronto.initialize]
 */
class Pronto : CustomKoinComponent {

    private val preferences: ProntoPreferenceService by inject()
    private val userRepo: ProntoUserRepository by inject()
    private val notificationsManager: ProntoNotificationsManager by inject()
    private val versionManager: ProntoAppVersionManager by inject()

    /**
     * Initialization step. Should be called once and preferably from Application component
     *
     * @param application application
     * @param id    Client id of application as specified in Pronto Dashboard settings
     * @param secret  Client secret of application as specified in Pronto Dashboard settings
     * @param forceAuth  Flag indicating that client wants to authorise with Pronto at the start.
     * If flag is not used, authorisation will be performed lazily
     */
    @JvmOverloads
    fun initialize(
        application: Application,
        id: String,
        secret: String,
        forceAuth: Boolean = false
    ) {
        Timber.d("initialize")
        startInternal(application, id, secret, forceAuth)
    }

    private fun startInternal(
        application: Application,
        clientId: String,
        clientSecret: String,
        preAuthorise: Boolean
    ) {
        FirebaseApp.initializeApp(application)
        preferences.clientId.set(clientId)
        preferences.clientSecret.set(clientSecret)

        if (preAuthorise) {
            doAuth()
        }
    }

    private fun doAuth() {
        val session = preferences.userSession.get()
        if (session?.refreshToken != null) {
            userRepo.refreshToken()
        } else {
            userRepo.getAnonymousToken()
        }
    }

    /**
     * @param packageName Application package
     * @param notificationResId Icon for the notification that will be shown
     * @param version  Version of application
     * @param extraData An optional parameter that will be used in Notification Intent
     *
     */
    fun enableNotifications(
        packageName: String,
        notificationResId: Int?,
        version: String?,
        extraData: Any? = null
    ) {
        preferences.useNotifications.set(true)
        notificationsManager.initPushNotifications(
            packageName,
            notificationResId,
            version,
            extraData,
            false
        )
    }

    /**
     * @param packageName Application package
     * @param notificationResId Icon for the notification that will be shown
     * @param version  Version of application
     * @param extraData An optional parameter that will be used in Notification Intent
     *
     */
    fun enableNotifications(
        packageName: String,
        notificationResId: Int?,
        version: String?,
        extraData: Any? = null,
        serviceDisabledInManifest: Boolean = false
    ) {
        preferences.useNotifications.set(true)
        notificationsManager.initPushNotifications(
            packageName,
            notificationResId,
            version,
            extraData,
            serviceDisabledInManifest
        )
    }

    /**
     * Update stored Firebase messaging token on backend. UseNotifications flag must be set to true if enabled.
     * @param fcmToken new Firebase token
     */
    fun notificationsUpdateFcmToken(fcmToken: String) {
        val useNotification = preferences.useNotifications.get() ?: false
        if (!useNotification) return
        notificationsManager.saveDeviceToken(fcmToken)
    }

    /**
     * Display notification for a received message.
     * Ignored unless notifications are enabled via [Pronto.enableNotifications]
     * @param remoteMessage firebase remoteMessage
     * @param context the current context
     */
    fun notificationsNotifyReceived(remoteMessage: RemoteMessage?, context: Context) {
        val useNotification = preferences.useNotifications.get() ?: false
        if (!useNotification) return
        MessagingService.showNotification(
            remoteMessage,
            preferences.prontoSettings.get(),
            context
        )
    }

    /**
     * Activate app-version feature
     */
    fun enableAppVersions(application: Application, packageName: String, enabled: Boolean) {
        preferences.useAppVersions.set(enabled)

        val settings = preferences.prontoSettings.get()
        settings?.let {
            it.packageName = packageName
            preferences.prontoSettings.set(it)
        } ?: preferences.prontoSettings.set(ProntoSettings(packageName, null, null, null))

        versionManager.init(application)
    }

    companion object {
        /**
         * Enable Timber's Debug Tree
         */
        fun enableDebugLogging() = Timber.plant(Timber.DebugTree())
    }
}

/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open the host
 * app. It also hands new device tokens to the notifications manager, but only when notifications
 * are enabled in preferences. onMessageReceived logs the payload, then passes it with the stored
 * ProntoSettings to showNotification. showNotification sits in the companion and accepts a null
 * message or null settings, falling back to a default icon and package name.
 */
package pronto.sdk.notifications.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import pronto.sdk.ProntoSettings
import pronto.sdk.R
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.di.CustomKoinComponent
import pronto.sdk.notifications.ProntoNotificationsManager
import timber.log.Timber

class MessagingService : FirebaseMessagingService(), CustomKoinComponent {

  private val preferences: ProntoPreferenceService by inject()

  private val notificationsManager: ProntoNotificationsManager by inject()

  /**
   * Firebase calls this when the device token changes; with notifications turned off, the token is
   * dropped rather than saved.
   */
  override fun onNewToken(token: String) {
    if (preferences.useNotifications()) {
      notificationsManager.saveDeviceToken(token)
    }
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)

    val data = remoteMessage.data
    Timber.d("Message received from: ${remoteMessage.from} with data: $data notification: ${remoteMessage.notification?.body}")
    createNotificationAndFire(remoteMessage)
    sendLog()
  }

  private fun createNotificationAndFire(message: RemoteMessage) {
    showNotification(message, preferences.prontoSettings.get(), this)
  }

  private fun sendLog() {
    //TODO add this
  }

  companion object {

    private const val TAG = "MessagingService"

    fun showNotification(remoteMessage: RemoteMessage?, settings: ProntoSettings?, context: Context) {
      val notificationIcon = settings?.notificationIcon ?: R.drawable.ic_notification_logo
      val packageName = settings?.packageName ?: "pronto.sdk"
      // notificationIdentifier and clickAction are read from the message data and passed to the
      // opened activity as extras; each is null when the message or its key is absent.
      val notificationIdentifier = remoteMessage?.data?.get("notificationIdentifier")
      val clickAction = remoteMessage?.data?.get("clickAction")

      // Intent that opens the host app. getLaunchIntentForPackage returns null when the package
      // has no launcher activity; no notification is shown then.
      val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
      launchIntent.putExtra("clickAction", clickAction)
      launchIntent.putExtra("notificationIdentifier", notificationIdentifier)
      // NEW_TASK is required to start an activity from a service context; CLEAR_TASK clears the
      // app's existing task before the activity starts.
      launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
      // The request code is the current time in whole seconds cut to Int, so messages in different
      // seconds get distinct PendingIntents with their own extras.
      val pIntent = PendingIntent.getActivity(context, (System.currentTimeMillis() / 1000).toInt(), launchIntent, 0)

      Timber.d("packageName $packageName, notificationIcon: $notificationIcon launchIntent: $launchIntent")

      val builder = NotificationCompat.Builder(context, "CHANNEL_ID_DEFAULT")
        .setContentTitle(remoteMessage?.notification?.title)
        .setContentText(remoteMessage?.notification?.body)
        .setSmallIcon(notificationIcon)
        .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        .setContentIntent(pIntent)
        .setAutoCancel(true)

      builder.setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage?.notification?.body))

      // The notification id is the millisecond time cut to Int, so successive messages post
      // separate notifications instead of replacing one another.
      NotificationManagerCompat.from(context)
        .notify(System.currentTimeMillis().toInt(), builder.build())
    }
  }
}

package pronto.sdk

/**
 * Configuration for project.
 * Stored in Persistence. See [pronto.sdk.data.persistence.ProntoPreferenceService.prontoSettings]
 * @param packageName Application package
 * @param notificationIcon Icon for the notification that will be shown
 * @param version  Version of application
 * @param extraData An optional parameter that will be used in Notification Intent
 */
data class ProntoSettings(
    var packageName: String,
    var notificationIcon: Int?,
    var version: String?,
    var extraData: Any?
)

/*
 * Registers the SDK's repositories, managers and utilities as Koin singletons, each built once on
 * first request and then shared. Every get() is resolved by type from the definitions loaded into
 * the same Koin application, and androidContext() requires that application to be started with an
 * Android context.
 */
package pronto.sdk.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import pronto.sdk.collections.ProntoCollectionsManager
import pronto.sdk.collections.ProntoInternalCollectionsManager
import pronto.sdk.data.persistence.ProntoPreferenceService
import pronto.sdk.data.repos.ProntoAppVersionRepository
import pronto.sdk.data.repos.ProntoCollectionsRepository
import pronto.sdk.data.repos.ProntoUserRepository
import pronto.sdk.notifications.ProntoNotificationsManager
import pronto.sdk.notifications.segment.ProntoSegmentManager
import pronto.sdk.util.ProntoFirebaseLogUtil
import pronto.sdk.version.ProntoAppVersionManager

val componentModule: Module =
    module {
        // Each get() takes its type from the matching constructor parameter, and resolution
        // happens lazily, so declaration order here does not matter.
        single { ProntoUserRepository(get(), get()) }
        single { ProntoAppVersionRepository(androidContext(), get(), get()) }
        single { ProntoCollectionsRepository(get()) }
        single { ProntoPreferenceService(androidContext()) }
        single { ProntoSegmentManager(get(), get()) }
        single { ProntoFirebaseLogUtil(get(), get()) }
        single { ProntoInternalCollectionsManager(get()) }
        single { ProntoAppVersionManager() }
        single { ProntoNotificationsManager() }
        single { ProntoCollectionsManager() }
    }

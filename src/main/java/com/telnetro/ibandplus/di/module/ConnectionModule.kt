/*
 * Builds the device managers and app managers as graph singletons. One IBandActionManager is
 * created from the context and passed to every blen manager, so they all share that instance. Some
 * of those managers also take the PreferenceService from PersistenceModule, and the context comes
 * from the included AppModule.
 */
package com.telnetro.ibandplus.di.module

import android.content.Context
import com.telnetro.ibandplus.blen.FirmwareUpdateManager
import com.telnetro.ibandplus.blen.FirmwareVersionManager
import com.telnetro.ibandplus.blen.ForgetDeviceManager
import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.blen.IBandBleManager
import com.telnetro.ibandplus.blen.SettingsManager
import com.telnetro.ibandplus.blen.SleepManager
import com.telnetro.ibandplus.blen.SleepMeditationManager
import com.telnetro.ibandplus.blen.StatisticsSyncManager
import com.telnetro.ibandplus.data.persistence.PreferenceService
import com.telnetro.ibandplus.manager.FirmwareManager
import com.telnetro.ibandplus.manager.OnboardingManager
import com.telnetro.ibandplus.scan.ScanHelper
import com.telnetro.ibandplus.testing.OpenForTesting
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@OpenForTesting
@Module(
        includes = [
            AppModule::class
        ]
)
class ConnectionModule {
    @Provides
    @Singleton
    internal fun provideBlenSettingsManager(iBandActionManager: IBandActionManager) = SettingsManager(iBandActionManager)

    @Provides
    @Singleton
    internal fun provideBlenForgetDeviceManager(iBandActionManager: IBandActionManager) = ForgetDeviceManager(iBandActionManager)

    @Provides
    @Singleton
    internal fun provideBlenFirmwareVersionManager(iBandActionManager: IBandActionManager) = FirmwareVersionManager(iBandActionManager)

    @Provides
    @Singleton
    internal fun provideBlenFirmwareUpdateManager(iBandActionManager: IBandActionManager, context: Context) = FirmwareUpdateManager(iBandActionManager,context)

    /**
     * The blen and manager packages each have a SleepManager, SettingsManager and
     * SleepMeditationManager. These are different types, so Dagger keys them separately, and the
     * providers below spell out the manager package to avoid the name clash.
     */
    @Provides
    @Singleton
    internal fun provideBlenSleepManager(iBandActionManager: IBandActionManager,preferenceService: PreferenceService) = SleepManager(iBandActionManager,preferenceService)

    @Provides
    @Singleton
    internal fun provideBlenStatisticsSyncManager(iBandActionManager: IBandActionManager, preferenceService: PreferenceService) = StatisticsSyncManager(iBandActionManager,preferenceService)

    @Provides
    @Singleton
    internal fun provideBlenSleepMeditationManager(iBandActionManager: IBandActionManager,preferenceService: PreferenceService) = SleepMeditationManager(iBandActionManager,preferenceService)

    @Provides
    @Singleton
    internal fun provideIBandConnectionFeature(context: Context) = com.telnetro.ibandplus.blen.IBandActionManager(context)

    @Provides
    @Singleton
    internal fun provideIBandBleManager(context: Context) = IBandBleManager(context)

    @Provides
    @Singleton
    internal fun provideOnboardingManager(context: Context) = OnboardingManager(context)

    @Provides
    @Singleton
    internal fun provideSleepManager(context: Context) = com.telnetro.ibandplus.manager.SleepManager(context)

    @Provides
    @Singleton
    internal fun provideSleepMeditationManager(context: Context) = com.telnetro.ibandplus.manager.SleepMeditationManager(context)

    @Provides
    @Singleton
    internal fun provideFirmwareManager(context: Context) = FirmwareManager(context)

    @Provides
    @Singleton
    internal fun provideSettingsManager(context: Context) = com.telnetro.ibandplus.manager.SettingsManager(context)

    /**
     * ScanHelper, like the other context-only providers, receives the application context, so
     * keeping it as a singleton does not pin an activity.
     */
    @Provides
    @Singleton
    internal fun provideScanHelper(context: Context) = ScanHelper(context)
}

/*
 * Defines the app-wide singleton Dagger graph built from the persistence, network, API and
 * connection modules, and lists the classes whose @Inject fields it fills. Activities, fragments,
 * services and managers call the matching inject overload, so their fields must be injected before
 * they are used. The one provision method hands out the shared action manager directly.
 */
package com.telnetro.ibandplus.di.component

import com.telnetro.ibandplus.DashboardFragment
import com.telnetro.ibandplus.DetailActivity
import com.telnetro.ibandplus.MainActivity
import com.telnetro.ibandplus.PillowSpeakerService
import com.telnetro.ibandplus.ScanActivity
import com.telnetro.ibandplus.ble.ConnectionManager
import com.telnetro.ibandplus.ble.ConnectionService
import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.di.module.ApiModule
import com.telnetro.ibandplus.di.module.ConnectionModule
import com.telnetro.ibandplus.di.module.NetworkModule
import com.telnetro.ibandplus.di.module.PersistenceModule
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.SleepManager
import com.telnetro.ibandplus.manager.impl.StatisticsSyncService
import com.telnetro.ibandplus.onboarding.ForgotPasswordFragment
import com.telnetro.ibandplus.onboarding.LoginFragment
import com.telnetro.ibandplus.onboarding.OnboardingActivity
import com.telnetro.ibandplus.onboarding.RegisterFragment
import com.telnetro.ibandplus.onboarding.SearchConnectFragment
import com.telnetro.ibandplus.settings.LucidDreamSettingsActivity
import com.telnetro.ibandplus.settings.SettingsFragment
import com.telnetro.ibandplus.settings.SleepImprovementSettingsActivity
import com.telnetro.ibandplus.settings.SmartAlarmSettingsActivity
import com.telnetro.ibandplus.sleepmeditation.SleepMeditationFragment
import com.telnetro.ibandplus.statistics.StatisticsFragment
import com.telnetro.ibandplus.statistics.TrendsFragment
import com.telnetro.ibandplus.statistics.TrendsViewPeriodFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [PersistenceModule::class, NetworkModule::class, ApiModule::class, ConnectionModule::class])
interface AppComponent {
    fun inject(application: iBandApplication)
    fun inject(activity: MainActivity)
    fun inject(fragment: LoginFragment)
    fun inject(fragment: RegisterFragment)
    fun inject(fragment: ForgotPasswordFragment)
    fun inject(activity: OnboardingActivity)
    fun inject(fragment: SearchConnectFragment)
    fun inject(fragment: DashboardFragment)
    fun inject(fragment: StatisticsFragment)
    fun inject(fragment: SleepMeditationFragment)
    fun inject(activity: SmartAlarmSettingsActivity)
    fun inject(activity: SleepImprovementSettingsActivity)
    fun inject(activity: LucidDreamSettingsActivity)
    fun inject(fragment: SettingsFragment)
    fun inject(activity: DetailActivity)
    fun inject(fragment: TrendsViewPeriodFragment)
    fun inject(fragment: TrendsFragment)
    fun inject(activity: FirmwareUpdateActivity)
    fun inject(service: StatisticsSyncService)

    fun inject(activity: ScanActivity)

    fun inject(service: PillowSpeakerService)

    /**
     * Returns the singleton built in ConnectionModule, the same instance that every blen manager
     * there receives.
     */
    fun IBandActionManager(): IBandActionManager

    fun inject(service: ConnectionService)

    fun inject(helper: ConnectionManager)

    fun inject(manager: IBandActionManager)

    fun inject(manager: SleepManager)
}

/*
 * Builds and holds the application's object graph: a Builder collects five modules, filling in
 * every one except AppModule with a default, and hands them to a constructor that wires the
 * provider fields once in initialize. Every provider except the application-context one is wrapped
 * by Dagger's DoubleCheck, so its object is created on the first get() and that same instance is
 * returned for the life of this component. The public inject methods forward to private helpers
 * that read those providers and assign fields on the passed object through the matching
 * MembersInjector classes. Network objects chain from the OkHttp client and Gson to Retrofit, the
 * API client and the audio download manager, while the managers for settings, forgetting a device,
 * sleep, statistics, meditation and firmware all receive the shared IBandActionManager.
 */
package com.telnetro.ibandplus.di.component;

import android.content.Context;

import com.telnetro.ibandplus.DashboardFragment;
import com.telnetro.ibandplus.DashboardFragment_MembersInjector;
import com.telnetro.ibandplus.DetailActivity;
import com.telnetro.ibandplus.MainActivity;
import com.telnetro.ibandplus.MainActivity_MembersInjector;
import com.telnetro.ibandplus.PillowSpeakerService;
import com.telnetro.ibandplus.PillowSpeakerService_MembersInjector;
import com.telnetro.ibandplus.ScanActivity;
import com.telnetro.ibandplus.ScanActivity_MembersInjector;
import com.telnetro.ibandplus.ble.ConnectionManager;
import com.telnetro.ibandplus.ble.ConnectionManager_MembersInjector;
import com.telnetro.ibandplus.ble.ConnectionService;
import com.telnetro.ibandplus.ble.ConnectionService_MembersInjector;
import com.telnetro.ibandplus.blen.FirmwareUpdateManager;
import com.telnetro.ibandplus.blen.FirmwareVersionManager;
import com.telnetro.ibandplus.blen.ForgetDeviceManager;
import com.telnetro.ibandplus.blen.IBandActionManager;
import com.telnetro.ibandplus.blen.IBandActionManager_MembersInjector;
import com.telnetro.ibandplus.blen.IBandBleManager;
import com.telnetro.ibandplus.blen.OnboardingManager;
import com.telnetro.ibandplus.blen.SettingsManager;
import com.telnetro.ibandplus.blen.SleepManager;
import com.telnetro.ibandplus.blen.SleepMeditationManager;
import com.telnetro.ibandplus.blen.StatisticsSyncManager;
import com.telnetro.ibandplus.data.ApiClientDefault;
import com.telnetro.ibandplus.data.persistence.PreferenceService;
import com.telnetro.ibandplus.di.module.ApiModule;
import com.telnetro.ibandplus.di.module.ApiModule_ProvideDefaultApiClient$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.AppModule;
import com.telnetro.ibandplus.di.module.AppModule_ProvideApplicationContext$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.AppModule_ProvideAudioDownloadManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.AppModule_ProvideOnboardingValidate$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenFirmwareUpdateManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenFirmwareVersionManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenForgetDeviceManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenSettingsManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenSleepManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenSleepMeditationManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideBlenStatisticsSyncManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideIBandBleManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideIBandConnectionFeature$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideScanHelper$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.ConnectionModule_ProvideSleepManager$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.NetworkModule;
import com.telnetro.ibandplus.di.module.NetworkModule_ProvideDefaultOkHttpClient$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.NetworkModule_ProvideDefaultRetrofit$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.NetworkModule_ProvideGson$app_liveReleaseFactory;
import com.telnetro.ibandplus.di.module.PersistenceModule;
import com.telnetro.ibandplus.di.module.PersistenceModule_ProvidePreferences$app_liveReleaseFactory;
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity;
import com.telnetro.ibandplus.firmware.FirmwareUpdateActivity_MembersInjector;
import com.telnetro.ibandplus.iBandApplication;
import com.telnetro.ibandplus.iBandApplication_MembersInjector;
import com.telnetro.ibandplus.manager.AudioDownloadManager;
import com.telnetro.ibandplus.manager.SleepManager_MembersInjector;
import com.telnetro.ibandplus.manager.impl.StatisticsSyncService;
import com.telnetro.ibandplus.manager.impl.StatisticsSyncService_MembersInjector;
import com.telnetro.ibandplus.onboarding.ForgotPasswordFragment;
import com.telnetro.ibandplus.onboarding.ForgotPasswordFragment_MembersInjector;
import com.telnetro.ibandplus.onboarding.LoginFragment;
import com.telnetro.ibandplus.onboarding.LoginFragment_MembersInjector;
import com.telnetro.ibandplus.onboarding.OnboardingActivity;
import com.telnetro.ibandplus.onboarding.OnboardingActivity_MembersInjector;
import com.telnetro.ibandplus.onboarding.RegisterFragment;
import com.telnetro.ibandplus.onboarding.RegisterFragment_MembersInjector;
import com.telnetro.ibandplus.onboarding.SearchConnectFragment;
import com.telnetro.ibandplus.onboarding.SearchConnectFragment_MembersInjector;
import com.telnetro.ibandplus.onboarding.Validate;
import com.telnetro.ibandplus.scan.ScanHelper;
import com.telnetro.ibandplus.settings.LucidDreamSettingsActivity;
import com.telnetro.ibandplus.settings.LucidDreamSettingsActivity_MembersInjector;
import com.telnetro.ibandplus.settings.SettingsFragment;
import com.telnetro.ibandplus.settings.SettingsFragment_MembersInjector;
import com.telnetro.ibandplus.settings.SleepImprovementSettingsActivity;
import com.telnetro.ibandplus.settings.SleepImprovementSettingsActivity_MembersInjector;
import com.telnetro.ibandplus.settings.SmartAlarmSettingsActivity;
import com.telnetro.ibandplus.settings.SmartAlarmSettingsActivity_MembersInjector;
import com.telnetro.ibandplus.sleepmeditation.SleepMeditationFragment;
import com.telnetro.ibandplus.sleepmeditation.SleepMeditationFragment_MembersInjector;
import com.telnetro.ibandplus.statistics.StatisticsFragment;
import com.telnetro.ibandplus.statistics.StatisticsFragment_MembersInjector;
import com.telnetro.ibandplus.statistics.TrendsFragment;
import com.telnetro.ibandplus.statistics.TrendsFragment_MembersInjector;
import com.telnetro.ibandplus.statistics.TrendsViewPeriodFragment;
import com.telnetro.ibandplus.statistics.TrendsViewPeriodFragment_MembersInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * All providers are instance fields, so each component built holds its own cached objects; two
 * components built separately never share a PreferenceService or IBandActionManager.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Not wrapped in DoubleCheck, so each get() calls the AppModule method again; many providers
   * below take it as an input, which is why it is assigned first.
   */
  private Provider<Context> applicationContextProvider;

  /**
   * Cached PreferenceService, the dependency handed to the most injection helpers here; every
   * get() on it returns the same object.
   */
  private Provider<PreferenceService> preferencesProvider;

  /**
   * Single IBandActionManager built from the application context; it is returned by
   * IBandActionManager(), passed to PillowSpeakerService and OnboardingManager, and feeds the blen
   * settings, forget-device, sleep, statistics, meditation and firmware providers.
   */
  private Provider<IBandActionManager> iBandActionManagerProvider;

  /**
   * Read only by injectIBandActionManager; nothing else in this component asks for it.
   */
  private Provider<IBandBleManager> iBandBleManagerProvider;

  /**
   * One Validate instance shared by the register, login and forgot-password fragments.
   */
  private Provider<Validate> validateProvider;

  /**
   * Shared by ScanActivity and SearchConnectFragment, so both see the same ScanHelper.
   */
  private Provider<ScanHelper> scanHelperProvider;

  /**
   * The OkHttp client and Gson providers feed Retrofit, which feeds the API client; none of these
   * objects exists until something further down that chain calls get().
   */
  private Provider<OkHttpClient> provideDefaultOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit> provideDefaultRetrofitProvider;

  private Provider<ApiClientDefault> provideDefaultApiClientProvider;

  /**
   * Shared by the three settings activities, MainActivity, SettingsFragment and
   * PillowSpeakerService.
   */
  private Provider<AudioDownloadManager> provideAudioDownloadManagerProvider;

  /**
   * The blen SleepManager, read only when DashboardFragment is injected.
   */
  private Provider<SleepManager> blenSleepManagerProvider;

  private Provider<StatisticsSyncManager> statisticsSyncManagerProvider;

  private Provider<SleepMeditationManager> blenSleepMeditationManagerProvider;

  private Provider<SettingsManager> blenSettingsManagerProvider;

  private Provider<ForgetDeviceManager> forgetDeviceManagerProvider;

  /**
   * This is com.telnetro.ibandplus.manager.SleepManager, which StatisticsSyncService uses. It is not
   * the blen SleepManager held by blenSleepManagerProvider, which DashboardFragment uses. The two
   * must not be swapped.
   */
  private Provider<com.telnetro.ibandplus.manager.SleepManager> sleepManagerProvider;

  /**
   * The two firmware providers are read only by injectFirmwareUpdateActivity.
   */
  private Provider<FirmwareVersionManager> blenFirmwareVersionManagerProvider;

  private Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider;

  /**
   * Private, so a component can only come from Builder.build, which guarantees all five modules
   * are non-null by the time they arrive here.
   */
  private DaggerAppComponent(
      PersistenceModule persistenceModuleParam,
      AppModule appModuleParam,
      NetworkModule networkModuleParam,
      ApiModule apiModuleParam,
      ConnectionModule connectionModuleParam) {
    initialize(
        persistenceModuleParam, appModuleParam, networkModuleParam, apiModuleParam, connectionModuleParam);
  }

  /**
   * Each call returns a fresh Builder with no modules set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not cached: each call builds a new OnboardingManager, though both arguments are the shared
   * singletons, so two SearchConnectFragment injections get two managers over one
   * IBandActionManager and one PreferenceService.
   */
  private OnboardingManager getOnboardingManager() {
    return new OnboardingManager(iBandActionManagerProvider.get(), preferencesProvider.get());
  }

  /**
   * Only assigns providers; factory creation and DoubleCheck wrapping store the providers they are
   * given without asking them for a value, so no module method runs here. Order matters because
   * each factory receives the field values current at that moment: a provider must be assigned
   * above any step that passes it on, and moving the application-context assignment below the
   * action-manager one would hand null to that factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final PersistenceModule persistenceModuleParam,
      final AppModule appModuleParam,
      final NetworkModule networkModuleParam,
      final ApiModule apiModuleParam,
      final ConnectionModule connectionModuleParam) {
    // Assigned before every factory that takes the application context as input.
    this.applicationContextProvider =
        AppModule_ProvideApplicationContext$app_liveReleaseFactory.create(appModuleParam);
    this.iBandActionManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideIBandConnectionFeature$app_liveReleaseFactory.create(
                connectionModuleParam, applicationContextProvider));
    this.preferencesProvider =
        DoubleCheck.provider(
            PersistenceModule_ProvidePreferences$app_liveReleaseFactory.create(
                persistenceModuleParam, applicationContextProvider));
    this.iBandBleManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideIBandBleManager$app_liveReleaseFactory.create(
                connectionModuleParam, applicationContextProvider));
    this.validateProvider =
        DoubleCheck.provider(
            AppModule_ProvideOnboardingValidate$app_liveReleaseFactory.create(
                appModuleParam, applicationContextProvider));
    this.scanHelperProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideScanHelper$app_liveReleaseFactory.create(
                connectionModuleParam, applicationContextProvider));
    this.provideDefaultOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideDefaultOkHttpClient$app_liveReleaseFactory.create(
                networkModuleParam));
    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGson$app_liveReleaseFactory.create(networkModuleParam));
    // Takes the OkHttp and Gson providers assigned just above; because both are cached, however
    // many times Retrofit is rebuilt by a caller of the factory, one client and one Gson are used
    // within this component.
    this.provideDefaultRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideDefaultRetrofit$app_liveReleaseFactory.create(
                networkModuleParam, provideDefaultOkHttpClientProvider, provideGsonProvider));
    // Depends only on the cached Retrofit provider, so the API client and every service it creates
    // share one Retrofit instance.
    this.provideDefaultApiClientProvider =
        DoubleCheck.provider(
            ApiModule_ProvideDefaultApiClient$app_liveReleaseFactory.create(
                apiModuleParam, provideDefaultRetrofitProvider));
    // Takes both the application-context provider and the API-client provider; once cached, later
    // get() calls return the same manager without touching the network chain again.
    this.provideAudioDownloadManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideAudioDownloadManager$app_liveReleaseFactory.create(
                appModuleParam, applicationContextProvider, provideDefaultApiClientProvider));
    // This provider and the forget-device one take only the action manager, unlike the sleep,
    // statistics and meditation providers below, which also take preferences.
    this.blenSettingsManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenSettingsManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider));
    this.forgetDeviceManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenForgetDeviceManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider));
    this.blenSleepManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenSleepManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider, preferencesProvider));
    this.statisticsSyncManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenStatisticsSyncManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider, preferencesProvider));
    this.blenSleepMeditationManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenSleepMeditationManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider, preferencesProvider));
    // Built from the application context alone, with no action manager or preferences as input,
    // which also sets it apart from the blen sleep provider.
    this.sleepManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideSleepManager$app_liveReleaseFactory.create(
                connectionModuleParam, applicationContextProvider));
    this.blenFirmwareVersionManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenFirmwareVersionManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider));
    // The only blen provider here that takes both the action manager and the application context.
    this.firmwareUpdateManagerProvider =
        DoubleCheck.provider(
            ConnectionModule_ProvideBlenFirmwareUpdateManager$app_liveReleaseFactory.create(
                connectionModuleParam, iBandActionManagerProvider, applicationContextProvider));
  }

  /**
   * Returns the cached action manager, the same object PillowSpeakerService receives.
   */
  @Override
  public IBandActionManager IBandActionManager() {
    return iBandActionManagerProvider.get();
  }

  /**
   * Each inject overload forwards to a private helper that returns the instance it was given; the
   * public methods discard that return value.
   */
  @Override
  public void inject(ConnectionService connectionService) {
    injectConnectionService(connectionService);
  }

  @Override
  public void inject(iBandApplication iBandApplication) {
    injectiBandApplication(iBandApplication);
  }

  @Override
  public void inject(ConnectionManager connectionManager) {
    injectConnectionManager(connectionManager);
  }

  @Override
  public void inject(com.telnetro.ibandplus.manager.SleepManager sleepManager) {
    injectSleepManager(sleepManager);
  }

  @Override
  public void inject(IBandActionManager iBandActionManager) {
    injectIBandActionManager(iBandActionManager);
  }

  @Override
  public void inject(ScanActivity scanActivity) {
    injectScanActivity(scanActivity);
  }

  @Override
  public void inject(LucidDreamSettingsActivity lucidDreamSettingsActivity) {
    injectLucidDreamSettingsActivity(lucidDreamSettingsActivity);
  }

  @Override
  public void inject(SleepImprovementSettingsActivity sleepImprovementSettingsActivity) {
    injectSleepImprovementSettingsActivity(sleepImprovementSettingsActivity);
  }

  @Override
  public void inject(SmartAlarmSettingsActivity smartAlarmSettingsActivity) {
    injectSmartAlarmSettingsActivity(smartAlarmSettingsActivity);
  }

  @Override
  public void inject(DetailActivity detailActivity) {
  }

  @Override
  public void inject(DashboardFragment dashboardFragment) {
    injectDashboardFragment(dashboardFragment);
  }

  @Override
  public void inject(SearchConnectFragment searchConnectFragment) {
    injectSearchConnectFragment(searchConnectFragment);
  }

  @Override
  public void inject(SleepMeditationFragment sleepMeditationFragment) {
    injectSleepMeditationFragment(sleepMeditationFragment);
  }

  @Override
  public void inject(RegisterFragment registerFragment) {
    injectRegisterFragment(registerFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(ForgotPasswordFragment forgotPasswordFragment) {
    injectForgotPasswordFragment(forgotPasswordFragment);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(OnboardingActivity onboardingActivity) {
    injectOnboardingActivity(onboardingActivity);
  }

  @Override
  public void inject(StatisticsSyncService statisticsSyncService) {
    injectStatisticsSyncService(statisticsSyncService);
  }

  @Override
  public void inject(SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(FirmwareUpdateActivity firmwareUpdateActivity) {
    injectFirmwareUpdateActivity(firmwareUpdateActivity);
  }

  @Override
  public void inject(TrendsFragment trendsFragment) {
    injectTrendsFragment(trendsFragment);
  }

  @Override
  public void inject(TrendsViewPeriodFragment trendsViewPeriodFragment) {
    injectTrendsViewPeriodFragment(trendsViewPeriodFragment);
  }

  @Override
  public void inject(StatisticsFragment statisticsFragment) {
    injectStatisticsFragment(statisticsFragment);
  }

  @Override
  public void inject(PillowSpeakerService pillowSpeakerService) {
    injectPillowSpeakerService(pillowSpeakerService);
  }

  /**
   * Sets only the preference field; no BLE or network object is touched, so injecting the service
   * creates at most the PreferenceService.
   */
  private ConnectionService injectConnectionService(ConnectionService instance) {
    ConnectionService_MembersInjector.injectMPreferenceService(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * The application object receives the same cached PreferenceService as every activity and
   * fragment injected through this component.
   */
  private iBandApplication injectiBandApplication(iBandApplication instance) {
    iBandApplication_MembersInjector.injectPreference(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Same single field as the connection service, set through ConnectionManager's own injector.
   */
  private ConnectionManager injectConnectionManager(ConnectionManager instance) {
    ConnectionManager_MembersInjector.injectMPreferenceService(
        instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Sets two preference fields, first through the ConnectionManager injector and then through
   * SleepManager's own one; both receive the same cached PreferenceService.
   */
  private com.telnetro.ibandplus.manager.SleepManager injectSleepManager(com.telnetro.ibandplus.manager.SleepManager instance) {
    ConnectionManager_MembersInjector.injectMPreferenceService(
        instance, preferencesProvider.get());
    SleepManager_MembersInjector.injectMPreferenceService(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Sets preferences and the cached IBandBleManager on whatever instance is passed; the BLE
   * manager is created on the first such call and reused after.
   */
  private IBandActionManager injectIBandActionManager(IBandActionManager instance) {
    IBandActionManager_MembersInjector.injectPreferenceService(instance, preferencesProvider.get());
    IBandActionManager_MembersInjector.injectIBandBleManager(instance, iBandBleManagerProvider.get());
    return instance;
  }

  /**
   * The ScanHelper set here is the same object SearchConnectFragment receives.
   */
  private ScanActivity injectScanActivity(ScanActivity instance) {
    ScanActivity_MembersInjector.injectMScanHelper(instance, scanHelperProvider.get());
    return instance;
  }

  /**
   * The three settings-activity helpers have identical wiring, the shared audio download manager
   * then the shared preferences; a change to one usually belongs in all three.
   */
  private LucidDreamSettingsActivity injectLucidDreamSettingsActivity(
      LucidDreamSettingsActivity instance) {
    LucidDreamSettingsActivity_MembersInjector.injectAudioDownloadManager(
        instance, provideAudioDownloadManagerProvider.get());
    LucidDreamSettingsActivity_MembersInjector.injectPreferences(
        instance, preferencesProvider.get());
    return instance;
  }

  private SleepImprovementSettingsActivity injectSleepImprovementSettingsActivity(
      SleepImprovementSettingsActivity instance) {
    SleepImprovementSettingsActivity_MembersInjector.injectAudioDownloadManager(
        instance, provideAudioDownloadManagerProvider.get());
    SleepImprovementSettingsActivity_MembersInjector.injectPreferences(
        instance, preferencesProvider.get());
    return instance;
  }

  private SmartAlarmSettingsActivity injectSmartAlarmSettingsActivity(
      SmartAlarmSettingsActivity instance) {
    SmartAlarmSettingsActivity_MembersInjector.injectAudioDownloadManager(
        instance, provideAudioDownloadManagerProvider.get());
    SmartAlarmSettingsActivity_MembersInjector.injectPreferences(
        instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Example: the first injection asks the blen sleep provider, then the statistics provider, then
   * preferences; since all of them cache, a second DashboardFragment injection gets the very same
   * sleep manager, statistics manager and PreferenceService as the first.
   */
  private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
    DashboardFragment_MembersInjector.injectSleepManager(instance, blenSleepManagerProvider.get());
    DashboardFragment_MembersInjector.injectStatisticsSyncManager(
        instance, statisticsSyncManagerProvider.get());
    DashboardFragment_MembersInjector.injectPreferenceService(
        instance, preferencesProvider.get());
    return instance;
  }

  /**
   * The ScanHelper is shared, but the OnboardingManager is built anew on every call through
   * getOnboardingManager.
   */
  private SearchConnectFragment injectSearchConnectFragment(SearchConnectFragment instance) {
    SearchConnectFragment_MembersInjector.injectScanHelper(instance, scanHelperProvider.get());
    SearchConnectFragment_MembersInjector.injectOnboardingManager(instance, getOnboardingManager());
    return instance;
  }

  /**
   * Receives the meditation manager, whose own inputs are the shared action manager and
   * preferences.
   */
  private SleepMeditationFragment injectSleepMeditationFragment(
      SleepMeditationFragment instance) {
    SleepMeditationFragment_MembersInjector.injectPreferenceService(
        instance, preferencesProvider.get());
    SleepMeditationFragment_MembersInjector.injectSleepMeditationManager(
        instance, blenSleepMeditationManagerProvider.get());
    return instance;
  }

  /**
   * Register and login fragments share both the Validate instance and the PreferenceService.
   */
  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    RegisterFragment_MembersInjector.injectValidate(instance, validateProvider.get());
    RegisterFragment_MembersInjector.injectPreferenceService(
        instance, preferencesProvider.get());
    return instance;
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectValidate(instance, validateProvider.get());
    LoginFragment_MembersInjector.injectPreferenceService(
        instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Only Validate is set; this fragment receives no preferences.
   */
  private ForgotPasswordFragment injectForgotPasswordFragment(ForgotPasswordFragment instance) {
    ForgotPasswordFragment_MembersInjector.injectValidate(instance, validateProvider.get());
    return instance;
  }

  /**
   * preferencesProvider.get() is called twice, for injectPreferences and injectPreferenceService,
   * and both calls yield the same cached object, so the two fields always refer to one
   * PreferenceService.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    MainActivity_MembersInjector.injectSettingsManager(instance, blenSettingsManagerProvider.get());
    MainActivity_MembersInjector.injectForgetDeviceManager(
        instance, forgetDeviceManagerProvider.get());
    MainActivity_MembersInjector.injectPreferenceService(
        instance, preferencesProvider.get());
    MainActivity_MembersInjector.injectAudioDownloadManager(
        instance, provideAudioDownloadManagerProvider.get());
    return instance;
  }

  /**
   * Sets only preferences, so creating this activity does not build any BLE manager.
   */
  private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
    OnboardingActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Uses the manager-package SleepManager from sleepManagerProvider, not the blen one that
   * DashboardFragment gets.
   */
  private StatisticsSyncService injectStatisticsSyncService(StatisticsSyncService instance) {
    StatisticsSyncService_MembersInjector.injectSleepManager(instance, sleepManagerProvider.get());
    StatisticsSyncService_MembersInjector.injectMPreferenceService(
        instance, preferencesProvider.get());
    return instance;
  }

  /**
   * Shares the audio download manager with MainActivity and the settings activities, so downloads
   * started in one are handled by the same object.
   */
  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    SettingsFragment_MembersInjector.injectPreferenceService(instance, preferencesProvider.get());
    SettingsFragment_MembersInjector.injectAudioDownloadManager(
        instance, provideAudioDownloadManagerProvider.get());
    return instance;
  }

  /**
   * First get() on the update provider creates it from the shared action manager and the
   * application context.
   */
  private FirmwareUpdateActivity injectFirmwareUpdateActivity(
      FirmwareUpdateActivity instance) {
    FirmwareUpdateActivity_MembersInjector.injectFirmwareVersionManager(
        instance, blenFirmwareVersionManagerProvider.get());
    FirmwareUpdateActivity_MembersInjector.injectFirmwareUpdateManager(
        instance, firmwareUpdateManagerProvider.get());
    return instance;
  }

  /**
   * Trends, trends-period and statistics fragments each receive only the shared PreferenceService.
   */
  private TrendsFragment injectTrendsFragment(TrendsFragment instance) {
    TrendsFragment_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  private TrendsViewPeriodFragment injectTrendsViewPeriodFragment(TrendsViewPeriodFragment instance) {
    TrendsViewPeriodFragment_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  private StatisticsFragment injectStatisticsFragment(StatisticsFragment instance) {
    StatisticsFragment_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    return instance;
  }

  /**
   * The action manager set here is the one IBandActionManager() returns, so the service and other
   * callers of that method act on the same object.
   */
  private PillowSpeakerService injectPillowSpeakerService(
      PillowSpeakerService instance) {
    PillowSpeakerService_MembersInjector.injectIBandActionManager(
        instance, iBandActionManagerProvider.get());
    PillowSpeakerService_MembersInjector.injectAudioDownloadManager(
        instance, provideAudioDownloadManagerProvider.get());
    return instance;
  }

  /**
   * Setters may be called in any order; calling one twice keeps the last module passed.
   */
  public static final class Builder {
    private PersistenceModule persistenceModule;

    private AppModule appModule;

    private NetworkModule networkModule;

    private ApiModule apiModule;

    private ConnectionModule connectionModule;

    private Builder() {}

    public Builder persistenceModule(PersistenceModule persistenceModuleParam) {
      // checkNotNull throws a NullPointerException on null, so passing null does not fall back to
      // the default module in build; the call fails instead.
      this.persistenceModule = Preconditions.checkNotNull(persistenceModuleParam);
      return this;
    }

    public Builder appModule(AppModule appModuleParam) {
      this.appModule = Preconditions.checkNotNull(appModuleParam);
      return this;
    }

    public Builder networkModule(NetworkModule networkModuleParam) {
      this.networkModule = Preconditions.checkNotNull(networkModuleParam);
      return this;
    }

    public Builder apiModule(ApiModule apiModuleParam) {
      this.apiModule = Preconditions.checkNotNull(apiModuleParam);
      return this;
    }

    public Builder connectionModule(ConnectionModule connectionModuleParam) {
      this.connectionModule = Preconditions.checkNotNull(connectionModuleParam);
      return this;
    }

    /**
     * Defaults are written into the builder's own fields, so calling build twice on one builder
     * reuses the same module objects, yet each component still caches its own instances.
     */
    public AppComponent build() {
      if (persistenceModule == null) {
        this.persistenceModule = new PersistenceModule();
      }
      // AppModule is the only module with no default; checkBuilderRequirement throws an
      // IllegalStateException naming AppModule when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (connectionModule == null) {
        this.connectionModule = new ConnectionModule();
      }
      return new DaggerAppComponent(
          persistenceModule, appModule, networkModule, apiModule, connectionModule);
    }
  }
}

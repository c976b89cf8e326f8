package com.telnetro.ibandplus.blen;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides StatisticsSyncManager objects to Dagger, each built from an IBandActionManager and a
 * PreferenceService. create captures one provider per dependency, get pulls a value from both and
 * passes them to newInstance, and newInstance calls the constructor with the action manager first
 * and the preference service second.
 */
public final class StatisticsSyncManager_Factory implements Factory<StatisticsSyncManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public StatisticsSyncManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public StatisticsSyncManager get() {
    // Both providers are queried on each call, the action manager first, so every result is a
    // freshly constructed StatisticsSyncManager.
    return newInstance(iBandActionManagerProvider.get(), preferenceServiceProvider.get());
  }

  public static StatisticsSyncManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new StatisticsSyncManager_Factory(iBandActionManagerProvider, preferenceServiceProvider);
  }

  /**
   * Calls the constructor directly, so code outside the factory can build an instance when it
   * already holds both dependencies.
   */
  public static StatisticsSyncManager newInstance(IBandActionManager iBandActionManager,
      PreferenceService preferenceService) {
    return new StatisticsSyncManager(iBandActionManager, preferenceService);
  }
}

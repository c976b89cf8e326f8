/*
 * Gives Dagger SleepManager objects that need both an IBandActionManager and a PreferenceService.
 * The factory keeps a provider for each; get fetches one value from each provider and newInstance
 * hands them to the constructor, action manager as the first argument and preference service as
 * the second.
 */
package com.telnetro.ibandplus.blen;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SleepManager_Factory implements Factory<SleepManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public SleepManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public SleepManager get() {
    // Java evaluates the arguments left to right, so the action manager provider is read before
    // the preference provider, and every call yields a new SleepManager.
    return newInstance(iBandActionManagerProvider.get(), preferenceServiceProvider.get());
  }

  public static SleepManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new SleepManager_Factory(iBandActionManagerProvider, preferenceServiceProvider);
  }

  public static SleepManager newInstance(IBandActionManager iBandActionManager,
      PreferenceService preferenceService) {
    return new SleepManager(iBandActionManager, preferenceService);
  }
}

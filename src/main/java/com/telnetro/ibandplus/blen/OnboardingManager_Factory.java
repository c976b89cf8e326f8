/*
 * Supplies OnboardingManager objects to Dagger, built from an IBandActionManager and a
 * PreferenceService. create stores one provider for each, get reads both and forwards them to
 * newInstance, and newInstance passes them to the constructor in that order, action manager first.
 */
package com.telnetro.ibandplus.blen;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingManager_Factory implements Factory<OnboardingManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public OnboardingManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public OnboardingManager get() {
    // Both providers are read on every call, the action manager first, and each call returns a new
    // OnboardingManager.
    return newInstance(iBandActionManagerProvider.get(), preferenceServiceProvider.get());
  }

  public static OnboardingManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new OnboardingManager_Factory(iBandActionManagerProvider, preferenceServiceProvider);
  }

  public static OnboardingManager newInstance(IBandActionManager iBandActionManager,
      PreferenceService preferenceService) {
    return new OnboardingManager(iBandActionManager, preferenceService);
  }
}

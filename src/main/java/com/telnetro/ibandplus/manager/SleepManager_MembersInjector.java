/*
 * Fills the preference-service fields of a SleepManager after construction. injectMembers takes
 * one PreferenceService from each of two providers. It hands the first to
 * ConnectionManager_MembersInjector and writes the second to the mPreferenceService field, in that
 * order.
 */
package com.telnetro.ibandplus.manager;

import com.telnetro.ibandplus.ble.ConnectionManager_MembersInjector;
import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SleepManager_MembersInjector implements MembersInjector<SleepManager> {
  private final Provider<PreferenceService> mPreferenceServiceProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public SleepManager_MembersInjector(Provider<PreferenceService> mPreferenceServiceProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.mPreferenceServiceProvider = mPreferenceServiceProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  public static MembersInjector<SleepManager> create(
      Provider<PreferenceService> mPreferenceServiceProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new SleepManager_MembersInjector(mPreferenceServiceProvider, preferenceServiceProvider);
  }

  @Override
  public void injectMembers(SleepManager instance) {
    // The ConnectionManager injector runs first, so its field is set before the one written below.
    // Each get() is a separate call, so the two fields hold the same object only if the provider
    // returns a shared one.
    ConnectionManager_MembersInjector.injectMPreferenceService(instance, mPreferenceServiceProvider.get());
    injectMPreferenceService(instance, preferenceServiceProvider.get());
  }

  public static void injectMPreferenceService(SleepManager instance,
      PreferenceService mPreferenceService) {
    instance.mPreferenceService = mPreferenceService;
  }
}

/*
 * Sets the sleepManager and mPreferenceService fields of a StatisticsSyncService from two
 * providers. create builds the injector, and injectMembers calls get() once per provider on each
 * call. Each static inject method assigns one field, so other code can set that field without
 * going through a provider.
 */
package com.telnetro.ibandplus.manager.impl;

import com.telnetro.ibandplus.data.persistence.PreferenceService;
import com.telnetro.ibandplus.manager.SleepManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatisticsSyncService_MembersInjector implements MembersInjector<StatisticsSyncService> {
  private final Provider<SleepManager> sleepManagerProvider;

  private final Provider<PreferenceService> mPreferenceServiceProvider;

  public StatisticsSyncService_MembersInjector(Provider<SleepManager> sleepManagerProvider,
      Provider<PreferenceService> mPreferenceServiceProvider) {
    this.sleepManagerProvider = sleepManagerProvider;
    this.mPreferenceServiceProvider = mPreferenceServiceProvider;
  }

  public static MembersInjector<StatisticsSyncService> create(
      Provider<SleepManager> sleepManagerProvider,
      Provider<PreferenceService> mPreferenceServiceProvider) {
    return new StatisticsSyncService_MembersInjector(sleepManagerProvider, mPreferenceServiceProvider);
  }

  @Override
  public void injectMembers(StatisticsSyncService instance) {
    // The two assignments do not depend on each other. A later call overwrites both fields with
    // whatever the providers return at that time, which may be new objects.
    injectSleepManager(instance, sleepManagerProvider.get());
    injectMPreferenceService(instance, mPreferenceServiceProvider.get());
  }

  public static void injectSleepManager(StatisticsSyncService instance,
      SleepManager sleepManager) {
    instance.sleepManager = sleepManager;
  }

  public static void injectMPreferenceService(StatisticsSyncService instance,
      PreferenceService mPreferenceService) {
    instance.mPreferenceService = mPreferenceService;
  }
}

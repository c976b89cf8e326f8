/*
 * Produces a StatisticsSyncManager by calling ConnectionModule with an IBandActionManager and a
 * PreferenceService, each supplied by a provider when get() runs. The static helper checks the
 * result for null and throws NullPointerException with the message below, so the factory either
 * returns an object or fails. Nothing is cached, so each get() repeats both lookups and the module
 * call.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.blen.IBandActionManager;
import com.telnetro.ibandplus.blen.StatisticsSyncManager;
import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenStatisticsSyncManager$app_liveReleaseFactory implements Factory<StatisticsSyncManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public ConnectionModule_ProvideBlenStatisticsSyncManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public StatisticsSyncManager get() {
    // Providers are queried left to right, action manager first and then preferences, before the
    // module method runs.
    return provideBlenStatisticsSyncManager$app_liveRelease(module, iBandActionManagerProvider.get(), preferenceServiceProvider.get());
  }

  public static ConnectionModule_ProvideBlenStatisticsSyncManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new ConnectionModule_ProvideBlenStatisticsSyncManager$app_liveReleaseFactory(module, iBandActionManagerProvider, preferenceServiceProvider);
  }

  /**
   * Callable directly with existing dependencies; the arguments themselves are not null-checked
   * here, only the module's return value.
   */
  public static StatisticsSyncManager provideBlenStatisticsSyncManager$app_liveRelease(
      ConnectionModule instance, IBandActionManager iBandActionManager,
      PreferenceService preferenceService) {
    return Preconditions.checkNotNull(
        instance.provideBlenStatisticsSyncManager$app_liveRelease(iBandActionManager, preferenceService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

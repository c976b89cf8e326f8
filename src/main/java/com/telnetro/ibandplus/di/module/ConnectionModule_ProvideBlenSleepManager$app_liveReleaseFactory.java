/*
 * Produces a SleepManager by passing an IBandActionManager and a PreferenceService to
 * ConnectionModule. Both inputs are taken from providers at the time get() runs. The static helper
 * makes the module call and throws NullPointerException when it returns null, so get() never
 * yields null. create builds the same factory as the constructor.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.blen.IBandActionManager;
import com.telnetro.ibandplus.blen.SleepManager;
import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenSleepManager$app_liveReleaseFactory implements Factory<SleepManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public ConnectionModule_ProvideBlenSleepManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public SleepManager get() {
    // Left-to-right evaluation asks the action manager provider before the preference provider;
    // both values, and the module result, are fetched anew on every call.
    return provideBlenSleepManager$app_liveRelease(module, iBandActionManagerProvider.get(), preferenceServiceProvider.get());
  }

  public static ConnectionModule_ProvideBlenSleepManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new ConnectionModule_ProvideBlenSleepManager$app_liveReleaseFactory(module, iBandActionManagerProvider, preferenceServiceProvider);
  }

  /**
   * Runs the same module call and null check with dependencies the caller supplies directly.
   */
  public static SleepManager provideBlenSleepManager$app_liveRelease(ConnectionModule instance,
      IBandActionManager iBandActionManager, PreferenceService preferenceService) {
    return Preconditions.checkNotNull(
        instance.provideBlenSleepManager$app_liveRelease(iBandActionManager, preferenceService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

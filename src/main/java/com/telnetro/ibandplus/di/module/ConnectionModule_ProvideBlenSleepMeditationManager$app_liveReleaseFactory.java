/*
 * Produces a SleepMeditationManager by taking an IBandActionManager and a PreferenceService from
 * their providers and passing them to ConnectionModule. get() does this on every call with no
 * caching. The static helper rejects a null module result with a NullPointerException carrying the
 * message below. The static create and helper let callers build the factory, or run the module
 * call, without the constructor.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.blen.IBandActionManager;
import com.telnetro.ibandplus.blen.SleepMeditationManager;
import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenSleepMeditationManager$app_liveReleaseFactory implements Factory<SleepMeditationManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public ConnectionModule_ProvideBlenSleepMeditationManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  @Override
  public SleepMeditationManager get() {
    // The action manager is fetched before the preferences because Java evaluates arguments left
    // to right; this matches the module method's parameter order.
    return provideBlenSleepMeditationManager$app_liveRelease(module, iBandActionManagerProvider.get(), preferenceServiceProvider.get());
  }

  public static ConnectionModule_ProvideBlenSleepMeditationManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new ConnectionModule_ProvideBlenSleepMeditationManager$app_liveReleaseFactory(module, iBandActionManagerProvider, preferenceServiceProvider);
  }

  /**
   * A null dependency passed here goes straight to the module; only the return value is checked.
   */
  public static SleepMeditationManager provideBlenSleepMeditationManager$app_liveRelease(
      ConnectionModule instance, IBandActionManager iBandActionManager,
      PreferenceService preferenceService) {
    return Preconditions.checkNotNull(
        instance.provideBlenSleepMeditationManager$app_liveRelease(iBandActionManager, preferenceService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

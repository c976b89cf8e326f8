/*
 * Produces a SettingsManager by passing an IBandActionManager from its provider to
 * ConnectionModule on each get(). If the module returns null, a null check throws
 * NullPointerException.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.blen.IBandActionManager;
import com.telnetro.ibandplus.blen.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenSettingsManager$app_liveReleaseFactory implements Factory<SettingsManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  public ConnectionModule_ProvideBlenSettingsManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
  }

  @Override
  public SettingsManager get() {
    // Nothing is cached: each call fetches the action manager again and calls the module again.
    return provideBlenSettingsManager$app_liveRelease(module, iBandActionManagerProvider.get());
  }

  public static ConnectionModule_ProvideBlenSettingsManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider) {
    return new ConnectionModule_ProvideBlenSettingsManager$app_liveReleaseFactory(module, iBandActionManagerProvider);
  }

  /**
   * Static so the module call and its null check can run with dependencies the caller already
   * holds, without a factory.
   */
  public static SettingsManager provideBlenSettingsManager$app_liveRelease(
      ConnectionModule instance, IBandActionManager iBandActionManager) {
    return Preconditions.checkNotNull(
        instance.provideBlenSettingsManager$app_liveRelease(iBandActionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces a ForgetDeviceManager by handing an IBandActionManager from its provider to
 * ConnectionModule each time get() runs. A null result is turned into a NullPointerException.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.blen.ForgetDeviceManager;
import com.telnetro.ibandplus.blen.IBandActionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenForgetDeviceManager$app_liveReleaseFactory implements Factory<ForgetDeviceManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  public ConnectionModule_ProvideBlenForgetDeviceManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
  }

  @Override
  public ForgetDeviceManager get() {
    // Every call re-reads the provider and re-invokes the module, so whether callers share one
    // manager depends on the provider and module, not on this class.
    return provideBlenForgetDeviceManager$app_liveRelease(module, iBandActionManagerProvider.get());
  }

  public static ConnectionModule_ProvideBlenForgetDeviceManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider) {
    return new ConnectionModule_ProvideBlenForgetDeviceManager$app_liveReleaseFactory(module, iBandActionManagerProvider);
  }

  /**
   * Usable without building a factory when the IBandActionManager is already at hand.
   */
  public static ForgetDeviceManager provideBlenForgetDeviceManager$app_liveRelease(
      ConnectionModule instance, IBandActionManager iBandActionManager) {
    return Preconditions.checkNotNull(
        instance.provideBlenForgetDeviceManager$app_liveRelease(iBandActionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Produces a FirmwareVersionManager by passing an IBandActionManager, fetched from its provider on
 * each get(), to ConnectionModule. A null return from the module method becomes a
 * NullPointerException with the message below instead of reaching the caller.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.blen.FirmwareVersionManager;
import com.telnetro.ibandplus.blen.IBandActionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenFirmwareVersionManager$app_liveReleaseFactory implements Factory<FirmwareVersionManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  public ConnectionModule_ProvideBlenFirmwareVersionManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
  }

  @Override
  public FirmwareVersionManager get() {
    return provideBlenFirmwareVersionManager$app_liveRelease(module, iBandActionManagerProvider.get());
  }

  /**
   * Static counterpart to the constructor; the module and provider are stored as given, so a null
   * provider only fails later, when get() dereferences it.
   */
  public static ConnectionModule_ProvideBlenFirmwareVersionManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider) {
    return new ConnectionModule_ProvideBlenFirmwareVersionManager$app_liveReleaseFactory(module, iBandActionManagerProvider);
  }

  public static FirmwareVersionManager provideBlenFirmwareVersionManager$app_liveRelease(
      ConnectionModule instance, IBandActionManager iBandActionManager) {
    return Preconditions.checkNotNull(
        instance.provideBlenFirmwareVersionManager$app_liveRelease(iBandActionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}

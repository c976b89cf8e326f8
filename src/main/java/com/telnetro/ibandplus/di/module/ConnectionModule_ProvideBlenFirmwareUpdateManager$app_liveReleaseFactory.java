/*
 * Produces a FirmwareUpdateManager by passing an IBandActionManager and a Context to
 * ConnectionModule. Both inputs are pulled from providers whenever get() runs. The static helper
 * guards the module's return value with a null check that throws NullPointerException, and create
 * is a static alternative to the constructor. Because nothing is cached here, repeated get() calls
 * repeat both provider lookups and the module call.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.blen.FirmwareUpdateManager;
import com.telnetro.ibandplus.blen.IBandActionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideBlenFirmwareUpdateManager$app_liveReleaseFactory implements Factory<FirmwareUpdateManager> {
  private final ConnectionModule module;

  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideBlenFirmwareUpdateManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirmwareUpdateManager get() {
    // The action manager provider is asked first, then the Context provider, since Java evaluates
    // arguments left to right; this matches the module method's parameter order.
    return provideBlenFirmwareUpdateManager$app_liveRelease(module, iBandActionManagerProvider.get(), contextProvider.get());
  }

  public static ConnectionModule_ProvideBlenFirmwareUpdateManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideBlenFirmwareUpdateManager$app_liveReleaseFactory(module, iBandActionManagerProvider, contextProvider);
  }

  public static FirmwareUpdateManager provideBlenFirmwareUpdateManager$app_liveRelease(
      ConnectionModule instance, IBandActionManager iBandActionManager, Context context) {
    return Preconditions.checkNotNull(
        instance.provideBlenFirmwareUpdateManager$app_liveRelease(iBandActionManager, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

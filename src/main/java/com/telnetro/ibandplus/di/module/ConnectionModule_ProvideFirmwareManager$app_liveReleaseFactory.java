/*
 * Supplies a FirmwareManager by passing a Context, fetched from its provider on each get(), to
 * ConnectionModule. A null return from the module throws NullPointerException.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.manager.FirmwareManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideFirmwareManager$app_liveReleaseFactory implements Factory<FirmwareManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideFirmwareManager$app_liveReleaseFactory(ConnectionModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirmwareManager get() {
    // No caching happens here; repeated calls re-query the Context provider and re-run the module
    // method.
    return provideFirmwareManager$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideFirmwareManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideFirmwareManager$app_liveReleaseFactory(module, contextProvider);
  }

  /**
   * Lets a caller that already holds a Context run the same module call and null check without a
   * factory.
   */
  public static FirmwareManager provideFirmwareManager$app_liveRelease(ConnectionModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideFirmwareManager$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

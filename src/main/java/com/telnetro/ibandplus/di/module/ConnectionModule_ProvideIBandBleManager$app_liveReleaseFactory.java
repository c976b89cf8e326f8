/*
 * Supplies an IBandBleManager by passing a Context from its provider to ConnectionModule whenever
 * get() runs. A null result is rejected with a NullPointerException.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.blen.IBandBleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideIBandBleManager$app_liveReleaseFactory implements Factory<IBandBleManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideIBandBleManager$app_liveReleaseFactory(ConnectionModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IBandBleManager get() {
    // The Context is fetched fresh on each call; whether the same manager comes back is up to the
    // module and the provider wiring.
    return provideIBandBleManager$app_liveRelease(module, contextProvider.get());
  }

  /**
   * Static counterpart to the constructor; it stores the module and provider as given.
   */
  public static ConnectionModule_ProvideIBandBleManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideIBandBleManager$app_liveReleaseFactory(module, contextProvider);
  }

  public static IBandBleManager provideIBandBleManager$app_liveRelease(ConnectionModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideIBandBleManager$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies an IBandActionManager, the type that several other factories in this package take
 * through their providers. It does so by passing a Context from its provider to ConnectionModule's
 * provideIBandConnectionFeature method. If the module returns null, the static helper throws
 * NullPointerException with the message below.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.blen.IBandActionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideIBandConnectionFeature$app_liveReleaseFactory implements Factory<IBandActionManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideIBandConnectionFeature$app_liveReleaseFactory(
      ConnectionModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IBandActionManager get() {
    // Each call re-queries the Context provider and re-runs the module method; nothing is held
    // here between calls.
    return provideIBandConnectionFeature$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideIBandConnectionFeature$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideIBandConnectionFeature$app_liveReleaseFactory(module, contextProvider);
  }

  public static IBandActionManager provideIBandConnectionFeature$app_liveRelease(
      ConnectionModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideIBandConnectionFeature$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

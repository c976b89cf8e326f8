/*
 * Supplies a ScanHelper to Dagger: get pulls a Context from the stored provider and passes it with
 * the module to the static provide method, which calls ConnectionModule and turns a null result
 * into a NullPointerException.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.scan.ScanHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionModule_ProvideScanHelper$app_liveReleaseFactory implements Factory<ScanHelper> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideScanHelper$app_liveReleaseFactory(ConnectionModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ScanHelper get() {
    // Nothing is cached here, so each get call asks the provider and the module afresh.
    return provideScanHelper$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideScanHelper$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideScanHelper$app_liveReleaseFactory(module, contextProvider);
  }

  // Static so callers can build the value without a factory instance; checkNotNull hands back a
  // non-null value unchanged.
  public static ScanHelper provideScanHelper$app_liveRelease(ConnectionModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideScanHelper$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies an OkHttpClient to Dagger by calling NetworkModule with no other inputs; get delegates
 * to the static provide method, which rejects a null client.
 */
package com.telnetro.ibandplus.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideDefaultOkHttpClient$app_liveReleaseFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvideDefaultOkHttpClient$app_liveReleaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // No client is cached here, so each call yields whatever the module returns for that request.
    return provideDefaultOkHttpClient$app_liveRelease(module);
  }

  public static NetworkModule_ProvideDefaultOkHttpClient$app_liveReleaseFactory create(
      NetworkModule module) {
    return new NetworkModule_ProvideDefaultOkHttpClient$app_liveReleaseFactory(module);
  }

  public static OkHttpClient provideDefaultOkHttpClient$app_liveRelease(NetworkModule instance) {
    // checkNotNull returns the client object itself, so callers get exactly what the module built.
    return Preconditions.checkNotNull(
        instance.provideDefaultOkHttpClient$app_liveRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

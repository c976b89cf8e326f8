/*
 * Supplies an ApiClientDefault by handing a Retrofit instance to the ApiModule method and
 * rejecting a null result. The Retrofit instance comes from an injected provider each time one is
 * requested. get() is the usual entry point. create and the static helper let callers build the
 * factory, or run the module method directly with a Retrofit they already hold.
 */
package com.telnetro.ibandplus.di.module;

import com.telnetro.ibandplus.data.ApiClientDefault;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideDefaultApiClient$app_liveReleaseFactory implements Factory<ApiClientDefault> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideDefaultApiClient$app_liveReleaseFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiClientDefault get() {
    // No caching happens here: every get() call fetches Retrofit again and re-runs the module
    // method.
    return provideDefaultApiClient$app_liveRelease(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideDefaultApiClient$app_liveReleaseFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideDefaultApiClient$app_liveReleaseFactory(module, retrofitProvider);
  }

  public static ApiClientDefault provideDefaultApiClient$app_liveRelease(ApiModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideDefaultApiClient$app_liveRelease(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}

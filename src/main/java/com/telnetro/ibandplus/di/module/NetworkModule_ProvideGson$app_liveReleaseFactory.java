/*
 * Supplies a Gson instance to Dagger by calling NetworkModule with no inputs, through a static
 * provide method that throws NullPointerException if the module returns null.
 */
package com.telnetro.ibandplus.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideGson$app_liveReleaseFactory implements Factory<Gson> {
  private final NetworkModule module;

  public NetworkModule_ProvideGson$app_liveReleaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // Each call goes back to the module; this factory holds no instance of its own.
    return provideGson$app_liveRelease(module);
  }

  public static NetworkModule_ProvideGson$app_liveReleaseFactory create(NetworkModule module) {
    return new NetworkModule_ProvideGson$app_liveReleaseFactory(module);
  }

  public static Gson provideGson$app_liveRelease(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideGson$app_liveRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds an AudioDownloadManager from a Context and an ApiClientDefault and passes them to
 * AppModule. Each input comes from its own provider at the moment get() runs. The static helper
 * makes the actual call and throws NullPointerException if the module returns null, so callers
 * never receive null. create mirrors the constructor.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.data.ApiClientDefault;
import com.telnetro.ibandplus.manager.AudioDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAudioDownloadManager$app_liveReleaseFactory implements Factory<AudioDownloadManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiClientDefault> apiClientDefaultProvider;

  public AppModule_ProvideAudioDownloadManager$app_liveReleaseFactory(AppModule module,
      Provider<Context> contextProvider, Provider<ApiClientDefault> apiClientDefaultProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiClientDefaultProvider = apiClientDefaultProvider;
  }

  @Override
  public AudioDownloadManager get() {
    // Java evaluates arguments left to right, so the Context provider is consulted before the API
    // client provider; neither value is kept between calls.
    return provideAudioDownloadManager$app_liveRelease(module, contextProvider.get(), apiClientDefaultProvider.get());
  }

  public static AppModule_ProvideAudioDownloadManager$app_liveReleaseFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<ApiClientDefault> apiClientDefaultProvider) {
    return new AppModule_ProvideAudioDownloadManager$app_liveReleaseFactory(module, contextProvider, apiClientDefaultProvider);
  }

  public static AudioDownloadManager provideAudioDownloadManager$app_liveRelease(AppModule instance,
      Context context, ApiClientDefault apiClientDefault) {
    return Preconditions.checkNotNull(
        instance.provideAudioDownloadManager$app_liveRelease(context, apiClientDefault), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a Retrofit instance to Dagger by feeding an OkHttpClient and a Gson, each taken from
 * its own provider, into NetworkModule. create only stores the module and both providers; get
 * resolves the two dependencies and passes them to the static provide method, which calls the
 * module and rejects a null Retrofit.
 */
package com.telnetro.ibandplus.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkModule_ProvideDefaultRetrofit$app_liveReleaseFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideDefaultRetrofit$app_liveReleaseFactory(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is called before the Gson provider, since Java evaluates arguments left
    // to right; both are fetched on every call.
    return provideDefaultRetrofit$app_liveRelease(module, clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideDefaultRetrofit$app_liveReleaseFactory create(
      NetworkModule module, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideDefaultRetrofit$app_liveReleaseFactory(module, clientProvider, gsonProvider);
  }

  public static Retrofit provideDefaultRetrofit$app_liveRelease(NetworkModule instance,
      OkHttpClient client, Gson gson) {
    return Preconditions.checkNotNull(instance.provideDefaultRetrofit$app_liveRelease(client, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}

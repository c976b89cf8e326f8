/*
 * Supplies a SleepMeditationManager to Dagger: the factory holds a ConnectionModule and a Context
 * provider, and each get call passes a freshly fetched Context through the static provide method,
 * which calls the module and rejects null.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.manager.SleepMeditationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionModule_ProvideSleepMeditationManager$app_liveReleaseFactory implements Factory<SleepMeditationManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideSleepMeditationManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SleepMeditationManager get() {
    // The provider is queried before the module is called, so a failure in the provider surfaces
    // before any manager is built.
    return provideSleepMeditationManager$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideSleepMeditationManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideSleepMeditationManager$app_liveReleaseFactory(module, contextProvider);
  }

  public static SleepMeditationManager provideSleepMeditationManager$app_liveRelease(
      ConnectionModule instance, Context context) {
    // The module's result is returned as is when non-null; a null result raises a
    // NullPointerException with the fixed message.
    return Preconditions.checkNotNull(instance.provideSleepMeditationManager$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a SettingsManager to Dagger in the same way: create stores a ConnectionModule and a
 * Context provider, get takes a Context from that provider, and the static provide method asks the
 * module for the manager.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.manager.SettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionModule_ProvideSettingsManager$app_liveReleaseFactory implements Factory<SettingsManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideSettingsManager$app_liveReleaseFactory(ConnectionModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsManager get() {
    // Each call fetches a Context and asks the module again; no instance is kept between calls.
    return provideSettingsManager$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideSettingsManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideSettingsManager$app_liveReleaseFactory(module, contextProvider);
  }

  public static SettingsManager provideSettingsManager$app_liveRelease(ConnectionModule instance,
      Context context) {
    // A null from the module stops injection here with a NullPointerException carrying the given
    // message, rather than passing null on to the dependant.
    return Preconditions.checkNotNull(instance.provideSettingsManager$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies a SleepManager to Dagger from ConnectionModule, with a Context taken from the stored
 * provider at each get call; the static provide method does the module call and the null check, so
 * it can also be used without building a factory.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.manager.SleepManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConnectionModule_ProvideSleepManager$app_liveReleaseFactory implements Factory<SleepManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideSleepManager$app_liveReleaseFactory(ConnectionModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SleepManager get() {
    return provideSleepManager$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideSleepManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    // Only stores its two arguments; neither is called until get runs.
    return new ConnectionModule_ProvideSleepManager$app_liveReleaseFactory(module, contextProvider);
  }

  public static SleepManager provideSleepManager$app_liveRelease(ConnectionModule instance,
      Context context) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideSleepManager$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies an OnboardingManager by passing a Context to ConnectionModule, obtained from its
 * provider each time get() runs. A null return is converted into a NullPointerException with the
 * message below.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.manager.OnboardingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectionModule_ProvideOnboardingManager$app_liveReleaseFactory implements Factory<OnboardingManager> {
  private final ConnectionModule module;

  private final Provider<Context> contextProvider;

  public ConnectionModule_ProvideOnboardingManager$app_liveReleaseFactory(
      ConnectionModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OnboardingManager get() {
    // No result is kept between calls, so each get() repeats the provider lookup and the module
    // call.
    return provideOnboardingManager$app_liveRelease(module, contextProvider.get());
  }

  public static ConnectionModule_ProvideOnboardingManager$app_liveReleaseFactory create(
      ConnectionModule module, Provider<Context> contextProvider) {
    return new ConnectionModule_ProvideOnboardingManager$app_liveReleaseFactory(module, contextProvider);
  }

  /**
   * Static so the module call and its null check can run with a Context the caller already holds.
   */
  public static OnboardingManager provideOnboardingManager$app_liveRelease(ConnectionModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideOnboardingManager$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

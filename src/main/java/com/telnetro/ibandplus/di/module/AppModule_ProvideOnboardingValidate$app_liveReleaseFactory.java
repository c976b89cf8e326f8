/*
 * Supplies an onboarding Validate object by passing a Context, taken from a provider on each
 * get(), to AppModule. A null result is refused with a NullPointerException.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.onboarding.Validate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideOnboardingValidate$app_liveReleaseFactory implements Factory<Validate> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideOnboardingValidate$app_liveReleaseFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Validate get() {
    return provideOnboardingValidate$app_liveRelease(module, contextProvider.get());
  }

  public static AppModule_ProvideOnboardingValidate$app_liveReleaseFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideOnboardingValidate$app_liveReleaseFactory(module, contextProvider);
  }

  /**
   * Callable without a factory instance when the caller already has a Context; the same null check
   * applies on this path, but the Context argument itself is not checked here.
   */
  public static Validate provideOnboardingValidate$app_liveRelease(AppModule instance,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideOnboardingValidate$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

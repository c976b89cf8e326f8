/*
 * Supplies a PreferenceService to Dagger from PersistenceModule, given a Context that the stored
 * provider yields at each get call. create only records the module and provider, and the static
 * provide method makes the module call and the null check, so other code can call it directly with
 * a known Context.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PersistenceModule_ProvidePreferences$app_liveReleaseFactory implements Factory<PreferenceService> {
  private final PersistenceModule module;

  private final Provider<Context> contextProvider;

  public PersistenceModule_ProvidePreferences$app_liveReleaseFactory(PersistenceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceService get() {
    return providePreferences$app_liveRelease(module, contextProvider.get());
  }

  public static PersistenceModule_ProvidePreferences$app_liveReleaseFactory create(
      PersistenceModule module, Provider<Context> contextProvider) {
    return new PersistenceModule_ProvidePreferences$app_liveReleaseFactory(module, contextProvider);
  }

  public static PreferenceService providePreferences$app_liveRelease(PersistenceModule instance,
      Context context) {
    // A null from the module fails here with a NullPointerException and the fixed message.
    return Preconditions.checkNotNull(instance.providePreferences$app_liveRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}

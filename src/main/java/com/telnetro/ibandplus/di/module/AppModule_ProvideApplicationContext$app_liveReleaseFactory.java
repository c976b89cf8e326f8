/*
 * Supplies the application Context by calling AppModule's provider method through a static helper.
 * That helper turns a null return into a NullPointerException carrying the message below.
 */
package com.telnetro.ibandplus.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationContext$app_liveReleaseFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideApplicationContext$app_liveReleaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Nothing is stored, so each get() asks the module afresh and returns whatever it gives at
    // that moment.
    return provideApplicationContext$app_liveRelease(module);
  }

  public static AppModule_ProvideApplicationContext$app_liveReleaseFactory create(AppModule module) {
    return new AppModule_ProvideApplicationContext$app_liveReleaseFactory(module);
  }

  public static Context provideApplicationContext$app_liveRelease(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideApplicationContext$app_liveRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

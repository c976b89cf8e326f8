/*
 * Produces SettingsManager objects for Dagger from a single IBandActionManager provider; create
 * wraps the provider, and get passes its value through newInstance to the constructor.
 */
package com.telnetro.ibandplus.blen;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsManager_Factory implements Factory<SettingsManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  public SettingsManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
  }

  @Override
  public SettingsManager get() {
    // Each call constructs a new SettingsManager around whatever action manager the provider
    // yields.
    return newInstance(iBandActionManagerProvider.get());
  }

  public static SettingsManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider) {
    return new SettingsManager_Factory(iBandActionManagerProvider);
  }

  public static SettingsManager newInstance(IBandActionManager iBandActionManager) {
    return new SettingsManager(iBandActionManager);
  }
}

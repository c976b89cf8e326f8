/*
 * Creates FirmwareVersionManager objects for Dagger: create stores an IBandActionManager provider,
 * and get takes one action manager from it and passes it to newInstance, which calls the
 * constructor.
 */
package com.telnetro.ibandplus.blen;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirmwareVersionManager_Factory implements Factory<FirmwareVersionManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  public FirmwareVersionManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
  }

  @Override
  public FirmwareVersionManager get() {
    // Every call builds a new FirmwareVersionManager; whether the action manager inside it is
    // shared depends on how the provider is bound.
    return newInstance(iBandActionManagerProvider.get());
  }

  public static FirmwareVersionManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider) {
    return new FirmwareVersionManager_Factory(iBandActionManagerProvider);
  }

  public static FirmwareVersionManager newInstance(IBandActionManager iBandActionManager) {
    return new FirmwareVersionManager(iBandActionManager);
  }
}

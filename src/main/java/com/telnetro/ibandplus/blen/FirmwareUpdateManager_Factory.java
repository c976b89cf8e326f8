/*
 * Builds FirmwareUpdateManager objects for Dagger from two providers, one for IBandActionManager
 * and one for the Android Context. create wraps the providers, and get reads a value from each and
 * hands both to newInstance, which calls the constructor with the action manager first and the
 * context second.
 */
package com.telnetro.ibandplus.blen;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirmwareUpdateManager_Factory implements Factory<FirmwareUpdateManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  private final Provider<Context> contextProvider;

  public FirmwareUpdateManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider,
      Provider<Context> contextProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirmwareUpdateManager get() {
    // Both providers are read on every call, action manager first, and newInstance always calls
    // the constructor, so each call returns a new FirmwareUpdateManager.
    return newInstance(iBandActionManagerProvider.get(), contextProvider.get());
  }

  public static FirmwareUpdateManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider, Provider<Context> contextProvider) {
    return new FirmwareUpdateManager_Factory(iBandActionManagerProvider, contextProvider);
  }

  public static FirmwareUpdateManager newInstance(IBandActionManager iBandActionManager,
      Context context) {
    return new FirmwareUpdateManager(iBandActionManager, context);
  }
}

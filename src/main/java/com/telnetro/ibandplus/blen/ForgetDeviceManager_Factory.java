/*
 * Supplies ForgetDeviceManager objects to Dagger: the factory keeps one IBandActionManager
 * provider, and get passes the value it yields through newInstance to the constructor.
 */
package com.telnetro.ibandplus.blen;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgetDeviceManager_Factory implements Factory<ForgetDeviceManager> {
  private final Provider<IBandActionManager> iBandActionManagerProvider;

  public ForgetDeviceManager_Factory(Provider<IBandActionManager> iBandActionManagerProvider) {
    this.iBandActionManagerProvider = iBandActionManagerProvider;
  }

  @Override
  public ForgetDeviceManager get() {
    // The provider is consulted on each call, and a new ForgetDeviceManager is constructed every
    // time around the action manager it yields.
    return newInstance(iBandActionManagerProvider.get());
  }

  public static ForgetDeviceManager_Factory create(
      Provider<IBandActionManager> iBandActionManagerProvider) {
    return new ForgetDeviceManager_Factory(iBandActionManagerProvider);
  }

  public static ForgetDeviceManager newInstance(IBandActionManager iBandActionManager) {
    return new ForgetDeviceManager(iBandActionManager);
  }
}

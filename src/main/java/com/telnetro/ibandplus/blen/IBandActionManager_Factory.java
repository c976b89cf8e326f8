/*
 * Builds IBandActionManager objects in two stages: the constructor receives only the Context, then
 * PreferenceService and IBandBleManager are assigned to its fields through the static methods of
 * IBandActionManager_MembersInjector. The factory holds one provider for each of the three
 * dependencies and reads all three on every get call.
 */
package com.telnetro.ibandplus.blen;

import android.content.Context;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IBandActionManager_Factory implements Factory<IBandActionManager> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  private final Provider<IBandBleManager> iBandBleManagerProvider;

  public IBandActionManager_Factory(Provider<Context> contextProvider,
      Provider<PreferenceService> preferenceServiceProvider,
      Provider<IBandBleManager> iBandBleManagerProvider) {
    this.contextProvider = contextProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
    this.iBandBleManagerProvider = iBandBleManagerProvider;
  }

  @Override
  public IBandActionManager get() {
    // The constructor runs before either field is assigned, so code inside it cannot use the
    // preference service or the BLE manager.
    IBandActionManager instance = newInstance(contextProvider.get());
    IBandActionManager_MembersInjector.injectPreferenceService(instance, preferenceServiceProvider.get());
    IBandActionManager_MembersInjector.injectIBandBleManager(instance, iBandBleManagerProvider.get());
    return instance;
  }

  public static IBandActionManager_Factory create(Provider<Context> contextProvider,
      Provider<PreferenceService> preferenceServiceProvider,
      Provider<IBandBleManager> iBandBleManagerProvider) {
    return new IBandActionManager_Factory(contextProvider, preferenceServiceProvider, iBandBleManagerProvider);
  }

  /**
   * Only the Context goes through the constructor; preferenceService and iBandBleManager stay as
   * the constructor left them until get assigns them.
   */
  public static IBandActionManager newInstance(Context context) {
    return new IBandActionManager(context);
  }
}

/*
 * Fills the preferenceService and iBandBleManager fields of an IBandActionManager that has already
 * been constructed. injectMembers reads both providers and calls the two static setters, and
 * IBandActionManager_Factory calls the same static setters directly after construction, so both
 * routes set the fields in the same order.
 */
package com.telnetro.ibandplus.blen;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IBandActionManager_MembersInjector implements MembersInjector<IBandActionManager> {
  private final Provider<PreferenceService> preferenceServiceProvider;

  private final Provider<IBandBleManager> iBandBleManagerProvider;

  public IBandActionManager_MembersInjector(
      Provider<PreferenceService> preferenceServiceProvider,
      Provider<IBandBleManager> iBandBleManagerProvider) {
    this.preferenceServiceProvider = preferenceServiceProvider;
    this.iBandBleManagerProvider = iBandBleManagerProvider;
  }

  public static MembersInjector<IBandActionManager> create(
      Provider<PreferenceService> preferenceServiceProvider,
      Provider<IBandBleManager> iBandBleManagerProvider) {
    return new IBandActionManager_MembersInjector(preferenceServiceProvider, iBandBleManagerProvider);
  }

  @Override
  public void injectMembers(IBandActionManager instance) {
    // The preference service is set before the BLE manager; if the first provider throws, the
    // second field is never assigned.
    injectPreferenceService(instance, preferenceServiceProvider.get());
    injectIBandBleManager(instance, iBandBleManagerProvider.get());
  }

  /**
   * Injects the dependencies into the target object.
   *
   * @param instance The object to inject to.
   */
  public static void injectPreferenceService(IBandActionManager instance, PreferenceService preferenceService) {
    // Assigns the field directly from another class with no null check, so the field cannot be
    // private and a null argument is stored as given.
    instance.preferenceService = preferenceService;
  }

  /**
   * Injects the dependencies into the target object.
   *
   * @param instance The object to inject to.
   */
  public static void injectIBandBleManager(IBandActionManager instance, IBandBleManager iBandBleManager) {
    instance.iBandBleManager = iBandBleManager;
  }
}

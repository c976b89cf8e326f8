/*
 * Fills the two manager fields of a FirmwareUpdateActivity for Dagger. The injector keeps a
 * provider for each manager; injectMembers takes one value from each provider and writes it into
 * the activity through the static inject methods, version manager first, then update manager. The
 * fields are assigned directly, so they must be visible from this package, and they are set only
 * on an activity object that already exists, not during its construction.
 */
package com.telnetro.ibandplus.firmware;

import com.telnetro.ibandplus.blen.FirmwareUpdateManager;
import com.telnetro.ibandplus.blen.FirmwareVersionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FirmwareUpdateActivity_MembersInjector implements MembersInjector<FirmwareUpdateActivity> {
  private final Provider<FirmwareVersionManager> firmwareVersionManagerProvider;

  private final Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider;

  public FirmwareUpdateActivity_MembersInjector(
      Provider<FirmwareVersionManager> firmwareVersionManagerProvider,
      Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider) {
    this.firmwareVersionManagerProvider = firmwareVersionManagerProvider;
    this.firmwareUpdateManagerProvider = firmwareUpdateManagerProvider;
  }

  public static MembersInjector<FirmwareUpdateActivity> create(
      Provider<FirmwareVersionManager> firmwareVersionManagerProvider,
      Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider) {
    return new FirmwareUpdateActivity_MembersInjector(firmwareVersionManagerProvider, firmwareUpdateManagerProvider);
  }

  @Override
  public void injectMembers(FirmwareUpdateActivity instance) {
    // Neither value is checked for null here; whatever the providers return is stored.
    injectFirmwareVersionManager(instance, firmwareVersionManagerProvider.get());
    injectFirmwareUpdateManager(instance, firmwareUpdateManagerProvider.get());
  }

  public static void injectFirmwareVersionManager(FirmwareUpdateActivity instance,
      FirmwareVersionManager firmwareVersionManager) {
    instance.firmwareVersionManager = firmwareVersionManager;
  }

  public static void injectFirmwareUpdateManager(FirmwareUpdateActivity instance,
      FirmwareUpdateManager firmwareUpdateManager) {
    instance.firmwareUpdateManager = firmwareUpdateManager;
  }
}

/*
 * Dagger member injector that sets ConnectionManager's PreferenceService field from a provider; it
 * serves the inject call made in ConnectionManager's constructor.
 */
package com.telnetro.ibandplus.ble;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionManager_MembersInjector implements MembersInjector<ConnectionManager> {
  private final Provider<PreferenceService> mPreferenceServiceProvider;

  public ConnectionManager_MembersInjector(Provider<PreferenceService> mPreferenceServiceProvider) {
    this.mPreferenceServiceProvider = mPreferenceServiceProvider;
  }

  public static MembersInjector<ConnectionManager> create(
      Provider<PreferenceService> mPreferenceServiceProvider) {
    return new ConnectionManager_MembersInjector(mPreferenceServiceProvider);}

  @Override
  public void injectMembers(ConnectionManager instance) {
    // The provider is asked once per injected instance, so its scope decides whether instances
    // share one PreferenceService.
    injectMPreferenceService(instance, mPreferenceServiceProvider.get());
  }

  public static void injectMPreferenceService(ConnectionManager instance,
      PreferenceService mPreferenceService) {
    // Writes the package-private field directly, which requires the field to stay non-private.
    instance.mPreferenceService = mPreferenceService;
  }
}

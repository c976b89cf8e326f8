/*
 * Dagger member injector that sets ConnectionService's PreferenceService field from a provider,
 * one provider lookup per injected instance.
 */
package com.telnetro.ibandplus.ble;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionService_MembersInjector implements MembersInjector<ConnectionService> {
  private final Provider<PreferenceService> mPreferenceServiceProvider;

  public ConnectionService_MembersInjector(Provider<PreferenceService> mPreferenceServiceProvider) {
    this.mPreferenceServiceProvider = mPreferenceServiceProvider;
  }

  public static MembersInjector<ConnectionService> create(
      Provider<PreferenceService> mPreferenceServiceProvider) {
    return new ConnectionService_MembersInjector(mPreferenceServiceProvider);}

  @Override
  public void injectMembers(ConnectionService instance) {
    injectMPreferenceService(instance, mPreferenceServiceProvider.get());
  }

  public static void injectMPreferenceService(ConnectionService instance,
      PreferenceService mPreferenceService) {
    // Direct field assignment requires the field to stay visible within this package.
    instance.mPreferenceService = mPreferenceService;
  }
}

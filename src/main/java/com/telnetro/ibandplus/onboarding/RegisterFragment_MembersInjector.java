package com.telnetro.ibandplus.onboarding;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills a RegisterFragment's validate and preferenceService fields. injectMembers asks each
 * provider once, writing Validate before PreferenceService. The two static inject methods can also
 * be called separately to set just one field.
 */
public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<Validate> validateProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public RegisterFragment_MembersInjector(Provider<Validate> validateProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.validateProvider = validateProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  public static MembersInjector<RegisterFragment> create(Provider<Validate> validateProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new RegisterFragment_MembersInjector(validateProvider, preferenceServiceProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    injectValidate(instance, validateProvider.get());
    // Comes second, so if this provider's get() throws, validate has already been written but
    // preferenceService keeps its previous value.
    injectPreferenceService(instance, preferenceServiceProvider.get());
  }

  public static void injectValidate(RegisterFragment instance, Validate validate) {
    instance.validate = validate;
  }

  public static void injectPreferenceService(RegisterFragment instance,
      PreferenceService preferenceService) {
    instance.preferenceService = preferenceService;
  }
}

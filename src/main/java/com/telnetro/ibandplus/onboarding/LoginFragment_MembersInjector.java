package com.telnetro.ibandplus.onboarding;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the validate and preferenceService fields of a LoginFragment from two providers. Validate
 * is set first, then PreferenceService. Each provider is asked once per injectMembers call, and
 * each static inject method assigns one field on its own.
 */
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<Validate> validateProvider;

  private final Provider<PreferenceService> preferenceServiceProvider;

  public LoginFragment_MembersInjector(Provider<Validate> validateProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    this.validateProvider = validateProvider;
    this.preferenceServiceProvider = preferenceServiceProvider;
  }

  public static MembersInjector<LoginFragment> create(Provider<Validate> validateProvider,
      Provider<PreferenceService> preferenceServiceProvider) {
    return new LoginFragment_MembersInjector(validateProvider, preferenceServiceProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    injectValidate(instance, validateProvider.get());
    // Runs after the Validate assignment, so if this provider's get() throws, the fragment is left
    // with validate set and preferenceService not.
    injectPreferenceService(instance, preferenceServiceProvider.get());
  }

  public static void injectValidate(LoginFragment instance, Validate validate) {
    instance.validate = validate;
  }

  public static void injectPreferenceService(LoginFragment instance,
      PreferenceService preferenceService) {
    instance.preferenceService = preferenceService;
  }
}

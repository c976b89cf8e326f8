package com.telnetro.ibandplus.onboarding;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Gives an OnboardingActivity its PreferenceService by calling the provider once in injectMembers
 * and writing the result to the preferences field.
 */
public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<PreferenceService> preferencesProvider;

  public OnboardingActivity_MembersInjector(Provider<PreferenceService> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<OnboardingActivity> create(
      Provider<PreferenceService> preferencesProvider) {
    return new OnboardingActivity_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  /**
   * Public and static so the field can be set with an object already in hand; a null argument is
   * stored as null without any check.
   */
  public static void injectPreferences(OnboardingActivity instance,
      PreferenceService preferences) {
    instance.preferences = preferences;
  }
}

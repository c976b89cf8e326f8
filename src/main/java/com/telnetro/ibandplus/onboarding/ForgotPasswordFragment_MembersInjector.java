/*
 * Assigns a Validate from its provider to the validate field of a ForgotPasswordFragment, calling
 * get() once per injectMembers call.
 */
package com.telnetro.ibandplus.onboarding;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordFragment_MembersInjector implements MembersInjector<ForgotPasswordFragment> {
  private final Provider<Validate> validateProvider;

  public ForgotPasswordFragment_MembersInjector(Provider<Validate> validateProvider) {
    this.validateProvider = validateProvider;
  }

  public static MembersInjector<ForgotPasswordFragment> create(
      Provider<Validate> validateProvider) {
    return new ForgotPasswordFragment_MembersInjector(validateProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordFragment instance) {
    injectValidate(instance, validateProvider.get());
  }

  /**
   * Public and static so a caller that already holds a Validate can set the field directly; the
   * field must be visible from this package for the assignment to compile.
   */
  public static void injectValidate(ForgotPasswordFragment instance, Validate validate) {
    instance.validate = validate;
  }
}

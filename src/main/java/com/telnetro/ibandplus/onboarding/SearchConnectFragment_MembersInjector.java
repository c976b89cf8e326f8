/*
 * Supplies a SearchConnectFragment with a ScanHelper and an OnboardingManager, the latter being
 * the type imported from the blen package. injectMembers sets scanHelper first and
 * onboardingManager second, calling each provider once per call.
 */
package com.telnetro.ibandplus.onboarding;

import com.telnetro.ibandplus.blen.OnboardingManager;
import com.telnetro.ibandplus.scan.ScanHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchConnectFragment_MembersInjector implements MembersInjector<SearchConnectFragment> {
  private final Provider<ScanHelper> scanHelperProvider;

  private final Provider<OnboardingManager> onboardingManagerProvider;

  public SearchConnectFragment_MembersInjector(Provider<ScanHelper> scanHelperProvider,
      Provider<OnboardingManager> onboardingManagerProvider) {
    this.scanHelperProvider = scanHelperProvider;
    this.onboardingManagerProvider = onboardingManagerProvider;
  }

  public static MembersInjector<SearchConnectFragment> create(
      Provider<ScanHelper> scanHelperProvider, Provider<OnboardingManager> onboardingManagerProvider) {
    return new SearchConnectFragment_MembersInjector(scanHelperProvider, onboardingManagerProvider);
  }

  @Override
  public void injectMembers(SearchConnectFragment instance) {
    injectScanHelper(instance, scanHelperProvider.get());
    // If the OnboardingManager provider hands out one shared object, every injected fragment gets
    // the same manager. Otherwise each injection gets whatever instance get() returns at that
    // moment.
    injectOnboardingManager(instance, onboardingManagerProvider.get());
  }

  public static void injectScanHelper(SearchConnectFragment instance, ScanHelper scanHelper) {
    instance.scanHelper = scanHelper;
  }

  public static void injectOnboardingManager(SearchConnectFragment instance,
      OnboardingManager onboardingManager) {
    instance.onboardingManager = onboardingManager;
  }
}

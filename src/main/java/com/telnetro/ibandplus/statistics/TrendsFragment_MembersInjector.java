/*
 * Gives a TrendsFragment its PreferenceService. The injector stores one provider, and each
 * injectMembers call takes a value from it and passes it to the static injectPreferences.
 */
package com.telnetro.ibandplus.statistics;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrendsFragment_MembersInjector implements MembersInjector<TrendsFragment> {
    private final Provider<PreferenceService> preferencesProvider;

    public TrendsFragment_MembersInjector(
            Provider<PreferenceService> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<TrendsFragment> create(
            Provider<PreferenceService> preferencesProvider) {
        return new TrendsFragment_MembersInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(TrendsFragment instance) {
        // Only one field is filled here, so any other dependency of the fragment has to be set
        // elsewhere.
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectPreferences(TrendsFragment instance, PreferenceService preferences) {
        // Needs a field that this package can reach; null is stored without a check.
        instance.preferences = preferences;
    }
}

/*
 * Injects a PreferenceService into a TrendsViewPeriodFragment. The provider passed to create or
 * the constructor is kept, and every injectMembers call takes a fresh value from it and assigns it
 * through injectPreferences.
 */
package com.telnetro.ibandplus.statistics;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrendsViewPeriodFragment_MembersInjector implements MembersInjector<TrendsViewPeriodFragment> {
    private final Provider<PreferenceService> preferencesProvider;

    public TrendsViewPeriodFragment_MembersInjector(
            Provider<PreferenceService> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<TrendsViewPeriodFragment> create(
            Provider<PreferenceService> preferencesProvider) {
        return new TrendsViewPeriodFragment_MembersInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(TrendsViewPeriodFragment instance) {
        // Should be called before the fragment reads preferences, because the field stays unset
        // until this runs.
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectPreferences(TrendsViewPeriodFragment instance,
                                         PreferenceService preferences) {
        // A direct write with no null check; calling it again simply replaces the earlier value.
        instance.preferences = preferences;
    }
}

/*
 * Supplies a StatisticsFragment with its PreferenceService. create or the constructor keeps the
 * provider, and injectMembers takes one value from it on each call and hands it to
 * injectPreferences, which assigns the fragment field.
 */
package com.telnetro.ibandplus.statistics;

import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {
    private final Provider<PreferenceService> preferencesProvider;

    public StatisticsFragment_MembersInjector(
            Provider<PreferenceService> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<StatisticsFragment> create(
            Provider<PreferenceService> preferencesProvider) {
        return new StatisticsFragment_MembersInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(StatisticsFragment instance) {
        // The provider is asked again on every injection, so repeated calls may give a new
        // instance unless the provider is scoped.
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectPreferences(StatisticsFragment instance, PreferenceService preferences) {
        // Plain assignment with no null check; it replaces any value the field held before.
        instance.preferences = preferences;
    }
}

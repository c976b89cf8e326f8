/*
 * Fills a SleepMeditationFragment's two dependency fields from Dagger providers. A caller builds
 * one injector through create or the constructor, keeping both providers, and then calls
 * injectMembers once for each fragment instance. That method takes a value from each provider and
 * passes it to a static helper that writes it straight into the fragment. The helpers can also be
 * called on their own, for example to put test values into a fragment.
 */
package com.telnetro.ibandplus.sleepmeditation;

import com.telnetro.ibandplus.blen.SleepMeditationManager;
import com.telnetro.ibandplus.data.persistence.PreferenceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SleepMeditationFragment_MembersInjector implements MembersInjector<SleepMeditationFragment> {
    private final Provider<PreferenceService> preferenceServiceProvider;

    private final Provider<SleepMeditationManager> sleepMeditationManagerProvider;

    public SleepMeditationFragment_MembersInjector(
            Provider<PreferenceService> preferenceServiceProvider,
            Provider<SleepMeditationManager> sleepMeditationManagerProvider) {
        this.preferenceServiceProvider = preferenceServiceProvider;
        this.sleepMeditationManagerProvider = sleepMeditationManagerProvider;
    }

    public static MembersInjector<SleepMeditationFragment> create(
            Provider<PreferenceService> preferenceServiceProvider,
            Provider<SleepMeditationManager> sleepMeditationManagerProvider) {
        return new SleepMeditationFragment_MembersInjector(
                preferenceServiceProvider, sleepMeditationManagerProvider);
    }

    @Override
    public void injectMembers(SleepMeditationFragment instance) {
        // Each call asks the provider again, so whether fragments share one PreferenceService
        // depends on how the provider is scoped; the preference service is set before the manager.
        injectPreferenceService(instance, preferenceServiceProvider.get());
        injectSleepMeditationManager(instance, sleepMeditationManagerProvider.get());
    }

    public static void injectPreferenceService(
            SleepMeditationFragment instance, PreferenceService preferenceService) {
        // This is a direct field write, so the fragment's field cannot be private; there is no
        // null check, so a null value is stored as given.
        instance.preferenceService = preferenceService;
    }

    public static void injectSleepMeditationManager(
            SleepMeditationFragment instance, SleepMeditationManager sleepMeditationManager) {
        // Any earlier value of the manager field is overwritten with no cleanup.
        instance.sleepMeditationManager = sleepMeditationManager;
    }
}

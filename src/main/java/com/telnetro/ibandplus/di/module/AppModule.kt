/*
 * Exposes the application context and two context-based singletons, and is pulled into the graph
 * by the persistence and connection modules.
 */
package com.telnetro.ibandplus.di.module

import android.content.Context
import com.telnetro.ibandplus.data.ApiClientDefault
import com.telnetro.ibandplus.iBandApplication
import com.telnetro.ibandplus.manager.AudioDownloadManager
import com.telnetro.ibandplus.onboarding.Validate
import com.telnetro.ibandplus.testing.OpenForTesting
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@OpenForTesting
@Module
class AppModule(private val mApplication: iBandApplication) {

    /**
     * Unscoped, but it returns the application's context rather than an activity's, so long-lived
     * holders do not keep screens alive.
     */
    @Provides
    internal fun provideApplicationContext(): Context = mApplication.applicationContext

    @Provides
    @Singleton
    internal fun provideOnboardingValidate(context: Context) = Validate(context)

    @Provides
    @Singleton
    internal fun provideAudioDownloadManager(context: Context, apiClientDefault: ApiClientDefault) = AudioDownloadManager(context, apiClientDefault)
}

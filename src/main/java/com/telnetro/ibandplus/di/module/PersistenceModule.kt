/*
 * Provides one PreferenceService per component, built on the application context from the included
 * AppModule.
 */
package com.telnetro.ibandplus.di.module

import android.content.Context
import com.telnetro.ibandplus.data.persistence.PreferenceService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module(
    includes = [
        AppModule::class
    ]
)
class PersistenceModule {

    @Provides
    @Singleton
    internal fun providePreferences(context: Context) = PreferenceService(context)

}

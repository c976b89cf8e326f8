/*
 * Turns the @Default-qualified Retrofit into an implementation of the ApiClientDefault interface,
 * and singleton scope keeps one generated proxy for the graph.
 */
package com.telnetro.ibandplus.di.module

import com.telnetro.ibandplus.data.ApiClientDefault
import com.telnetro.ibandplus.di.qualifier.Default
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
class ApiModule {
    @Provides
    @Singleton
    internal fun provideDefaultApiClient(@Default retrofit: Retrofit): ApiClientDefault {
        return retrofit.create(ApiClientDefault::class.java)
    }
}

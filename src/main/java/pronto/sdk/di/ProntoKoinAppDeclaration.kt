/*
 * Configures a Koin application when invoked: it logs through TimberLogger, supplies the Android
 * application as context, and loads networkModule and componentModule.
 */
package pronto.sdk.di

import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import timber.log.Timber

internal class ProntoKoinAppDeclaration(val application: Application) : (KoinApplication) -> Unit {

  override fun invoke(koinApplication: KoinApplication) {
    Timber.d("initialize koinApp")

    koinApplication.logger(TimberLogger())
    koinApplication.androidContext(application)
    koinApplication.modules(listOf(networkModule, componentModule))
  }
}

package pronto.sdk.di

import android.app.Application
import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

/**
 * Holds the SDK's own Koin application, apart from any global Koin the host app may start.
 */
object ProntoKoin {
    var koinApp: KoinApplication? = null

    /**
     * Loading again closes the previous application: its single instances live in the shared module
     * definitions until it is closed.
     */
    fun load(application: Application) {
        koinApp?.close()
        koinApp = koinApplication(ProntoKoinAppDeclaration(application))
    }
}

package pronto.sdk.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * A [KoinComponent] that resolves its dependencies from the SDK's own Koin application
 * held by [ProntoKoin] instead of the global one.
 */
interface CustomKoinComponent : KoinComponent {
    /**
     * Throws NullPointerException if the SDK's Koin application is not yet set.
     */
    override fun getKoin(): Koin = ProntoKoin.koinApp?.koin!!
}

/*
 * Declares the three objects that authentication code needs from its host: the TV auth interactor,
 * the application initializer and schedulers.
 */
package co.cytero.di.dependencies.auth

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.ApplicationInitializer
import co.cytero.tvapp.domain.auth.AuthInteractorTv

interface AuthDependencies {
    fun provideAuthHelperTv(): AuthInteractorTv

    fun provideApplicationInitializer(): ApplicationInitializer

    fun provideSchedulersSet(): SchedulersSet
}

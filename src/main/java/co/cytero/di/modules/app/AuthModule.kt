/*
 * Provides the authentication bindings for Dagger: API access, session storage and management, and
 * the auth service that both the phone and TV interactors wrap. Every binding is @Singleton, so
 * the session manager, the storage and the auth service are each shared across the component.
 * SessionStorage feeds SessionManager, which also serves as SessionTypeSource, and the auth
 * service combines the session manager with the purchase service, the API service and the id
 * providers.
 */
package co.cytero.di.modules.app

import android.content.Context

import co.cytero.core.analytics.AuthAnalytics
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.auth.AnonymousUserIdProvider
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.auth.SessionManager
import co.cytero.core.data.auth.SessionStorage
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.api.AuthApi
import co.cytero.core.data.network.service.AuthApiService
import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.tvapp.domain.auth.AuthInteractorTv
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.domain.auth.AuthInteractorPhone
import co.cytero.videoapp.services.purchase.PurchaseService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
object AuthModule {

    @Singleton
    @Provides
    @JvmStatic
    fun provideAnonymousUserIdProvider(context: Context): AnonymousUserIdProvider {
        return AnonymousUserIdProvider.Impl(context)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAuthService(
        sessionManager: SessionManager,
        purchaseService: PurchaseService,
        disposable: GlobalDisposable,
        anonymousUserIdProvider: AnonymousUserIdProvider,
        apiService: AuthApiService,
        deviceIdProvider: DeviceIdProvider,
        micrositeProvider: MicrositeProvider,
        analytics: AuthAnalytics
    ): AuthService {
        // Arguments are positional and ordered differently from this method's parameters
        // (apiService and analytics come before the id providers), so matching names here does not
        // keep the call correct.
        return AuthService.Impl(
            sessionManager,
            purchaseService,
            disposable,
            apiService,
            analytics,
            anonymousUserIdProvider,
            micrositeProvider,
            deviceIdProvider
        )
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideSessionStorage(context: Context): SessionStorage {
        // Storage and manager both receive Session.getInstance() when created, and the manager
        // also takes this storage, so Dagger builds the storage first.
        return SessionStorage.Impl(
            Session.getInstance(),
            context
        )
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideSessionManager(sessionStorage: SessionStorage): SessionManager {
        return SessionManager.Impl(
            Session.getInstance(),
            sessionStorage
        )
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideSessionTypeSource(sessionManager: SessionManager): SessionTypeSource {
        // Returns the session manager itself, so both types resolve to one instance.
        return sessionManager
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAuthInteractorPhone(authService: AuthService): AuthInteractorPhone {
        // The phone and TV interactors each wrap the same AuthService singleton.
        return AuthInteractorPhone.Impl(authService)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAuthInteractorTv(authService: AuthService): AuthInteractorTv {
        return AuthInteractorTv.Impl(authService)
    }

    @Singleton
    @Provides
    @JvmStatic
    fun provideAuthApiService(commonPipelines: CommonPipelines, authApi: AuthApi): AuthApiService {
        return AuthApiService.Impl(authApi, commonPipelines)
    }
}

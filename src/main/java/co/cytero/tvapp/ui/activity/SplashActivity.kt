/*
 * Splash screen whose logic sits in SplashViewModel.Impl. That view model receives the application
 * initializer, schedulers, a view bound to this activity and a categories loader, and is itself
 * returned as the Disposable that BaseActivity disposes.
 */
package co.cytero.tvapp.ui.activity

import co.cytero.core.util.ActivityHolder
import co.cytero.di.AppComponent
import co.cytero.tvapp.CategoriesLab
import co.cytero.tvapp.ui.activity.base.BaseActivity
import co.cytero.tvapp.ui.viewmodel.splash.CategoriesLabLoader
import co.cytero.tvapp.ui.viewmodel.splash.SplashView
import co.cytero.tvapp.ui.viewmodel.splash.SplashViewModel
import co.cytero.videoapp.R

import io.reactivex.disposables.Disposable

class SplashActivity : BaseActivity(R.layout.tv_fragment_splash_screen) {
    override fun onInit(activityHolder: ActivityHolder, component: AppComponent): Disposable {
        // CategoriesLab::get is passed as a function reference, so categories are fetched only
        // when the loader calls it.
        return SplashViewModel.Impl(
            applicationInitializer = component.provideApplicationInitializer(),
            view = SplashView.Impl(this),
            schedulers = component.provideSchedulersSet(),
            categoryLoader = CategoriesLabLoader.Impl(CategoriesLab::get)
        )
    }
}

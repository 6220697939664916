/*
 * Declares the hooks a presenter exposes for lifecycle, visibility, back presses and disposal,
 * plus a nullable router of type R.
 */
package co.cytero.videoapp.ui.base

import co.cytero.videoapp.ui.IRouter

import io.reactivex.disposables.Disposable

interface IPresenter<R : IRouter> {

    fun onAttached()
    fun onDetached()

    /**
     * Does nothing by default, so implementers override it only when they react to visibility
     * changes.
     */
    fun onVisibilityChanged(visible: Boolean) = Unit
    fun changeVisibility(visible: Boolean)

    fun onBackPressed(): Boolean

    fun changeOverlayVisibility(visible: Boolean)

    fun disposeOnHide(disposable: Disposable)
    fun disposeOnDetached(disposable: Disposable)

    fun onViewCreated()
    var router: R?
}

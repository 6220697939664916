/*
 * Two calls presenters use to show and hide the view's loading indicator.
 */
package co.cytero.videoapp.ui.base

/**
 * What every presenter may ask of its view.
 */
interface IView {

    fun showProgress()

    fun hideProgress()
}

/*
 * Declares how an activity exposes its router, typed by the router kind.
 */
package co.cytero.videoapp.ui

interface IRouterActivity<T : IRouter> {

    fun getRouter(): T

}

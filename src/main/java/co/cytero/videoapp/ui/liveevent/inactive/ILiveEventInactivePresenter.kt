/*
 * Declares the actions the inactive live event screen forwards to its presenter: a change in user
 * state, a pre-order tap and a share request, which receives the calling fragment.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.base.IPresenter

interface ILiveEventInactivePresenter : IPresenter<MainRouter> {
    fun onUserStateChanged()
    fun onPreOrderClick()
    fun onShareClicked(fragment: BaseFragment)
}

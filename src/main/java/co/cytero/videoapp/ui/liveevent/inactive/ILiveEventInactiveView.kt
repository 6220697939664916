/*
 * Declares the calls a presenter makes to update the inactive event screen: event info, a state
 * label with subtitle visibility, countdown text, and showing or hiding the pre-order button and
 * the description.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import co.cytero.core.api.model.Thumbnail
import co.cytero.videoapp.ui.base.IView

interface ILiveEventInactiveView : IView {

    fun refreshInfo(thumbnail: Thumbnail?, title: String?, description: String?)
    fun refreshEventState(eventState: String, timeToEventVisibility: Boolean)
    fun refreshTimer(toEventTime: String?)
    fun hidePreOrderButton()
    fun showPreOrderButton()
    fun showDescription()
    fun hideDescription()
}

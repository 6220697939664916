/*
 * Shows a Leanback guided-step panel for picking closed captions: a non-focusable heading, an
 * "off" choice, then one choice per caption item the shared view model last reported. The current
 * choice is marked with a selected radio icon. Clicking a choice sends its caption item back to
 * the view model and closes the panel. The view model must be fetched before the base class builds
 * its actions, which is why onCreate orders its steps as it does.
 */
package co.cytero.tvapp.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import androidx.lifecycle.ViewModelProviders

import co.cytero.common.viewmodels.ClosedCaptionsViewModel
import co.cytero.videoapp.R

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

/**
 * Each row is a SettingsGuidedAction that carries its caption item, so the click handler can
 * recover the choice without matching titles.
 */
class PlayerSettingsDialog : GuidedStepSupportFragment() {

    private val disposables = CompositeDisposable()
    private lateinit var closedCaptionsViewModel: ClosedCaptionsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is scoped to the host activity, so the panel and the player share one
        // instance. It is assigned before super.onCreate because the base class builds its actions
        // there, and onCreateActions reads this lateinit field; the `!!` throws if the fragment
        // has no activity yet.
        closedCaptionsViewModel = ViewModelProviders.of(activity!!).get(ClosedCaptionsViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateBackgroundView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent background lets whatever is behind the panel show through.
        return super.onCreateBackgroundView(inflater, container, savedInstanceState).apply { setBackgroundColor(Color.TRANSPARENT) }
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        super.onCreateActions(actions, savedInstanceState)
        actions.add(createTitle(getString(R.string.player_settings_closed_captions)))

        val currentItem = closedCaptionsViewModel.lastClosedCaptions
        // The "off" row wraps an item with a null language and is added only while a context is
        // available.
        context?.getString(R.string.player_settings_closed_captions_off)?.let {
            // "Off" is drawn as selected when there is no suitable item.
            actions.add(createAction(Item(it, ClosedCaptionsViewModel.Item(null, "OFF")), currentItem.suitableItem.let { it == null }))
        }
        // A row is drawn as selected when its item equals the suitable item, so at most the
        // matching items light up.
        currentItem.items.forEach { item ->
            actions.add(createAction(Item(item.language, item), currentItem.suitableItem.let { it == item }))
        }
    }

    /**
     * Any click closes the panel, but only rows built by createAction change the settings; the
     * heading is not focusable.
     */
    override fun onGuidedActionClicked(action: GuidedAction?) {
        super.onGuidedActionClicked(action)
        (action as? SettingsGuidedAction)
                ?.let { closedCaptionsViewModel.changeCCSettings(it.value.item) }
        activity?.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun createTitle(title: String): GuidedAction {
        return GuidedAction.Builder(context)
                .title(title)
                .focusable(false)
                .build()
    }

    private fun createAction(item: Item, itemIsSelected: Boolean): GuidedAction {
        // Titles are upper-cased in the default locale, and a null title becomes an empty string.
        return SettingsGuidedAction.Builder(context, item)
                .title(item.title?.toUpperCase(Locale.getDefault()) ?: "")
                .icon(if (itemIsSelected) R.drawable.radio_button_square_selected else R.drawable.radio_button_square_unselected)
                .build()
    }

    data class Item(val title: String?, val item: ClosedCaptionsViewModel.Item)

    class SettingsGuidedAction : GuidedAction() {
        lateinit var value: Item

        class Builder(context: Context?, private val value: Item) : GuidedAction.Builder(context) {
            override fun build(): GuidedAction {
                val action = SettingsGuidedAction()
                // applyValues copies the builder's title and icon into the new action, then the
                // carried item is attached.
                applyValues(action)
                action.value = value
                return action
            }
        }
    }
}

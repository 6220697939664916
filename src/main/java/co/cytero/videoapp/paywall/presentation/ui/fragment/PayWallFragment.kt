/*
 * Shows the paywall by turning the view model's streams into UI: view data fills the texts and
 * perks, videoId starts a looping clip, and purchaseStatus and navigationAction finish the host
 * activity. Injection in onAttach must run before onCreate reads viewModelFactory. All
 * subscriptions and the player live from onViewCreated to onDestroyView. Buying and finishing both
 * go through the host's ActivityHolder.
 */
package co.cytero.videoapp.paywall.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.di.PayWallComponentFactory
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus
import co.cytero.videoapp.paywall.presentation.ui.activity.PayWallActivity
import co.cytero.videoapp.paywall.presentation.ui.view.PayWallPerkView
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel
import co.cytero.videoapp.playback.local.CyteroLocalPlayer
import co.cytero.videoapp.playback.local.PlayerFactory
import com.google.android.exoplayer2.ui.PlayerView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The paywall: the funnel's title and perks over a looping clip, the price and the buy button.
 */
class PayWallFragment : Fragment(R.layout.fragment_pay_wall) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: PayWallViewModel

    private val disposables = CompositeDisposable()

    private var player: CyteroLocalPlayer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills viewModelFactory; without this the lateinit read in onCreate would throw.
        PayWallComponentFactory.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory).get(PayWallViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleView = view.findViewById<TextView>(R.id.payWallTitle)
        val perksView = view.findViewById<LinearLayout>(R.id.payWallPerks)
        val priceView = view.findViewById<TextView>(R.id.payWallPrice)
        val buyButton = view.findViewById<Button>(R.id.payWallBuy)
        val playerView = view.findViewById<PlayerView>(R.id.payWallVideo)

        view.findViewById<View>(R.id.payWallClose).setOnClickListener { viewModel.onCloseClicked() }
        buyButton.setOnClickListener { activityHolder()?.let { viewModel.buy(it) } }
        // Stays disabled until bind receives the first view data; if that stream fails instead,
        // the button is never enabled.
        buyButton.isEnabled = false

        // An error ends the stream and shows a toast with the error's message, or with
        // purchase_failed when the error has none.
        disposables.add(viewModel.payWallViewData.subscribe({ data ->
            bind(data, titleView, perksView, priceView, buyButton)
        }, { error ->
            Toast.makeText(requireContext(), error.message ?: getString(R.string.purchase_failed), Toast.LENGTH_LONG).show()
        }))

        disposables.add(viewModel.videoId.subscribe { rawResId ->
            if (rawResId != 0) {
                val player = PlayerFactory.createPlayer(requireContext(), null)
                player.initRawLoopedPlayback(requireContext(), rawResId)
                player.setPlaybackPlayerView(playerView)
                this.player = player
            }
        })

        // Completed finishes the host as Success and Failed shows its message; every other status
        // leaves the screen as it is.
        disposables.add(viewModel.purchaseStatus.subscribe { status ->
            when (status) {
                is PresentationPurchaseStatus.Completed ->
                    activityHolder()?.finishWithResult(ActivityHolder.Result.Success)
                is PresentationPurchaseStatus.Failed ->
                    Toast.makeText(requireContext(), status.message, Toast.LENGTH_LONG).show()
                else -> {
                }
            }
        })

        disposables.add(viewModel.navigationAction.subscribe { action ->
            when (action) {
                PayWallViewModel.NavigationAction.Close ->
                    activityHolder()?.finishWithResult(ActivityHolder.Result.Canceled)
            }
        })
    }

    private fun bind(
        data: PayWallViewData,
        titleView: TextView,
        perksView: LinearLayout,
        priceView: TextView,
        buyButton: Button
    ) {
        titleView.text = data.title
        priceView.text = data.priceDescription
        buyButton.text = data.buyTitle
        buyButton.isEnabled = true

        // Cleared first, so a repeated emission replaces the perks instead of adding a second set
        // below them.
        perksView.removeAllViews()
        data.perks.forEach { perk ->
            val perkView = PayWallPerkView(perksView.context)
            perkView.title = perk.title
            perkView.setHighlighted(perk is PerkStatus.Highlighted)
            perksView.addView(perkView)
        }
    }

    /**
     * Null when the host is not PayWallActivity or its holder is not set yet; buy, close and
     * finish calls then do nothing.
     */
    private fun activityHolder(): ActivityHolder? = (activity as? PayWallActivity)?.payWallActivityHolder

    override fun onDestroyView() {
        // clear, not dispose, keeps the composite usable when the view is created again for the
        // same fragment. Clearing before the release also stops a late videoId emission from
        // making a new player afterwards.
        disposables.clear()
        player?.release()
        player = null
        super.onDestroyView()
    }
}

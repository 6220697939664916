package co.cytero.videoapp.ui.fragment.subscriptions

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import co.cytero.core.api.model.Subscription
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.util.ViewUtil
import co.cytero.videoapp.util.AppSettings

abstract class BaseSubscriptionsFragment : BaseFragment() {

    protected lateinit var viewModel: SubscriptionsViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The model is scoped to this fragment and is not restored before the activity is created,
        // so the bind helpers must not run before this.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
                .get(SubscriptionsViewModel::class.java)
    }

    protected fun bindBundleContent(bundleContent: TextView, data: Item) {
        // An empty channel list is hidden as well, which keeps the trim below from cutting into
        // the "bundle content" label.
        if (data.channels.isNotEmpty() && AppSettings.showBundleContent()) {
            val sb = StringBuilder()
            sb.append(context?.getString(R.string.bundle_content))
            sb.append(" ")
            data.channels.map {
                // Channels the model cannot resolve are shown by their raw id.
                viewModel.getChannel(it)?.title ?: it
            }.forEach { s ->
                val link = "<u>$s</u>, "
                sb.append(link)
            }
            // Drops the trailing ", " after the last underlined name. For example "A, B, " becomes
            // "A, B".
            sb.delete(sb.length - 2, sb.length)
            ViewUtil.showHtmlText(bundleContent, sb.toString())
            bundleContent.visibility = View.VISIBLE
        } else {
            bundleContent.visibility = View.GONE
        }
    }

    fun bindPriceForPurchased(data: Item, priceView: TextView) {
        if (data.isPurchase) {
            val status = context?.getString(R.string.purchased) ?: ""
            priceView.setSpannableStatus(status)
        } else {
            val price = StringBuilder()
            val duration = StringBuilder()
            readPriceDuration(data, price, duration)

            // A one-time plan with a blank price gives an empty price and duration, so the view is
            // hidden.
            if (!TextUtils.isEmpty(price.toString() + duration.toString())) {
                // The "$" is prepended even when only the duration is present, so the result can
                // read "$" followed by a per-period label.
                val resultPrice = "$$price"
                val resultDuration = "$duration"
                priceView.setSpannablePrice(resultPrice, resultDuration)
                priceView.visibility = View.VISIBLE
            } else {
                priceView.visibility = View.GONE
            }
        }
    }

    fun bindPriceForSubscription(data: Item, priceView: TextView, durationView: TextView) {
        if (data.isPurchase) {
            val status = context?.getString(R.string.purchased) ?: ""
            priceView.setSpannableStatus(status)
            // The duration is cleared so a recycled row does not keep an old period label.
            durationView.text = ""
        } else {
            val price = StringBuilder()
            val duration = StringBuilder()
            readPriceDuration(data, price, duration)

            if (!TextUtils.isEmpty(price.toString() + duration.toString())) {
                val resultPrice = "$$price"
                priceView.text = resultPrice
                durationView.text = duration
            } else {
                priceView.text = ""
                durationView.text = ""
            }

            // Unlike bindPriceForPurchased, both views stay visible when empty, which keeps the
            // row layout fixed.
            priceView.visibility = View.VISIBLE
            durationView.visibility = View.VISIBLE
        }
    }

    protected fun readPriceDuration(data: Item, price: StringBuilder, duration: StringBuilder) {
        val resultPrice: String
        val resultDuration: String
        if (data.planType == Subscription.PLAN_ANNUAL) {
            resultPrice = data.annualPrice ?: ""
            resultDuration = getString(R.string.per_year)
        } else if (data.planType == Subscription.PLAN_MONTHLY) {
            resultPrice = data.price ?: ""
            resultDuration = getString(R.string.per_month)
        } else if (data.planType == Subscription.PLAN_ONE_TIME) {
            // Only one-time prices are trimmed of whitespace and control characters; monthly and
            // annual prices are used as given.
            resultPrice = data.price?.trim { it <= ' ' } ?: ""
            resultDuration = ""
        } else {
            resultPrice = ""
            resultDuration = ""
        }

        price.append(resultPrice)
        duration.append(resultDuration)
    }

    protected fun TextView.setSpannableStatus(status: String) {
        val color = ContextCompat.getColor(context, R.color.accent1)
        // The variable name says smaller, but the value is read from bigger_font_size.
        val smallerFontSize = context.resources.getDimension(R.dimen.bigger_font_size)
        val spannablePrice = SpannableString(status)
        spannablePrice.setSpan(ForegroundColorSpan(color), 0, status.length, 0)
        spannablePrice.setSpan(AbsoluteSizeSpan(smallerFontSize.toInt(), false), 0, status.length, 0)
        setText(spannablePrice, TextView.BufferType.SPANNABLE)
    }

    protected fun TextView.setSpannablePrice(price: String, duration: String) {
        val color = ContextCompat.getColor(context, R.color.accent1)
        val biggerFontSize = context.resources.getDimension(R.dimen.title_font_size)
        val smallerFontSize = context.resources.getDimension(R.dimen.default_font_size)
        val spannablePrice = SpannableString(price)
        spannablePrice.setSpan(ForegroundColorSpan(color), 0, price.length, 0)
        spannablePrice.setSpan(AbsoluteSizeSpan(biggerFontSize.toInt(), false), 0, price.length, 0)
        val spannableDuration = SpannableString(duration)
        spannableDuration.setSpan(AbsoluteSizeSpan(smallerFontSize.toInt(), false), 0, duration.length, 0)
        // The price and duration sit on separate lines; the duration is drawn at the default size
        // and without the accent color.
        setText(SpannableStringBuilder().append(spannablePrice).append("\n").append(spannableDuration), TextView.BufferType.SPANNABLE)
    }
}

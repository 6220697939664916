/*
 * Loads images with Glide into an image view, using settings read from XML attributes or set in
 * code. showImage and showThumbnail each turn their input into a URL, store it in url, and pass it
 * to show. show builds one request from that URL: it skips the memory cache, uses a placeholder
 * thumbnail, logs failures, applies the masked transformations with a cross-fade, and falls back
 * to the error request. A null or empty URL goes straight to the error request. All views share
 * one stateless GlideUtils instance held in the companion object.
 */
package co.cytero.videoapp.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import co.cytero.core.api.model.Thumbnail
import co.cytero.core.util.DPLog
import co.cytero.videoapp.R
import co.cytero.videoapp.util.GlideApp
import co.cytero.videoapp.util.ImageUtil
import co.cytero.videoapp.util.LogTags
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.TransitionFactory

class CyteroImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /**
     * Holds the last prepared URL, or null when preparation threw; refresh reloads it only when it
     * is non-null.
     */
    private var url: String? = null
    /**
     * Pixel width passed to ImageUtil.prepareUrl and Thumbnail.getUrl; stays 0 when the attribute
     * is absent.
     */
    private var expectedWidth: Int = 0
    private var errorImageResId: Int? = null
    var placeholderResId: Int? = null
    var logSubject: String? = null
    /**
     * Bit mask read by GlideUtils.isTypeIncluded; null behaves like 0, so no transformation bit
     * matches.
     */
    var transformationTypes: Int? = null
    /**
     * When true, the error fallback shows welcome_logo fitted to center and ignores
     * errorImageResId and the error transformation bits.
     */
    var defaultErrorBehaviour = false

    init {
        // attrs is null only when the view is built from code; every field then keeps its declared
        // default.
        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CyteroImageView, 0, 0)
            val attrErrorImageResId: Int = typedArray.getResourceId(R.styleable.CyteroImageView_errorImage, 0)
            // getResourceId returns the given default 0 for an unset attribute, and 0 is stored as
            // null so later checks can test for absence.
            errorImageResId = if (attrErrorImageResId == 0) null else attrErrorImageResId
            val attrPlaceholderResId: Int = typedArray.getResourceId(R.styleable.CyteroImageView_placeholderImage, 0)
            placeholderResId = if (attrPlaceholderResId == 0) null else attrPlaceholderResId
            logSubject = typedArray.getString(R.styleable.CyteroImageView_logSubject)
            expectedWidth = typedArray.getDimensionPixelSize(R.styleable.CyteroImageView_expectedWidth, 0)
            val attrTransformationTypes: Int = typedArray.getInt(R.styleable.CyteroImageView_transformationTypes, 0)
            transformationTypes = if (attrTransformationTypes == 0) null else attrTransformationTypes
            defaultErrorBehaviour = typedArray.getBoolean(R.styleable.CyteroImageView_defaultErrorBehaviour, false)
            // The TypedArray must be recycled after the last read, so every value is copied into
            // fields before this line.
            typedArray.recycle()
        }
    }

    fun refresh() {
        url?.let { show(it) }
    }

    private fun show(url: String?) {
        // A null or empty URL never reaches Glide as a model; only the error request is loaded.
        if (url.isNullOrEmpty().not()) {
            val request = GlideApp.with(this)
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            placeholderResId?.let {
                // The placeholder drawable is loaded as a thumbnail request and shown until the
                // full image arrives.
                request.thumbnail(Glide.with(this).load(it))
            }
            // The listener only logs, and returns false so Glide still runs the error request and
            // the target updates as usual.
            request.listener(glideUtils.createListener(url, logSubject))
                    .apply(glideUtils.generateImageRequestOptions(transformationTypes))
                    .transition(glideUtils.transition)
                    .error(errorRequestBuilder)
                    .into(this)
        } else {
            errorRequestBuilder.into(this)
        }
    }

    fun showImage(url: String?) {
        // If prepareUrl throws, the field becomes null but show still loads the raw url, so
        // refresh later does nothing for this image.
        this.url = try {
            ImageUtil.prepareUrl(url, expectedWidth)
        } catch (ex: Exception) {
            null
        }
        show(this.url ?: url)
    }

    fun showThumbnail(thumb: Thumbnail?) {
        // Fixed thumbnails try prepareUrl on their URL and fall back to the unprepared one; other
        // thumbnails use getUrl directly; a null thumbnail leads to the error image.
        url = when (thumb) {
            is Thumbnail.Fixed -> {
                try {
                    ImageUtil.prepareUrl(thumb.getUrl(expectedWidth), expectedWidth);
                } catch (ex: Exception){
                    thumb.getUrl(expectedWidth)
                }
            }
            null -> null
            else -> thumb.getUrl(expectedWidth)
        }
        show(url)

    }

    /**
     * A new builder is made on each access, so changes to defaultErrorBehaviour, errorImageResId
     * or transformationTypes apply to the next load.
     */
    private val errorRequestBuilder: RequestBuilder<Drawable>
        get() = if (defaultErrorBehaviour) {
            Glide.with(this)
                    .load(R.drawable.welcome_logo)
                    .apply(
                            RequestOptions()
                                    .placeholder(R.color.transparent)
                                    .fitCenter()
                    )
                    .transition(glideUtils.transition)
        } else {
            Glide.with(this)
                    .load(errorImageResId) // resource
                    .apply(glideUtils.generateErrorRequestOptions(transformationTypes))
                    .transition(glideUtils.transition)
        }

    /**
     * Holds no state, which lets one instance serve every view.
     */
    private class GlideUtils {

        val transition: DrawableTransitionOptions
            get() {
                // The cross-fade lasts 200 milliseconds.
                val factory = DrawableCrossFadeFactory.Builder(200).build()
                // Passing null instead of the real data source stops the factory from skipping the
                // fade for memory-cache hits.
                return DrawableTransitionOptions.with(TransitionFactory { dataSource, isFirstResource -> factory.build(null, isFirstResource) })
            }

        fun generateImageRequestOptions(transformationTypes: Int?): RequestOptions {
            var requestOptions = RequestOptions()
                    .placeholder(R.color.transparent)
            // If both bits are set, fitCenter is applied after centerCrop.
            if (isTypeIncluded(transformationTypes, TransformationType.CENTER_CROP)) {
                requestOptions = requestOptions.centerCrop()
            }
            if (isTypeIncluded(transformationTypes, TransformationType.FIT_CENTER)) {
                requestOptions = requestOptions.fitCenter()
            }
            return requestOptions
        }

        fun generateErrorRequestOptions(transformationTypes: Int?): RequestOptions {
            var requestOptions = RequestOptions()
                    .placeholder(R.color.transparent)
            // Same pattern as the image options, but it checks the error-only bits, so the main
            // image and the error image can be scaled differently.
            if (isTypeIncluded(transformationTypes, TransformationType.CENTER_CROP_ON_ERROR)) {
                requestOptions = requestOptions.centerCrop()
            }
            if (isTypeIncluded(transformationTypes, TransformationType.FIT_CENTER_ON_ERROR)) {
                requestOptions = requestOptions.fitCenter()
            }
            return requestOptions
        }

        // transformationTypes is a bit mask of TransformationType values
        fun isTypeIncluded(transformationTypes: Int?, transformationType: TransformationType): Boolean {
            // For example, with a mask of 5 a type of value 4 matches (5 and 4 = 4), while one of
            // value 2 does not (5 and 2 = 0); a multi-bit value needs all of its bits set.
            return (transformationTypes
                    ?: 0) and transformationType.value == transformationType.value;
        }

        fun createListener(url: String?, logSubject: String?): RequestListener<Drawable> {
            return object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                    // The URL and logSubject are logged so a failure can be traced to the view
                    // that requested it.
                    DPLog.et(LogTags.IMAGE, "Cannot set image url [%s] for [%s]. Exception: [%s]", url, logSubject, e)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    return false
                }
            }
        }
    }

    companion object {
        private val glideUtils = GlideUtils()
    }

}

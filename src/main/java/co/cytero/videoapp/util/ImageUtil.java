/*
 * Loads images into ImageViews through the app's Glide wrapper. Builder collects a view, an
 * optional Thumbnail, a fallback resource, a log label and a transformation choice. Its show()
 * method then posts the load onto the view's message queue, builds a URL from the thumbnail at the
 * view's width, and applies caching, an error image, the transformation and a cross-fade. Failures
 * are logged rather than thrown. prepareUrl separately builds a crop-service URL from a raw image
 * URL and a width.
 */
package co.cytero.videoapp.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.util.ApiUtil;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageUtil {

    @Deprecated
    public static Builder builder() {
        return new Builder();
    }

    @Deprecated
    public static String prepareUrl(String url, int width) throws UnsupportedEncodingException {
        String preparedUrl = ApiUtil.prepareUrl(url);

        if (!TextUtils.isEmpty(url)) {
            if (width <= 0) {
                width = ScreenUtil.getScreenWidth(CyteroApplication.getInstance());
            }
            return String.format(Locale.US,
                    "https://assets.example/images/crop/%d/undefined/%s", width, URLEncoder.encode(preparedUrl,
                            "utf-8"));
        }

        return null;
    }

    /**
     * The setters return this for chaining and can be called in any order; only setView must be
     * called before show().
     */
    public static class Builder {

        private ImageView view = null;

        private Thumbnail thumb = null;

        private Integer defaultImageResId = null;

        private String logSubject = null;

        @Deprecated
        private boolean usePlaceholder = false;

        /**
         * When this is null, the image is loaded without an extra transformation.
         */
        private TransformationType transformationType = null;

        public enum TransformationType {
            BLUR,
            POSTER,
            CENTER_CROP
        }

        public Builder setView(ImageView view) {
            this.view = view;
            return this;
        }

        public Builder setThumbnail(Thumbnail thumb) {
            this.thumb = thumb;
            return this;
        }

        public Builder setDefaultImageResId(Integer defaultImageResId) {
            this.defaultImageResId = defaultImageResId;
            return this;
        }

        public Builder setLogSubject(String logSubject) {
            this.logSubject = logSubject;
            return this;
        }

        public Builder setUsePlaceholder(boolean usePlaceholder) {
            this.usePlaceholder = usePlaceholder;
            return this;
        }

        public Builder setTransformationType(TransformationType transformationType) {
            this.transformationType = transformationType;
            return this;
        }

        /**
         * The lambda reads the fields when it runs, so setter calls made after show(), but before
         * the posted task runs, still take effect. A null view throws at view.post, which is
         * outside the try block.
         */
        public void show() {


        // Posting defers the work to a later message on the view's thread; getWidth() returns 0
        // until the view has been laid out.
        view.post(() -> {
            try {
                // With no thumbnail and no default resource, nothing is loaded and the view keeps
                // whatever it already shows.
                if (this.thumb == null) {
                    if (this.defaultImageResId != null) {
                        GlideApp.with(view)
                                .load(this.defaultImageResId)
                                .into(this.view);
                    }
                } else {
                    // The thumbnail URL is chosen for the view's current width in pixels.
                    final String url = thumb.getUrl(view.getWidth());
                    final GlideRequests glide = GlideApp.with(view);
                    GlideRequests requests;
                    if (this.usePlaceholder) {
                        // These defaults are merged into the manager returned by
                        // GlideApp.with(view), so they also reach other requests later built from
                        // that manager.
                        requests = glide.applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.welcome_logo)
                                .error(R.drawable.welcome_logo));
                    } else {
                        requests = glide.applyDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.welcome_logo));
                    }
                    // The in-memory cache is bypassed, so each show() decodes again from the disk
                    // cache, which keeps both the source data and the transformed results.
                    RequestBuilder<Drawable> requestBuilder = requests.load(url)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions());
                    if (this.transformationType != null) {
                        MultiTransformation<Bitmap> transformations = null;
                        // A MultiTransformation runs its parts in order. BLUR applies
                        // BlurTransformation(50, 3) and then center-crops, POSTER fits the image
                        // inside the view, and CENTER_CROP fills the view and crops the overflow.
                        switch (this.transformationType) {
                            case BLUR:
                                transformations =
                                        new MultiTransformation<>(new BlurTransformation(50, 3), new CenterCrop());
                                break;
                            case POSTER:
                                transformations = new MultiTransformation<>(new FitCenter());
                                break;
                            case CENTER_CROP:
                                transformations = new MultiTransformation<>(new CenterCrop());
                                break;
                        }

                        requestBuilder = requestBuilder.apply(new RequestOptions().transform(transformations)
                                .diskCacheStrategy(DiskCacheStrategy.ALL));
                    }

                    // Cross-fades from the view's previous content over 200 milliseconds.
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade(200))
                            .into(this.view);
                }
            } catch (Exception e) {
                // Any exception thrown while building the request is logged with the thumbnail and
                // the log label. Load failures after into() happen asynchronously, are not caught
                // here, and show the error drawable instead.
                DPLog.wt(LogTags.IMAGE, "Cannot set image url [%s] for [%s]", this.thumb, this.logSubject);
                DPLog.wt(LogTags.IMAGE, e);
            }
        });
        }
    }
}

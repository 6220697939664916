/*
 * Extends Glide's RequestBuilder so that every chained option call returns this subclass type
 * instead of the base builder type. Each override calls the superclass method and casts the result
 * back to GlideRequest<TranscodeType>, adding no behaviour of its own. The cast holds because the
 * library's builder methods return the same builder or a clone of it, and a clone keeps its
 * runtime class. Builders come from GlideRequests.as() through the second constructor, or from the
 * first constructor when an existing builder is rebound to a new result type. A typical chain sets
 * options, then load(model), then into(target).
 */
package co.cytero.videoapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies the state of an existing builder into a new one that decodes to transcodeClass;
     * getDownloadOnlyRequest relies on this to turn any request into a File request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by GlideRequests.as(); the request manager passed here is the one that tracks the
     * request once into() starts it.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Called by the library when a download-only request is built: it rebinds this builder to File
     * results and then applies the library's DOWNLOAD_ONLY_OPTIONS on top of the copied options.
     */
    @NonNull
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Scales the target size by the given factor, and the library rejects values outside 0 to 1.
     * For example, 0.5 on a 400 by 300 target decodes at 200 by 150.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * With true, the request fails instead of fetching from the source when no cache holds the
     * resource, so the error drawable or a listener has to handle the miss.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    /**
     * Overrides the disk caching choice for this request only; the request manager's defaults are
     * left unchanged.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * Shown while the load runs; a null drawable clears any placeholder set earlier in the chain.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.placeholder(id);
    }

    /**
     * Shown instead of starting a load when the model given to load() is null; if no fallback is
     * set, the library shows the error drawable, or the placeholder if that is also missing.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.fallback(id);
    }

    /**
     * Shown when the load fails. ImageUtil sets its error image through default options on the
     * request manager rather than here.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.error(id);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * With true, the decoded result is neither read from nor written to the in-memory cache; disk
     * caching is still governed separately by diskCacheStrategy.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Fixes the decode size in pixels instead of waiting for the target view's measured size.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * Same as override(size, size), so override(100) decodes at 100 by 100.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    /**
     * Mixed into the cache key, so changing the signature makes the same model miss entries cached
     * under the old one.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    /**
     * Stores a typed value that decoders and loaders look up by its Option key; a later call with
     * the same option replaces the earlier value.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(
            @NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Picks the video frame that the video decoder extracts as a still image, measured in
        // microseconds from the start. For example, 2000000 selects the frame at two seconds.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> timeout(int timeout) {
        // Sets the timeout, in milliseconds, that the library's HTTP URL loader uses for its
        // connection.
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    /**
     * The optional forms skip resource types with no registered transformation. The plain forms
     * mark the transformation as required, so a load whose resource type cannot be transformed
     * fails instead.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    /**
     * Replaces any transformation set earlier in the chain rather than adding to it.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * Applies the given transformations in argument order as one combined transformation.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    @SuppressWarnings({"unchecked", "varargs"})
    @Deprecated
    public GlideRequest<TranscodeType> transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> optionalTransform(
            @NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> transform(
            @NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    /**
     * Removes transformations set earlier in the chain, including any that came from default
     * options.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    /**
     * Sets the option that turns off GIF animation; cross-fades and other transitions are
     * controlled separately through transition().
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * After lock, any further option call on this builder throws IllegalStateException, so lock
     * belongs at the end of a chain.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>) super.lock();
    }

    /**
     * Locks the options and makes each later option call work on a clone, which leaves this
     * instance unchanged.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> autoClone() {
        return (GlideRequest<TranscodeType>) super.autoClone();
    }

    /**
     * Merges the given options into this builder's options; values set in requestOptions win over
     * values already present.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Replaces every listener added earlier with this one, or removes them all when it is null;
     * addListener appends instead.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Starts the given request only after this one fails, so a second model can be tried with its
     * own options.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(
            @Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    /**
     * Builds the error request from this builder's options with the given model in place of the
     * current one.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Object o) {
        return (GlideRequest<TranscodeType>) super.error(o);
    }

    /**
     * Runs the given request alongside this one and shows its result until the full-size load
     * finishes.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @SafeVarargs
    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);

    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(
            @Nullable List<RequestBuilder<TranscodeType>> builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    /**
     * Loads the same model at a fraction of the target size as a thumbnail; the fraction must be
     * within 0 to 1. For example, 0.25 on a 400 pixel wide view loads a 100 pixel wide preview.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * Each load overload only stores the model; nothing is fetched until into() or submit() is
     * called.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * Accepts a raw or drawable resource id; the library adds a signature tied to the app version,
     * so a cached copy is not reused across an app update.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * Decodes from the given bytes; unless the chain already set them, the library skips both the
     * disk cache and the memory cache for this model.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * Returns a copy whose options can change without affecting this builder; Object.clone keeps
     * the GlideRequest runtime class, which the cast relies on.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }


}

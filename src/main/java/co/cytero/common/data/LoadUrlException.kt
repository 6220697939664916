/*
 * Sealed hierarchy of failures when loading a video URL, each carrying a message and the affected
 * VideoId. Payment-required cases split into Rental and Bundle, and Bundle adds bundle ids with an
 * optional recommended one.
 */
package co.cytero.common.data

import co.cytero.core.data.entity.BundleId
import co.cytero.core.data.entity.VideoId

/**
 * The private constructor limits subclasses to the nested ones, so a when expression can cover
 * Unplayable, Geoblocked, Rental and Bundle exhaustively.
 */
sealed class LoadUrlException private constructor(
        override val message: String,
        val videoId: VideoId) : Exception(message) {

    class Unplayable(message: String,
                     videoId: VideoId) : LoadUrlException(message, videoId)

    class Geoblocked(message: String,
                     videoId: VideoId) : LoadUrlException(message, videoId)

    sealed class PaymentRequired private constructor(
            message: String,
            videoId: VideoId) : LoadUrlException(message, videoId) {

        class Rental(message: String,
                     videoId: VideoId) : PaymentRequired(message, videoId)

        /**
         * recommendedBundleId is nullable, while bundleIds is a non-null list that may still be
         * empty.
         */
        class Bundle(message: String,
                     videoId: VideoId,
                     val recommendedBundleId: BundleId?,
                     val bundleIds: List<BundleId>) : PaymentRequired(message, videoId)
    }
}

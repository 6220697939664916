/*
 * Callback that receives the quality value a user taps in the list.
 */
package co.cytero.videoapp.ui.fragment.quality

interface QualityListener {
    fun onClick(quality: Int)
}

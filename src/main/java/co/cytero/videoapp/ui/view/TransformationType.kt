/*
 * Each value is a distinct power of two, so flags combine with a bitwise or and are tested with
 * and, e.g. 1 or 8 gives 9.
 */
package co.cytero.videoapp.ui.view

/**
 * Bits of CyteroImageView's transformationTypes attribute: how the image, and the error image,
 * are fitted into the view. value is the flag's bit in the attribute.
 */
enum class TransformationType(val value: Int) {
    CENTER_CROP(1),
    FIT_CENTER(2),
    CENTER_CROP_ON_ERROR(4),
    FIT_CENTER_ON_ERROR(8)
}

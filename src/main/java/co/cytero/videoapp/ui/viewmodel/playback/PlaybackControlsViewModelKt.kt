/*
 * Helpers that seed a MutableLiveData and read its value as non-null.
 */
@file:JvmName("PlaybackControlsViewModelKt")

package co.cytero.videoapp.ui.viewmodel.playback

import androidx.lifecycle.MutableLiveData
import java.util.Objects

fun <T : Any> MutableLiveData<T>.default(initialValue: T) : MutableLiveData<T> {
    this.value = initialValue
    return this
}

/**
 * Throws NullPointerException if no value was ever set.
 */
fun <T : Any> MutableLiveData<T>.requireValue() : T {
    return Objects.requireNonNull<T>(value)
}

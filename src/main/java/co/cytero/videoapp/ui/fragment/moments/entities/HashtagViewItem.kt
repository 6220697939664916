/*
 * Sealed base, so the facade's when covers every item kind.
 */
package co.cytero.videoapp.ui.fragment.moments.entities

sealed class HashtagViewItem

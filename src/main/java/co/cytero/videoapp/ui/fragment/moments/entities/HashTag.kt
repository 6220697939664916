/*
 * Item holding one tag's display text, bound by HashTagViewItemBinder.
 */
package co.cytero.videoapp.ui.fragment.moments.entities

data class HashTag(val value: String) : HashtagViewItem()

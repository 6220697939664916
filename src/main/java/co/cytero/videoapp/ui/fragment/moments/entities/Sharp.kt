/*
 * Singleton item for the sharp sign, placed first in the list.
 */
package co.cytero.videoapp.ui.fragment.moments.entities

object Sharp : HashtagViewItem()

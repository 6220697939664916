/*
 * Singleton item for the remove button, bound by CloseViewItemBinder.
 */
package co.cytero.videoapp.ui.fragment.moments.entities

object Close : HashtagViewItem()

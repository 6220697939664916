/*
 * Singleton placeholder item; the view model places it before Close.
 */
package co.cytero.videoapp.ui.fragment.moments.entities

object Empty : HashtagViewItem()

/*
 * Base for parcelable search result references, each identified by uid.
 */
package co.cytero.tvapp.ui.viewmodel.search

import android.os.Parcelable

sealed class SearchRef(open val uid: String) : Parcelable

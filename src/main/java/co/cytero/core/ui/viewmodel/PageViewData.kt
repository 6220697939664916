/*
 * Models a paged load result: a page with its items, no data, or failure.
 */
package co.cytero.core.ui.viewmodel

sealed class PageViewData<out T> {

  data class Success<out T>(
    val totalItems: Int,
    val currentPageNumber: Int,
    val pageItems: List<T>
  ) : PageViewData<T>() {
    /**
     * Page numbers start at 1.
     */
    val isFirstPage = currentPageNumber == 1
  }

  object Nothing : PageViewData<kotlin.Nothing>()

  object Error : PageViewData<kotlin.Nothing>()

}

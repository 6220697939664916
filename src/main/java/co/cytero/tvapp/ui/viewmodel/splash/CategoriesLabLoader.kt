/*
 * Gives callers one call that yields the main-screen content stream: Impl invokes the supplied
 * function on every loadData call to get the lab, then returns that lab's own loadData stream
 * unchanged, with no caching or transformation here.
 */
package co.cytero.tvapp.ui.viewmodel.splash

import co.cytero.core.api.model.Content
import co.cytero.tvapp.CategoriesLab
import io.reactivex.Observable

/**
 * Loads the categories shown on the main screen into the process-wide CategoriesLab.
 */
interface CategoriesLabLoader {

    fun loadData(): Observable<List<Content>>

    /**
     * The lab is fetched on each load rather than at construction, so building the loader does not
     * create the lab (and inject it) early.
     */
    class Impl(private val categoriesLab: () -> CategoriesLab) : CategoriesLabLoader {
        override fun loadData(): Observable<List<Content>> {
            return categoriesLab().loadData()
        }
    }
}

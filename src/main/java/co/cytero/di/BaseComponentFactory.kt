/*
 * Lazily builds and caches one component from a dependency that must be set first; clear drops the
 * cache, so the next getInstance rebuilds it.
 */
package co.cytero.di

abstract class BaseComponentFactory<COMPONENT, DEPENDENCY>(
    private val factory: (dependency: DEPENDENCY) -> COMPONENT
) {
    private var component: COMPONENT? = null
    private var dependency: DEPENDENCY? = null

    fun setDependency(dependency: DEPENDENCY) {
        this.dependency = dependency
    }

    fun getInstance(): COMPONENT {
        val dependency = this.dependency

        // Without a dependency, this throws IllegalStateException.
        check(dependency != null) { "${this} component must have a dependency" }

        return component
            ?: factory(dependency)
                .also { component = it }
    }

    fun clear() {
        component = null
    }
}

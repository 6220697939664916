/*
 * Sorts ascending by order; ties compare as 0, so tabs with equal order stay in whatever order the
 * sort leaves them.
 */
package co.cytero.core.api.model.util

import co.cytero.core.api.model.Category
import java.io.Serializable

/**
 * Orders menu tabs by their order value, smallest first.
 */
class CategoryComparator : Comparator<Category>, Serializable {

    override fun compare(first: Category, second: Category): Int = first.order.compareTo(second.order)
}

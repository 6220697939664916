package co.cytero.common.patterns

/**
 * Converts one value into another; every implementation and caller treats the result as present.
 */
interface Mapper<T, R> {

    fun map(from: T): R

}

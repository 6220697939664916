package co.cytero.common.patterns

/**
 * Conversion may fail softly: map returns null instead of throwing when the input cannot be
 * mapped.
 */
interface Mapper<T, R> {

    fun map(from: T): R?

}

/*
 * Looks up a value by key with indexing syntax; null when none.
 */
package co.cytero.common.patterns

interface KeyValueFactory<K, V> {

    operator fun get(key: K): V?

}

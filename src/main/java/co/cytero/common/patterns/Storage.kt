/*
 * Keyed collection contract: lookup and membership by key or value, bulk add through +=, single
 * removal through -=, and clearing everything.
 */
package co.cytero.common.patterns

interface Storage<K, V> {

    operator fun get(key: K): V?

    fun contains(value: V): Boolean

    fun containsKey(key: K): Boolean

    fun getAll(): MutableCollection<V>

    operator fun plusAssign(value: Collection<V>)

    operator fun minusAssign(value: V)

    fun clear()

}

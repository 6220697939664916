/*
 * Contract for a titled group whose id exposes a string value.
 */
package co.cytero.core.data.entity

interface VideoGroupEntity {
    interface Id {
        val value: String
    }

    val id: Id
    val title: String
}

/*
 * Holds a user's name parts, flagging emptiness by a blank display name.
 */
package co.cytero.core.data.entity.profile

data class UserNames(
    val firstName: String,
    val lastName: String,
    val displayName: String
) {
    val isEmpty: Boolean = displayName.isBlank()
}

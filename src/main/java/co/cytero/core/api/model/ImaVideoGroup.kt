/*
 * Read-only contract exposing a nullable channels code and channels title.
 */
package co.cytero.core.api.model

interface ImaVideoGroup {
    val channelsCode: String?
    val channelsTitle: String?
}

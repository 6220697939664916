/*
 * Enumerates video load failure kinds, each carrying a numeric code.
 */
package co.cytero.core.analytics.entity

enum class LoadVideoErrorType(val code: Int) {
    Unavailable(0),
    RequiresBundle(1),
    GeoBlocked(3);

}

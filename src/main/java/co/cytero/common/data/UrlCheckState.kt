/*
 * Outcome of checking a video url, as derived by UrlUtils.checkUrl.
 */
package co.cytero.common.data

enum class UrlCheckState {CORRECT, UNPLAYBLE, PRIVATE, GEOBLOCKING}

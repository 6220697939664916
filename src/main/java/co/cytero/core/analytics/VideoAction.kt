/*
 * Five plain named constants, with no fields or behavior attached.
 */
package co.cytero.core.analytics

enum class VideoAction {
	IDLE,
	VIDEO_VIEW,
	VIDEO_SKIP,
	VIDEO_80_WATCHED,
	VIDEO_COMPLETED,
}

/*
 * Wraps a key action, key code and event time, and derives from Android's KeyEvent constants
 * whether an event is a key-down, a key-up or the release of Back or a D-pad button.
 */
package co.cytero.core.ui

import android.view.KeyEvent as AndroidKeyEvent

data class KeyEvent(val action: Int, val code: Int, val eventTime: Long)

val KeyEvent.isActionUp: Boolean
  get() = action == AndroidKeyEvent.ACTION_UP

val KeyEvent.isActionDown: Boolean
  get() = action == AndroidKeyEvent.ACTION_DOWN

/**
 * Each press check matches on key-up only, so one tap counts once.
 */
val KeyEvent.isBackPressed: Boolean
  get() = isActionUp && code == AndroidKeyEvent.KEYCODE_BACK

val KeyEvent.isLeftButtonPressed: Boolean
  get() = isActionUp && code == AndroidKeyEvent.KEYCODE_DPAD_LEFT

val KeyEvent.isUpButtonPressed: Boolean
  get() = isActionUp && code == AndroidKeyEvent.KEYCODE_DPAD_UP

val KeyEvent.isDownButtonPressed: Boolean
  get() = action == AndroidKeyEvent.ACTION_UP && code == AndroidKeyEvent.KEYCODE_DPAD_DOWN

val KeyEvent.isCenterButtonPressed: Boolean
  get() = isActionUp && code == AndroidKeyEvent.KEYCODE_DPAD_CENTER

/*
 * Receives an activity result: request code, result code and optional intent.
 */
package co.cytero.core.ui

import android.content.Intent

interface ActivityResultCallback {
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}

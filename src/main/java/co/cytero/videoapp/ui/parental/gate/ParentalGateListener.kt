/*
 * Lets the gate fragment report solved (true) or skipped (false).
 */
package co.cytero.videoapp.ui.parental.gate

import android.content.Context

interface ParentalGateListener {
    fun onCompleted(context: Context, isCompleted: Boolean)
}

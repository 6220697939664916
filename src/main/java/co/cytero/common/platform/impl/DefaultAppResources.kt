/*
 * Android implementation that looks up raw resource identifiers by name within the app's own
 * package.
 */
package co.cytero.common.platform.impl

import android.content.Context
import android.content.res.Resources

import co.cytero.common.platform.AppResources

class DefaultAppResources(private val context: Context, private val resources: Resources) : AppResources {

    override fun getRawId(name: String): Int {
        // Resources.getIdentifier returns 0 when no raw resource with that name exists.
        return resources.getIdentifier(name, RAW, context.packageName)
    }

    companion object {
        private const val RAW = "raw"
    }

}

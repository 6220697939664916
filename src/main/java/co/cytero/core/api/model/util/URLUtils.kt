/*
 * Encodes URL values. URLEncoder turns a literal plus into %2B first, so the replace touches only
 * spaces.
 */
package co.cytero.core.api.model.util

import java.net.URLEncoder

object URLUtils {

    /**
     * Encodes a value to be put into a URL (as a query parameter value or path part), UTF-8, with
     * spaces as %20.
     */
    @JvmStatic
    fun encodeURLParameterValue(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}

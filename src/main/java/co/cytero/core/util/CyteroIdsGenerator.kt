/*
 * Builds random string ids from UUIDs, either short segment ids or anonymous ids with a microsite
 * prefix.
 */
package co.cytero.core.util

import java.util.UUID

object CyteroIdsGenerator {

    @JvmStatic
    fun randomSegmentId(): String {
        var id = UUID.randomUUID().toString()
        val maxLength = 10
        // A UUID string is always 36 characters, so the id is cut to 10. Its hyphen at index 8
        // then becomes an underscore, as in "1b4e28ba-2" becoming "1b4e28ba_2".
        if (id.length > maxLength)
            id = id.substring(0, maxLength)
        return id.replace("-", "_")
    }

    @JvmStatic
    fun createAnonymousId(microsite: String) = "${microsite}_${UUID.randomUUID()}"


}

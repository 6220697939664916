package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.LinkedList

class Consumer : Serializable {

    @SerializedName("funnel")
    var funnel: Funnel? = null

    @SerializedName("searchOptions")
    var searchOptions: SearchOptions? = null

    @SerializedName("ads")
    var adsConfig: AdsConfig? = null

    @SerializedName("geofencing")
    var geofencing: ArrayList<Geofencing>? = null

    @SerializedName("layout")
    private var leftMenu: LeftMenu? = null

    /**
     * Empty list when the layout is absent.
     */
    val leftMenuItems: LinkedList<LeftMenuItem>
        get() = leftMenu?.items ?: LinkedList()

    fun findDirectoryItem(): LeftMenuItem? {
        return findItemOfType("directory")
    }

    fun findDiscoverItem(): LeftMenuItem? {
        return findItemOfType("overlay-toggle")
    }

    /**
     * Returns null if the layout is absent, like leftMenuItems. Searches from the end, so the last
     * item of a type wins.
     */
    private fun findItemOfType(type: String): LeftMenuItem? {
        return leftMenuItems
                .reversed()
                .firstOrNull { it.type == type }
    }

}

/*
 * Reduces video formats to one per height, tallest first, and for each height picks a bitrate
 * below the previous pick when possible.
 */
package co.cytero.videoapp.util

import com.google.android.exoplayer2.Format

object QualitySort {
    fun sort(input: MutableList<Format>): List<Format> {
        val resultItems = ArrayList<Format>()
        for (item in getQualitiesMap(input).toSortedMap(reverseOrder())) {
            val prev = resultItems.lastOrNull()
            // Per height, take the first format with a lower bitrate than the previous pick
            val nextItem = if (prev != null) {
                // Example: 1080 at 5000, then 720 at 6000 or 3000, gives 1080/5000 then 720/3000;
                // if none is lower, the lowest bitrate of that height is taken.
                item.value.find { it.bitrate < prev.bitrate } ?: item.value.last()
            } else item.value.first()
            resultItems.add(nextItem)
        }
        return resultItems
    }

    private fun getQualitiesMap(qualities: List<Format>): HashMap<Int, ArrayList<Format>> {
        return HashMap<Int, ArrayList<Format>>().also {
            for (s in qualities.sortedByDescending { it.bitrate }
                    .sortedByDescending { it.height }) {
                val l = it.getOrPut(s.height) { ArrayList() }
                l.add(s)
            }
        }
    }
}

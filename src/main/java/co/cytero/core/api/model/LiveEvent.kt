/*
 * Serializable live event whose string start and end times are parsed through DateUtils on each
 * access and compared with the current time. Type link marks a VOD, whose ended state comes from
 * its end time; other events use the ended flag. currentDate is open, so subclasses can supply
 * another clock.
 */
package co.cytero.core.api.model

import co.cytero.videoapp.util.DateUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.Date

open class LiveEvent : Serializable {

    @SerializedName("start")
    var startTime = ""

    @SerializedName("end")
    var endTime = ""

    @SerializedName("type")
    var type = ""

    @SerializedName("is247")
    var is24by7LiveEvent = false

    @SerializedName("ended")
    var ended = false

    fun isVOD(): Boolean {
        return type == LINK
    }

    val isEventEnded: Boolean
        get() = if (isVOD()) {
            isVodEnded
        } else {
            ended
        }

    fun isEventStarted(): Boolean {
        return when {
            // A non-VOD event flagged ended counts as not started, even after its start time.
            ended && !isVOD() -> false
            isVOD() -> started() && !isVodEnded
            else -> started()
        }
    }

    /**
     * Returns milliseconds since the start, or zero when the start date is null or not yet
     * reached; for example, a start one minute ago gives 60000.
     */
    fun getProgressForVOD(): Long {
        var progress: Long = 0
        val startDate = liveEventStartDate
        if (startDate != null) {
            val currentDate = currentDate
            val duration = currentDate.time - startDate.time
            if (duration > 0) {
                progress = duration
            }
        }
        return progress
    }

    protected fun started(): Boolean {
        val startDate = liveEventStartDate
        return startDate != null && currentDate > startDate
    }

    protected val isVodEnded: Boolean
        get() {
            val endDate = liveEventEndDate
            return endDate != null && currentDate > endDate
        }

    protected open val currentDate: Date
        get() = Calendar.getInstance().getTime()

    protected val liveEventStartDate: Date?
        get() = parseDate(startTime)

    protected val liveEventEndDate: Date?
        get() = parseDate(endTime)

    protected fun parseDate(textTime: String): Date? {
        return DateUtils.parseDate(textTime)
    }

    companion object {
        private const val LINK = "link"
    }
}

/*
 * Turns categories, with their channels and programs, into the flat list the fullscreen EPG shows:
 * each category becomes a header followed by its channels. Each channel carries a list of program
 * entries clipped to the timeline window, with Space entries filling gaps between programs. A
 * channel with nothing in the window gets one Space covering the whole window. Every entry gets a
 * duration label built from two formatted times and a string template.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.core.data.epg.TimelineProvider
import co.cytero.core.data.epg.entities.Category
import co.cytero.core.data.epg.entities.Channel
import co.cytero.core.data.epg.entities.Program
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.platform.TimeDateFormatter
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgProgram
import co.cytero.tvapp.ui.viewmodel.epg.viewdata.EpgViewData
import co.cytero.videoapp.R

interface ChannelsViewDataConverter {

    fun convert(
            categories: List<Category>,
            timeline: TimelineProvider.Timeline
    ): List<EpgViewData>

    class Impl(
            private val stringResources: StringResources,
            private val timeFormatter: TimeDateFormatter
    ) : ChannelsViewDataConverter {

        override fun convert(
                categories: List<Category>,
                timeline: TimelineProvider.Timeline
        ): List<EpgViewData> {
            // Output keeps category order, and a category with no channels still produces its
            // header.
            return categories.flatMap { category ->
                val channels = mutableListOf<EpgViewData>()
                channels.add(EpgViewData.Header(category.uid, category.title))
                channels.addAll(toChannels(category.channels, timeline, category.uid))
                return@flatMap channels
            }
        }

        private fun toChannels(
                channels: List<Channel>,
                timeline: TimelineProvider.Timeline,
                categoryId: String
        ): List<EpgViewData.Channel> {
            return channels.map { channel ->
                EpgViewData.Channel(
                        id = channel.id,
                        categoryId = categoryId,
                        number = String.format(CHANNEL_NUMBER_PATTERN, channel.number),
                        title = channel.title,
                        logo = channel.thumbnail,
                        programs = toPrograms(channel.programs, timeline)
                )
            }
        }

        private fun toPrograms(
                programs: List<Program>,
                timeline: TimelineProvider.Timeline
        ): List<EpgProgram> {
            val elements = mutableListOf<EpgProgram>()
            val timelineStart = timeline.start
            val timelineEnd = timeline.end
            // A program is kept if it overlaps the window at all. For a window of 100 to 200, a
            // program from 50 to 100 is dropped and one from 50 to 120 is kept.
            val filtered = programs
                    .filter { program -> program.endTime > timelineStart && program.startTime < timelineEnd }

            filtered.forEachIndexed { index, program ->

                val previousProgramEndTime = if (index == 0) {
                    timelineStart
                } else {
                    filtered[index - 1].endTime
                }

                // A positive gap becomes a Space: if the previous end is 100 and the program
                // starts at 130, a Space from 100 to 130 is added.
                if (program.startTime - previousProgramEndTime > 0) {
                    elements.add(
                            EpgProgram.Space(
                                    start = previousProgramEndTime,
                                    end = program.startTime,
                                    duration = mapDuration(previousProgramEndTime, program.startTime)
                            )
                    )
                }

                // A program overlapping the previous one (or the timeline start) is clipped to it
                val start = when {
                    // For example, a program from 90 to 150 with a timeline start of 100 is drawn
                    // from 100.
                    program.startTime - previousProgramEndTime < 0 -> previousProgramEndTime
                    program.startTime - previousProgramEndTime > 0 -> program.startTime
                    else -> program.startTime
                }

                // The end is clipped to the window, so a program ending at 250 on a timeline
                // ending at 200 ends at 200.
                val end = when {
                    program.endTime < timelineEnd -> program.endTime
                    else -> timelineEnd
                }

                // The duration label uses the unclipped times, so the clipped 100 to 150 entry is
                // still labelled with 90 to 150.
                elements.add(
                        EpgProgram.Program(
                                start = start,
                                end = end,
                                duration = mapDuration(program.startTime, program.endTime),
                                title = program.title,
                                description = program.description,
                                category = program.category
                        )
                )

            }

            // If no program overlaps the window, a single Space from timeline start to end is
            // returned instead of an empty list.
            return elements
                    .takeIf { elements.isNotEmpty() }
                    ?: listOf(
                            EpgProgram.Space(
                                    start = timelineStart,
                                    end = timelineEnd,
                                    duration = mapDuration(timelineStart, timelineEnd)
                            )
                    )
        }

        // Both times are formatted by timeFormatter and passed to epg_duration_template in order,
        // start first and end second.
        private fun mapDuration(startTime: Long, endTime: Long): String {
            val startDate = timeFormatter.formatTime(startTime)
            val endDate = timeFormatter.formatTime(endTime)
            return stringResources
                    .getString(R.string.epg_duration_template, startDate, endDate)
        }

        private companion object {
            private const val CHANNEL_NUMBER_PATTERN = "%03d"
        }
    }

}

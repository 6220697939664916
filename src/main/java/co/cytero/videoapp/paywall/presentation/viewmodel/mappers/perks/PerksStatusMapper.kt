/*
 * Turns a list of paywall perks into display entries, one per perk and in the same order. A trial
 * perk becomes a highlighted free-trial line built from its duration and unit, and any other perk
 * keeps its own title as a normal entry.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel.mappers.perks

import co.cytero.common.patterns.Mapper
import co.cytero.core.data.platform.StringResources
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus

/**
 * Mapper for perks with status.
 */
class PerksStatusMapper constructor(
    private val stringResources: StringResources,
) : Mapper<List<Perk>, List<PerkStatus>> {

    override fun map(from: List<Perk>): List<PerkStatus> {
        return from.map { mapSingle(it) }
    }

    /**
     * The when covers both Perk variants. For example, a trial with duration 7 and unit "day" is
     * formatted with 7 and "Day", since capitalize() uppercases only the first character.
     */
    private fun mapSingle(from: Perk): PerkStatus {
        return when (from) {
            is Perk.Trial -> PerkStatus.Highlighted(
                stringResources.getString(
                    R.string.paywall_free_trial_perk,
                    from.duration,
                    from.unit.capitalize()
                ),
            )

            is Perk.Default -> PerkStatus.Normal(from.title)
        }
    }
}

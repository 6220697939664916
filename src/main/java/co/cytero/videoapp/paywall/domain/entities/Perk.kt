package co.cytero.videoapp.paywall.domain.entities

/**
 * One line of what the subscription gives.
 */
sealed class Perk {

    /**
     * The free trial, e.g. 7 days.
     */
    data class Trial(val duration: Int, val unit: String) : Perk()

    /**
     * A feature of the funnel, shown by its title.
     */
    data class Default(val title: String) : Perk()
}

/*
 * Exposes three injected schedulers under the SchedulersSet names. Nothing is created here, and
 * the background scheduler is the one offered as io.
 */
package co.cytero.common.schedulers.impl

import co.cytero.common.schedulers.SchedulersSet
import io.reactivex.Scheduler

/**
 * The schedulers the app runs on, handed in by the dependency graph.
 */
class DefaultSchedulersSet(
    mainScheduler: Scheduler,
    backgroundScheduler: Scheduler,
    computationScheduler: Scheduler
) : SchedulersSet {

    override val main: Scheduler = mainScheduler

    override val io: Scheduler = backgroundScheduler

    override val computation: Scheduler = computationScheduler
}

/*
 * Bundles three RxJava schedulers so callers receive them as one dependency.
 */
package co.cytero.common.schedulers

import io.reactivex.Scheduler

interface SchedulersSet {
    val computation: Scheduler

    val io: Scheduler

    val main: Scheduler
}

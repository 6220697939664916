package co.cytero.common.schedulers

import io.reactivex.Scheduler

/**
 * Lets callers supply their own schedulers, such as immediate ones in tests.
 */
interface SchedulersSet {
    fun getComputation(): Scheduler

    fun getIo(): Scheduler

    fun getMain(): Scheduler
}

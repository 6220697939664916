/*
 * Completion listener for a task that stops the remote display of a CastRemoteDisplayLocalService.
 * It logs the outcome through access$7000, and on failure it also reports a Status with code 2202
 * to the Callbacks, but only if zzby currently holds one.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzad implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzco;

    zzad(CastRemoteDisplayLocalService service) {
        zzco = service;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$7000(this.zzco, "Unable to stop the remote display, result unsuccessful");
            if (zzco.zzby.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) zzco.zzby.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$7000(zzco, "remote display stopped");
        }
        // Runs after both success and failure, so access$20600 receives null only once the outcome
        // has been logged and reported.
        CastRemoteDisplayLocalService.access$20600(zzco, null);
    }
}

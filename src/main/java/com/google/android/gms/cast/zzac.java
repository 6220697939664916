/*
 * A Runnable that captures a CastRemoteDisplayLocalService together with its NotificationSettings
 * and, when run, passes both to the service's static method access$19400.
 */
package com.google.android.gms.cast;

final class zzac implements Runnable {
    private final CastRemoteDisplayLocalService zzco;
    private final CastRemoteDisplayLocalService.NotificationSettings zzcs;

    zzac(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        zzco = service;
        zzcs = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$19400(this.zzco, this.zzcs);
    }
}

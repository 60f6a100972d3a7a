/*
 * Reacts to the end of a stop request on the CastRemoteDisplayLocalService it holds: it logs
 * success or failure through zzeb. On failure it also reports an error Status to the registered
 * callbacks, if any. Either way, it then passes null to that service.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            service.zzeb("remote display stopped");
        } else {
            service.zzeb("Unable to stop the remote display, result unsuccessful");
            // zzeuw may hold no callbacks, so the error Status is only sent when get() returns a
            // non-null object.
            if (service.zzeuw.get() != null) {
                service.zzeuw.get().onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // Runs after both branches, so the service's reference is cleared whether or not the stop
        // succeeded.
        CastRemoteDisplayLocalService.access$5000(service, null);
    }
}

/*
 * Stand-in for the cast library's remote display service (stubs/): the cast device and its
 * service are not rebuilt. It holds only what zzaa calls: zzeb logs a message, zzeuw holds the
 * registered Callbacks, and access$5000 stores its second argument as the service's reference.
 */
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public class CastRemoteDisplayLocalService {
    static final String TAG = "CastRemoteDisplayLocalService";

    WeakReference<Callbacks> zzeuw = new WeakReference<Callbacks>(null);
    Object reference;

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    void zzeb(String message) {
        Log.d(TAG, message);
    }

    static void access$5000(CastRemoteDisplayLocalService service, Object reference) {
        service.reference = reference;
    }
}

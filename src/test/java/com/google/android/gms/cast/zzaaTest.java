/*
 * Tests, under Robolectric, how zzaa reacts to a finished stop task on a
 * CastRemoteDisplayLocalService. A success logs "remote display stopped", while a failure logs an
 * error and reports status 2202 to registered callbacks; both paths clear the service's reference.
 * Each test gives a fresh service a non-null reference so that clearing shows, then reads the last
 * message logged under the service's tag.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class zzaaTest {

    /**
     * Reads the entries ShadowLog recorded for the service tag, and throws if none were logged,
     * because the index is then -1.
     */
    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(CastRemoteDisplayLocalService.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void successLogsStoppedAndClearsTheReference() {
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        service.reference = new Object();
        new zzaa(service).onComplete(Tasks.<Void>forResult(null));
        assertEquals("remote display stopped", lastLog());
        assertNull(service.reference);
    }

    @Test
    public void failureReportsStatus2202ToCallbacksWhenSet() {
        final List<Status> errors = new ArrayList<Status>();
        CastRemoteDisplayLocalService.Callbacks callbacks = new CastRemoteDisplayLocalService.Callbacks() {
            @Override
            public void onRemoteDisplaySessionError(Status errorReason) {
                errors.add(errorReason);
            }
        };
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        service.reference = new Object();
        // The callbacks are held only weakly, so the local variable keeps them reachable until the
        // assertions run.
        service.zzeuw = new WeakReference<CastRemoteDisplayLocalService.Callbacks>(callbacks);
        new zzaa(service).onComplete(Tasks.<Void>forException(new Exception("stop failed")));
        assertEquals("Unable to stop the remote display, result unsuccessful", lastLog());
        assertEquals(1, errors.size());
        assertEquals(2202, errors.get(0).getStatusCode());
        assertNull(service.reference);

        // A second service keeps its default empty weak reference, checking that a failure with no
        // callbacks adds no error yet still clears the reference.
        CastRemoteDisplayLocalService alone = new CastRemoteDisplayLocalService();
        alone.reference = new Object();
        new zzaa(alone).onComplete(Tasks.<Void>forException(new Exception("stop failed")));
        assertEquals(1, errors.size());
        assertNull(alone.reference);
    }
}

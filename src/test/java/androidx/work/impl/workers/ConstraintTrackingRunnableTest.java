/*
 * Checks that ConstraintTrackingRunnable settles the worker's own mFuture with retry when the
 * worker's mAreConstraintsUnmet flag is set, and otherwise passes through the delegate's result.
 * Both runs share one delegate future, already completed with success before either run.
 */
package androidx.work.impl.workers;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** J20: the worker's result is retry while constraints are unmet, else the delegate's. */
@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackingRunnableTest {

    /**
     * Gives each worker a fresh random id, empty input data and no tags, with every other
     * parameter left null or 0.
     */
    private static ConstraintTrackingWorker worker() {
        return new ConstraintTrackingWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, Collections.<String>emptyList(), null, 0, null, null, null, null, null));
    }

    @Test
    public void j20_retryWhenUnmetElseTheDelegatesResult() throws Exception {
        SettableFuture<ListenableWorker.Result> delegate = SettableFuture.create();
        // Completed before either run, so the delegate's result is already there when the runnable
        // reads it.
        delegate.set(ListenableWorker.Result.success());

        ConstraintTrackingWorker unmet = worker();
        unmet.mAreConstraintsUnmet = true;
        new ConstraintTrackingRunnable(unmet, delegate).run();
        assertEquals(ListenableWorker.Result.retry(), unmet.mFuture.get());

        ConstraintTrackingWorker met = worker();
        new ConstraintTrackingRunnable(met, delegate).run();
        assertEquals(ListenableWorker.Result.success(), met.mFuture.get());
    }
}

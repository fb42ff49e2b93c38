package app.work.constraint;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public class ConstraintTrackingRunnable implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final d.b.c.a.a.a_2 completer;

    public ConstraintTrackingRunnable(ConstraintTrackingWorker worker, d.b.c.a.a.a_2 completer) {
        this.worker = worker;
        this.completer = completer;
    }

    @Override
    public void run() {
        synchronized (worker.g) {
            if (worker.h_3) {
                worker.b();
            } else {
                worker.i_2.l(completer);
            }
        }
    }
}

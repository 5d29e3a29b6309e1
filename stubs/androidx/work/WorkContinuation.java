// Working replacement for AndroidX WorkManager (called members only), which no registry here serves.
package androidx.work;

public final class WorkContinuation {
    private final WorkManager workManager;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.request = request;
    }

    public void enqueue() {
        workManager.enqueue(request);
    }
}

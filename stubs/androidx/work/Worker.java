// Working replacement for AndroidX WorkManager (called members only), which no registry here serves.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final WorkerParameters workerParams;

    public Worker(Context context, WorkerParameters workerParams) {
        this.workerParams = workerParams;
    }

    public final Data getInputData() {
        return workerParams.inputData;
    }

    public abstract Result doWork();

    public void onStopped() {
    }

    public static final class Result {
        private Result() {
        }

        public static Result success() {
            return new Result();
        }
    }
}

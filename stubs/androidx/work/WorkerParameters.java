// Working replacement for AndroidX WorkManager (called members only), which no registry here serves.
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}

// Working replacement for AndroidX WorkManager (called members only), which no registry here serves.
// Work runs on the main looper once its initial delay has passed: the Worker is created with the request's input
// Data and does its work. Work that has not run yet can be cancelled by tag.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class WorkManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Work waiting to run, with its tags. */
    private static final Map<Runnable, Set<String>> pending = new HashMap<>();

    private final Context context;

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WorkManager getInstance(Context context) {
        return new WorkManager(context);
    }

    public void cancelAllWorkByTag(String tag) {
        pending.entrySet().removeIf(entry -> {
            if (entry.getValue().contains(tag)) {
                handler.removeCallbacks(entry.getKey());
                return true;
            }
            return false;
        });
    }

    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(this, request);
    }

    void enqueue(OneTimeWorkRequest request) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                try {
                    request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.inputData))
                            .doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        pending.put(work, request.tags);
        handler.postDelayed(work, request.delayMillis);
    }
}

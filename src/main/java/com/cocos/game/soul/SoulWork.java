/*
 * A background job that shows a notification from its input data. doWork reads title and body and
 * passes them to SoulMessagingService.sendNotification only when both are present and non-empty.
 */
package com.cocos.game.soul;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SoulWork extends Worker {

    private static final String TAG = "SSD_消息推送";

    public SoulWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d(TAG, "创建了一个Worker");
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        String title = getInputData().getString("title");
        String body = getInputData().getString("body");
        getInputData().getString("type");

        if (title != null && body != null && !title.isEmpty() && !body.isEmpty()) {
            // 通过服务显示消息
            SoulMessagingService.sendNotification(body, title);
        }

        // Returns success even when nothing was shown, so WorkManager treats the job as done and
        // does not retry it.
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.d(TAG, "停止了一个Worker");
    }
}

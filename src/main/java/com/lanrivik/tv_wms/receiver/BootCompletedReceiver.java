/*
 * Launches MainActivity when the system broadcasts boot completion, media checking or media
 * mounted, and ignores any other action.
 */
package com.lanrivik.tv_wms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.lanrivik.tv_wms.activity.MainActivity;

public class BootCompletedReceiver extends BroadcastReceiver {
    private static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    private static final String MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
    private static final String CHECKING = "android.intent.action.MEDIA_CHECKING";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("start", "自启动：" + intent.getAction() + "：" + BOOT_COMPLETED);
        switch (intent.getAction()) {
            // All three actions fall through to the same launch, so whichever arrives first opens
            // the app.
            case BOOT_COMPLETED:
            case CHECKING:
            case MEDIA_MOUNTED:
            Intent start=new Intent(context,MainActivity.class);
            // The context handed to a receiver is not an Activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
                break;
        }
    }
}

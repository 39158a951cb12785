/*
 * The boot broadcasts start MainActivity in a new task; other actions start nothing.
 */
package com.lanrivik.tv_wms;

import android.app.Application;
import android.content.Intent;

import com.lanrivik.tv_wms.activity.MainActivity;
import com.lanrivik.tv_wms.receiver.BootCompletedReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Application, and its shadow records each activity start that
 * the receiver asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootActionsStartMainActivityInANewTaskAndOthersNothing() {
        Application app = RuntimeEnvironment.getApplication();
        BootCompletedReceiver receiver = new BootCompletedReceiver();
        // getNextStartedActivity removes the start it returns, so each pass sees only the start
        // caused by its own action. Only the NEW_TASK bit is masked out, so any other flags the
        // receiver adds do not affect the check.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_CHECKING}) {
            receiver.onReceive(app, new Intent(action));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The loop has already drained every recorded start, so a null here means this action
        // started nothing at all.
        receiver.onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

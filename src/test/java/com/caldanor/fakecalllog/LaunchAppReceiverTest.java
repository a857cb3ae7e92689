/*
 * Checks how an outgoing-call broadcast is handled once a PIN is saved. dial() sends the broadcast
 * with the dialled number as its result data and records what the final receiver sees; the test
 * compares a star plus the PIN with an ordinary number.
 */
package com.caldanor.fakecalllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dialling * and the PIN opens the lock screen instead of calling. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppReceiverTest {

    /**
     * An array so the anonymous receiver can write into it; dial() resets it to "unset" first, so
     * a receiver that never ran would show.
     */
    private final String[] result = new String[1];

    private void dial(Application app, String number) {
        result[0] = "unset";
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        // Runs the queued broadcast delivery so that result is filled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void starAndSavedPinCancelsTheCallAndOpensTheLockScreen() throws Exception {
        Application app = Device.install();
        Activity lock = Device.launch();
        Device.enter(lock, "4321");
        Device.enter(lock, "4321");
        // Entering the PIN twice saved it and opened other screens; clearing the started
        // activities leaves only what the broadcast starts.
        shadowOf(app).clearNextStartedActivities();

        dial(app, "*4321");
        // For *4321 the result data ends as null, which cancels the call, and the lock screen is
        // started; a plain number keeps its data and starts nothing.
        assertNull(result[0]);
        assertEquals(PassWordEntry.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        dial(app, "5550100");
        assertEquals("5550100", result[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Tests the lock screen shown at launch through its PIN pad: creating a PIN by entering it twice,
 * skipping the lock, and checking a stored PIN. Each outcome is read from the pad's texts, the
 * pinprefs store and the next started activity.
 */
package com.caldanor.fakecalllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock screen at launch. */
@RunWith(RobolectricTestRunner.class)
public class PassWordEntryTest {

    private View pad(Activity activity) {
        return activity.findViewById(R.id.blurlockview);
    }

    @Before
    public void setUp() {
        Device.install();
    }

    @Test
    public void pinEnteredTwiceIsSavedAndOpensMainScreen() throws Exception {
        Activity lock = Device.launch();
        assertTrue(Device.texts(pad(lock)).contains("Create Password"));
        assertTrue(Device.texts(pad(lock)).contains("Skip"));

        Device.enter(lock, "1234");
        // After the first entry the pad shows Try Again and nothing has started; only the matching
        // second entry saves the PIN under namevalue and opens the main screen.
        assertTrue(Device.texts(pad(lock)).contains("Try Again"));
        assertNull(shadowOf(lock).getNextStartedActivity());
        Device.enter(lock, "1234");

        assertEquals("1234", RuntimeEnvironment.getApplication()
                .getSharedPreferences("pinprefs", Context.MODE_PRIVATE).getString("namevalue", null));
        Device.next(lock, MainContainor.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void skipOpensMainScreenAndLaterLaunchesSkipTheLock() throws Exception {
        Activity lock = Device.launch();
        assertTrue(Device.tap(pad(lock), "Skip"));
        Device.next(lock, MainContainor.class);

        // Once the lock is skipped, a later launch finishes the lock screen at once and goes
        // straight to the main screen.
        Activity again = Device.launch();
        assertTrue(again.isFinishing());
        Device.next(again, MainContainor.class);
    }

    @Test
    public void savedPinMustBeEnteredAndClearEmptiesTheEntry() throws Exception {
        // Stores 2468 before launch, so the pad asks for it and offers no Skip.
        PassWordEntry.setPreference(RuntimeEnvironment.getApplication(), "pass", "2468");
        Activity lock = Device.launch();
        assertTrue(Device.texts(pad(lock)).contains("Enter Password"));
        assertFalse("no Skip once a PIN exists", Device.tap(pad(lock), "Skip"));

        // A wrong PIN shows Try Again and starts nothing.
        Device.enter(lock, "1357");
        assertTrue(Device.texts(pad(lock)).contains("Try Again"));
        assertNull(shadowOf(lock).getNextStartedActivity());

        Device.enter(lock, "24");
        // Clear drops the partial 24; otherwise the next digits would be added after it and the
        // entry would not match 2468.
        Device.tap(pad(lock), "Clear");
        Device.enter(lock, "2468");
        Device.next(lock, MainContainor.class);
    }
}

/*
 * Drives the settings screen opened from the main menu: tapPreference finds a list row by its
 * texts and clicks it, which either starts the PIN screen or opens the icon chooser dialog. The
 * PIN tests return the PIN screen's result code to settings under the recorded request and then
 * look for the snackbar. The icon tests press a dialog button and read the launcher aliases'
 * enabled states from the package manager.
 */
package com.caldanor.fakecalllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.newpasswordview.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the PIN and the launcher icon from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Alias suffixes in the order of the chooser's rows, so row 2 picks PassWordEntry-Red.
     */
    private static final String[] ALIASES = {"Green", "Blue", "Red", "Yellow"};

    private Application app;
    private SettingsActivity settings;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        app = Device.install();
        MainContainor main = Device.openMain();
        shadowOf(main).clickMenuItem(R.id.settings);
        settings = Device.next(main, SettingsActivity.class);
    }

    /** Taps the preference with that title in the settings list. */
    private void tapPreference(String title) {
        // Builds each row's view from the adapter to read its texts and clicks every row whose
        // texts contain the title, using the position as the id; idling afterwards lets the
        // started activity or dialog appear.
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Device.texts(list.getAdapter().getView(i, null, list)).contains(title)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity changePassword() {
        tapPreference("Change Password");
        // The PIN screen comes from the com.caldanor.newpasswordview package; request is kept so
        // that its result can be delivered back to settings.
        request = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, request).setup().get();
    }

    private TextView snackbar() {
        // Null while no snackbar has been shown, which the cancel test relies on.
        return settings.getWindow().getDecorView().findViewById(R.id.snackbar_text);
    }

    @Test
    public void newPinIsSavedAndLocksTheAppAndTheGreenSnackbarShows() {
        MainActivity pin = changePassword();
        Device.enter(pin, "1357");
        // The second entry is asked for as Confirm Password. A matching entry stores the PIN, sets
        // the default locked flag, and finishes with a result that makes settings show a green
        // success snackbar.
        assertTrue(Device.texts(pin.findViewById(R.id.blurlockview)).contains("Confirm Password"));
        Device.enter(pin, "1357");
        assertTrue(pin.isFinishing());

        assertEquals("1357", app.getSharedPreferences("pinprefs", Context.MODE_PRIVATE).getString("namevalue", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("locked", false));
        shadowOf(settings).receiveResult(request, shadowOf(pin).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.password_succes_toast), snackbar().getText().toString());
        assertEquals(Color.GREEN, snackbar().getCurrentTextColor());
    }

    @Test
    public void cancelledPinChangeShowsNoSnackbar() {
        MainActivity pin = changePassword();
        assertTrue(Device.tap(pin.findViewById(R.id.blurlockview), "Cancel"));
        assertTrue(pin.isFinishing());

        shadowOf(settings).receiveResult(request, shadowOf(pin).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel finishes the PIN screen with no snackbar and stores no PIN, so reading namevalue
        // falls back to the given default.
        assertNull(snackbar());
        assertEquals("", app.getSharedPreferences("pinprefs", Context.MODE_PRIVATE).getString("namevalue", ""));
    }

    private ListView chooser() {
        tapPreference("Change Icon");
        // The chooser is the latest dialog; populateItems makes the shadow list create its rows so
        // they can be counted and clicked.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.chooselist);
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        return list;
    }

    private static boolean radio(ListView list, int row) {
        // Repopulated on every call so the rows reflect the checked state after a click.
        shadowOf(list).populateItems();
        return ((RadioButton) list.getChildAt(row).findViewById(R.id.RadioButton01)).isChecked();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the button's handler before the caller reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int state(String alias) {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.caldanor.fakecalllog.PassWordEntry-" + alias));
    }

    @Test
    public void okEnablesTheChosenIconAliasAndDisablesTheOthers() throws Exception {
        ListView list = chooser();
        // Row 0 starts checked, and checking row 2 unchecks it, so only one row is chosen at a
        // time.
        assertTrue(radio(list, 0));
        list.getChildAt(2).performClick();
        assertTrue(radio(list, 2));
        assertFalse(radio(list, 0));

        press(AlertDialog.BUTTON_POSITIVE);

        // After OK, exactly the chosen alias is enabled and the three others are disabled, and the
        // next launch goes through the Red alias.
        for (int i = 0; i < ALIASES.length; i++) {
            assertEquals(ALIASES[i], i == 2 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(ALIASES[i]));
        }
        Activity launched = Device.launch();
        assertEquals("com.caldanor.fakecalllog.PassWordEntry-Red", launched.getIntent().getComponent().getClassName());
    }

    @Test
    public void cancelRestoresTheStoredIconChoice() {
        ListView list = chooser();
        // Yellow is picked and then cancelled: den stays 0 (the -1 default would mean nothing was
        // stored), Yellow keeps its default state, and a fresh chooser checks row 0 again.
        list.getChildAt(3).performClick();

        press(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(0, app.getSharedPreferences("filename", Context.MODE_PRIVATE).getInt("den", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state("Yellow"));
        assertTrue(radio(chooser(), 0));
    }
}

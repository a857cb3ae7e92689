/*
 * Runs the add and edit call form end to end: a test opens MainContainor and starts the form from
 * the sedule menu item or a row's edit icon. It then fills the fields, saves, and hands the form's
 * result back to the main screen. Finally it checks both the stored call-log row and the first
 * list row. The shared fields app, main and request link these steps, so open() must follow the
 * click that starts the form, and save() must follow open().
 */
package com.caldanor.fakecalllog;

import static com.caldanor.fakecalllog.CallLogViewTest.date;
import static com.caldanor.fakecalllog.CallLogViewTest.insertCall;
import static com.caldanor.fakecalllog.CallLogViewTest.list;
import static com.caldanor.fakecalllog.CallLogViewTest.text;
import static com.caldanor.fakecalllog.CallLogViewTest.typeIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a call. */
@RunWith(RobolectricTestRunner.class)
public class EditCallLogTest {

    /**
     * Returned by Device.install(); its content resolver reaches the call log that call() reads
     * and that insertCall fills.
     */
    private Application app;
    private MainContainor main;
    /**
     * The intent that started the form; save() returns the form's result to main under this same
     * intent, so main treats it as the answer to its own request.
     */
    private Intent request;

    @Before
    public void setUp() {
        app = Device.install();
    }

    /**
     * Takes the intent that main started most recently and builds the form from it, so it must run
     * right after the click that starts the form; it also records request for save().
     */
    private EditCallLog open() {
        request = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EditCallLog.class, request).setup().get();
    }

    /**
     * Clicks save and asserts that the form finished, which happens only for accepted input; it
     * then delivers the form's result code to main and runs Device.settle() before the caller
     * reads the list.
     */
    private void save(EditCallLog edit) {
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), null);
        Device.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Reads the whole call log and fails unless it holds exactly one row, so each test that uses
     * it keeps a single call; the row is copied into ContentValues so its columns can be read as
     * strings after the cursor is closed.
     */
    private ContentValues call() {
        Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        ContentValues call = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, call);
        cursor.close();
        return call;
    }

    @Test
    public void addWritesANewCallAndTheListShowsIt() throws Exception {
        main = Device.openMain();
        shadowOf(main).clickMenuItem(R.id.sedule);
        EditCallLog edit = open();
        // A new call starts with duration 0, the incoming type checked and the button titled Add
        // Log, which sets the add mode apart from the edit mode.
        assertEquals("0", field(edit, R.id.duration));
        assertTrue(checked(edit, R.id.incoming));
        assertEquals("Add Log", ((Button) edit.findViewById(R.id.save)).getText().toString());

        type(edit, R.id.name, "Zed");
        type(edit, R.id.number, "5550199");
        type(edit, R.id.date, "02-01-2020 10:30:00");
        type(edit, R.id.duration, "42");
        edit.findViewById(R.id.outgoing).performClick();
        save(edit);

        // The first row shows the typed name as its title, the typed date unchanged as its time,
        // and the outgoing icon; the stored duration is the typed 42.
        View row = list(main).getChildAt(0);
        assertEquals("Zed", text(row, R.id.title));
        assertEquals("02-01-2020 10:30:00", text(row, R.id.time));
        assertEquals(R.drawable.out, typeIcon(row));
        assertEquals("42", call().getAsString(CallLog.Calls.DURATION));
    }

    @Test
    public void editUpdatesThatCallAndTheListShowsIt() throws Exception {
        // Inserts one incoming call at 1000000 ms with both SIM values null; its _id is kept to
        // show that the edit changes this row and adds none.
        insertCall(app, "111", null, 1000000L, CallLog.Calls.INCOMING_TYPE, null, null);
        String id = call().getAsString(CallLog.Calls._ID);
        main = Device.openMain();
        list(main).getChildAt(0).findViewById(R.id.editimage).performClick();
        EditCallLog edit = open();
        assertEquals("111", field(edit, R.id.number));
        assertEquals(date(1000000L), field(edit, R.id.date));
        assertEquals("30", field(edit, R.id.duration));
        assertTrue(checked(edit, R.id.incoming));
        // With no SIM value on the row, the SIM choice stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.simgroup).getVisibility());

        type(edit, R.id.number, "112");
        edit.findViewById(R.id.missed).performClick();
        save(edit);

        ContentValues call = call();
        // The _id is the same and there is still one row (call() asserts the count), so the save
        // updated the row in place.
        assertEquals(id, call.getAsString(CallLog.Calls._ID));
        assertEquals("112", call.getAsString(CallLog.Calls.NUMBER));
        assertEquals(String.valueOf(CallLog.Calls.MISSED_TYPE), call.getAsString(CallLog.Calls.TYPE));
        View row = list(main).getChildAt(0);
        assertEquals("112", text(row, R.id.title));
        assertEquals(R.drawable.mi, typeIcon(row));
    }

    @Test
    public void simChoiceIsWrittenAsTheListReadsIt() throws Exception {
        // This row carries SIM values "1" and "1", and the list shows it as SIM 2; after sim1 is
        // picked, the stored sim_id is 0 and is shown as SIM 1, so the stored value is one less
        // than the label number.
        insertCall(app, "111", null, 1000000L, CallLog.Calls.INCOMING_TYPE, "1", "1");
        main = Device.openMain();
        assertEquals(date(1000000L) + "   SIM 2", text(list(main).getChildAt(0), R.id.time));
        list(main).getChildAt(0).findViewById(R.id.editimage).performClick();
        EditCallLog edit = open();
        // A row with SIM values shows the SIM choice, with the button for the stored value
        // checked.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.simgroup).getVisibility());
        assertTrue(checked(edit, R.id.sim2));

        edit.findViewById(R.id.sim1).performClick();
        save(edit);

        assertEquals("0", call().getAsString("sim_id"));
        assertEquals(date(1000000L) + "   SIM 1", text(list(main).getChildAt(0), R.id.time));
    }

    @Test
    public void badDateWritesNothing() throws Exception {
        main = Device.openMain();
        shadowOf(main).clickMenuItem(R.id.sedule);
        EditCallLog edit = open();
        // 31-02-2020 names no real day, so the form must refuse it.
        type(edit, R.id.date, "31-02-2020 10:30:00");

        // Clicked directly rather than through save(), because save() asserts that the form
        // finished.
        edit.findViewById(R.id.save).performClick();

        // The form stays open, shows the wrongentry message as a toast, and leaves the call log
        // empty.
        assertFalse(edit.isFinishing());
        assertEquals(app.getString(R.string.wrongentry), ShadowToast.getTextOfLatestToast());
        Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}

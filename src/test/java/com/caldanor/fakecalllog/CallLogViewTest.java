/*
 * Robolectric tests that fill the stub call-log and contacts providers, then reach the main screen
 * as a user would, launching the app and tapping Skip on the lock pad. Most tests then read rows
 * of the call-log RecyclerView or the contacts list. Gate lets a test hold provider queries on
 * background threads, so it can tap, page or leave while a load is half done. Its state is static,
 * so close clears leftovers, and the @After method opens it in case a test failed while queries
 * were held.
 */
package com.caldanor.fakecalllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Semaphore;

import device.CallLogProvider;
import device.ContactsProvider;

/** The call log list, calling back, reloading after a call, the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class CallLogViewTest {

    private Application app;

    @Before
    public void setUp() {
        // Registers the stub providers, the default ringtone and the granted permissions before
        // each test.
        app = Device.install();
    }

    /**
     * Duration is fixed at 30; account and sim may be null, and sim goes into a "sim_id" column,
     * which the SIM label test reads back through the app.
     */
    static void insertCall(Application app, String number, String name, long date, int type, String account, String sim) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 30);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.PHONE_ACCOUNT_ID, account);
        values.put("sim_id", sim);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void insertContact(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        Uri uri = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        if (number != null) {
            ContentValues phone = new ContentValues();
            // The contact's id is the last segment of the returned URI and serves as both
            // CONTACT_ID and RAW_CONTACT_ID of the phone row; a null number leaves the contact
            // without a phone row.
            phone.put(ContactsContract.Data.CONTACT_ID, uri.getLastPathSegment());
            phone.put(ContactsContract.Data.RAW_CONTACT_ID, uri.getLastPathSegment());
            phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        }
    }

    static RecyclerView list(MainContainor main) {
        return main.findViewById(R.id.recycler_view);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String date(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(millis));
    }

    static int typeIcon(View row) {
        // The drawable's source resource id identifies which type icon a row shows.
        return shadowOf(((ImageView) row.findViewById(R.id.type)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsTheCallLogNewestFirstWithNamesFromContacts() throws Exception {
        insertContact("Alice", "111");
        insertCall(app, "111", null, 1000000L, CallLog.Calls.INCOMING_TYPE, null, null);
        // Dates rise with each insert, so the list shows these rows in reverse order: 444, Bob,
        // the empty number, then Alice.
        insertCall(app, "", null, 2000000L, CallLog.Calls.MISSED_TYPE, null, null);
        insertCall(app, "222", "Bob", 3000000L, CallLog.Calls.OUTGOING_TYPE, null, null);
        insertCall(app, "444", null, 4000000L, CallLog.Calls.REJECTED_TYPE, null, null);

        RecyclerView list = list(Device.openMain());

        assertEquals(4, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("444", text(row, R.id.title));
        // A number without a name gets the initial "U"; the empty number is titled "UnKnown"; 111
        // takes Alice's name from contacts.
        assertEquals("U", text(row, R.id.firstname));
        assertEquals(R.drawable.rejected, typeIcon(row));
        row = list.getChildAt(1);
        assertEquals("Bob", text(row, R.id.title));
        assertEquals("B", text(row, R.id.firstname));
        assertEquals(date(3000000L), text(row, R.id.time));
        assertEquals(R.drawable.out, typeIcon(row));
        row = list.getChildAt(2);
        assertEquals("UnKnown", text(row, R.id.title));
        assertEquals(R.drawable.mi, typeIcon(row));
        row = list.getChildAt(3);
        assertEquals("Alice", text(row, R.id.title));
        assertEquals("A", text(row, R.id.firstname));
        assertEquals(R.drawable.in, typeIcon(row));
    }

    @Test
    public void simLabelFollowsTheSimColumnUnlessTheAccountIdIsLong() throws Exception {
        // Account ids 1 and 2 are short, so sim 1 is labeled SIM 2 and sim 0 is labeled SIM 1; the
        // 20-digit account drops the label even though its sim is 1.
        insertCall(app, "1", null, 1000000L, CallLog.Calls.INCOMING_TYPE, "1", "1");
        insertCall(app, "2", null, 2000000L, CallLog.Calls.INCOMING_TYPE, "2", "0");
        insertCall(app, "3", null, 3000000L, CallLog.Calls.INCOMING_TYPE, "89914000000000000001", "1");

        RecyclerView list = list(Device.openMain());

        assertEquals(date(3000000L), text(list.getChildAt(0), R.id.time));
        assertEquals(date(2000000L) + "   SIM 1", text(list.getChildAt(1), R.id.time));
        assertEquals(date(1000000L) + "   SIM 2", text(list.getChildAt(2), R.id.time));
    }

    @Test
    public void emptyLogShowsNoRecords() throws Exception {
        MainContainor main = Device.openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.norec).getVisibility());
        assertEquals(0, list(main).getChildCount());
    }

    @Test
    public void callIconCallsTheNumberBack() throws Exception {
        insertCall(app, "5550100", null, 1000000L, CallLog.Calls.INCOMING_TYPE, null, null);
        MainContainor main = Device.openMain();

        list(main).getChildAt(0).findViewById(R.id.callimage).performClick();

        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550100"), call.getData());
    }

    @Test
    public void callEndingReloadsTheList() throws Exception {
        insertCall(app, "1", null, 1000000L, CallLog.Calls.INCOMING_TYPE, null, null);
        MainContainor main = Device.openMain();
        // Inserted after the list loaded, so it only appears after a reload.
        insertCall(app, "2", null, 2000000L, CallLog.Calls.INCOMING_TYPE, null, null);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        Device.settle();
        // Ringing alone must not reload; going idle after it does.
        assertEquals("a ringing phone does not reload", 1, list(main).getChildCount());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        Device.settle();

        assertEquals(2, list(main).getChildCount());
        assertEquals("2", text(list(main).getChildAt(0), R.id.title));
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        // Runs the receiver on the main looper before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** While closed, holds each query that passes it until the test allows one more. */
    static final class Gate {
        /**
         * asked counts queries waiting at the gate; allowed is null while the gate is open.
         */
        static final Semaphore asked = new Semaphore(0);
        static volatile Semaphore allowed;

        static void close() {
            // Permits left by an earlier test are dropped, since both fields are static.
            asked.drainPermits();
            allowed = new Semaphore(0);
        }

        static void open() {
            if (allowed != null) {
                // Many permits free every held query; clearing allowed then lets later queries
                // through without waiting.
                allowed.release(1000);
                allowed = null;
            }
        }

        static void pass() {
            // Read once into a local, so an open() between the null check and acquire can't leave
            // this thread calling a null field.
            Semaphore gate = allowed;
            if (gate != null) {
                // Released before blocking, so a test waiting on asked learns that the query has
                // arrived.
                asked.release();
                gate.acquireUninterruptibly();
            }
        }
    }

    public static class GatedCallLog extends CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Gate.pass();
            return super.query(uri, projection, selection, args, order);
        }
    }

    /** Gates only the phone query that Contacts makes for each contact. */
    public static class GatedContacts extends ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contact list query itself passes; only each phone lookup waits.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                Gate.pass();
            }
            return super.query(uri, projection, selection, args, order);
        }
    }

    @After
    public void openGate() {
        // Frees any query a failed test left held.
        Gate.open();
    }

    @Test
    public void callIconStillCallsWhileTheListReloads() throws Exception {
        // Replaces the call-log provider that setUp installed with the gated one.
        Robolectric.setupContentProvider(GatedCallLog.class, CallLog.AUTHORITY);
        insertCall(app, "5550100", null, 1000000L, CallLog.Calls.INCOMING_TYPE, null, null);
        MainContainor main = Device.openMain();
        // Closed after the first load, so only the reload that the call ending starts is held.
        Gate.close();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Blocks until the reload's query has reached the gate.
        Gate.asked.acquire();

        list(main).getChildAt(0).findViewById(R.id.callimage).performClick();
        Gate.open();
        Device.settle();

        Intent call = shadowOf(main).getNextStartedActivity();
        // A missing intent compares as null, so the test fails on the assertion rather than on a
        // null pointer.
        assertEquals(Uri.parse("tel:5550100"), call == null ? null : call.getData());
    }

    @Test
    public void leavingWhileTheLogLoadsDoesNotCrash() throws Exception {
        Robolectric.setupContentProvider(GatedCallLog.class, CallLog.AUTHORITY);
        insertCall(app, "5550100", null, 1000000L, CallLog.Calls.INCOMING_TYPE, null, null);
        // Closed before the screen starts, so its first log query is held.
        Gate.close();
        ActivityController<MainContainor> main = Device.startMain();
        // Opening and then waiting until no AsyncTask is busy finishes the background work,
        // leaving its result posted to the main looper; destroy then runs before settle delivers
        // it.
        Gate.open();
        while (Device.busy()) {
            Thread.sleep(20);
        }

        main.pause().stop().destroy();
        Device.settle();
    }

    @Test
    public void contactsTabListsContactsThatHaveANumber() throws Exception {
        insertContact("Alice", "111");
        insertContact("Carol", null);

        MainContainor main = Device.openMain();

        View contacts = main.findViewById(R.id.contactList);
        assertTrue(Device.texts(contacts).contains("Alice"));
        assertFalse(Device.texts(contacts).contains("Carol"));
    }

    @Test
    public void contactWithAMissingRingtoneIsListed() throws Exception {
        insertContact("Alice", "111");
        ContentValues ringtone = new ContentValues();
        ringtone.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "content://media/internal/audio/media/404");
        app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, ringtone, null, null);

        MainContainor main = Device.openMain();

        assertTrue(Device.texts(main.findViewById(R.id.contactList)).contains("Alice"));
    }

    @Test
    public void contactsListTakesContactsLoadedAfterItShows() throws Exception {
        Robolectric.setupContentProvider(GatedContacts.class, ContactsContract.AUTHORITY);
        // Twenty-five contacts give each phone lookup its own pass through the gate.
        for (int i = 0; i < 25; i++) {
            insertContact("Contact " + i, "55501" + i);
        }
        Gate.close();
        ListView contacts = Device.startMain().get().findViewById(R.id.contactList);

        // One contact at a time, with a page down on the list in between.
        for (int i = 0; i < 25; i++) {
            Gate.asked.acquire();
            // Runs what the load has posted so far, so the list already holds some contacts when
            // it pages down.
            shadowOf(Looper.getMainLooper()).idle();
            contacts.requestFocus();
            contacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
            // Lets exactly one more phone query through.
            Gate.allowed.release();
        }
        Gate.open();
        Device.settle();

        // Every contact must reach the list, including those loaded after it was shown and
        // scrolled.
        assertEquals(25, contacts.getCount());
    }

}

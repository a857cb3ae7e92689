// Stand-in for the phone's contacts provider (authority com.android.contacts), for Robolectric
// runs only: contacts, data, data/phones, raw_contacts and phone_lookup/<number>, with the
// columns the app reads. A phone row in data marks its contact has_phone_number. The start and
// the tests register it; the app's manifest does not.
package device;

import android.database.Cursor;
import android.net.Uri;

public class ContactsProvider extends SqliteProvider {

    private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                        + " has_phone_number INTEGER DEFAULT 0, custom_ringtone TEXT, lookup TEXT,"
                        + " times_contacted INTEGER DEFAULT 0)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                        + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
                        + " data12 TEXT, data13 TEXT, data14 TEXT, data15 TEXT, photo_uri TEXT)",
                "CREATE TRIGGER has_phone AFTER INSERT ON data WHEN new.mimetype=" + PHONE
                        + " BEGIN UPDATE contacts SET has_phone_number=1 WHERE _id=new.contact_id; END",
                "CREATE VIEW phones AS SELECT * FROM data WHERE mimetype=" + PHONE,
                "CREATE VIEW raw_contacts AS SELECT _id, _id AS contact_id FROM contacts",
                "CREATE VIEW phone_lookup AS SELECT c._id, c.display_name, c.lookup, d.data1 AS number"
                        + " FROM contacts c JOIN phones d ON d.contact_id=c._id"
        };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            return db.query("phone_lookup", projection, "number=?", new String[]{uri.getLastPathSegment()},
                    null, null, sortOrder);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}

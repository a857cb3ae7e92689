// Stand-in for a provider of the phone (not of this app), for Robolectric runs: an in-memory
// SQLite database. The last path segment of a URI names the table or view, or its only segment.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class SqliteProvider extends ContentProvider {

    protected SQLiteDatabase db;

    /** The statements that create the tables and views. */
    protected abstract String[] schema();

    protected static String table(Uri uri) {
        return uri.getPathSegments().get(uri.getPathSegments().size() > 1 ? 1 : 0);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String statement : schema()) {
            db.execSQL(statement);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

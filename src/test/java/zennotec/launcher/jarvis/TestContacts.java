/*
 * Serves a fixed contacts table as a content provider: each query builds a new MatrixCursor from
 * the PEOPLE rows, filtered by the URI's last path segment when the path has more than one
 * segment. Writes change nothing.
 */
package zennotec.launcher.jarvis;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/** The device's contacts for the tests: two people, looked up whole or by id. */
public class TestContacts extends ContentProvider {

    /**
     * Each row follows the column order built in query: id, display name, photo thumbnail URI,
     * starred flag, times contacted; Anna is starred with 5 contacts, Bob is not starred and has
     * 2.
     */
    static final Object[][] PEOPLE = {{7L, "Anna Bell", null, 1, 5}, {8L, "Bob Stone", null, 0, 2}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.TIMES_CONTACTED};
        // With a null projection all five columns are present; otherwise only the requested ones
        // are, and row.add by name drops values for columns the cursor lacks.
        MatrixCursor cursor = new MatrixCursor(projection == null ? columns : projection);
        // A path like /contacts/7 gives id "7" and only Anna's row; a one-segment path like
        // /contacts gives null and both rows.
        String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        for (Object[] person : PEOPLE) {
            if (id != null && !id.equals(String.valueOf(person[0]))) continue;
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (int i = 0; i < columns.length; i++) row.add(columns[i], person[i]);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert returns null and delete and update report zero rows, so the table never changes.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

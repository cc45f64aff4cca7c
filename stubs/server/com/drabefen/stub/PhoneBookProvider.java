// Stand-in for the device's phone book under Robolectric (see the class comment and the README).
package com.drabefen.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the device's phone book (the contacts provider) under Robolectric: contact data rows kept in
 * memory. Register it with Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY).
 */
public class PhoneBookProvider extends ContentProvider {

    /** Data rows: contact_id, mimetype, data1... */
    public static final List<ContentValues> ROWS = new CopyOnWriteArrayList<>();
    private static long nextId = 1;

    /** Adds a contact with a name and a mobile number. */
    public static void add(String name, String number) {
        long id = nextId++;
        ROWS.add(row(id, StructuredName.CONTENT_ITEM_TYPE, name));
        ROWS.add(row(id, Phone.CONTENT_ITEM_TYPE, number));
    }

    private static ContentValues row(long id, String mimeType, String data1) {
        ContentValues values = new ContentValues();
        values.put(Data.CONTACT_ID, id);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, data1);
        return values;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores the uri, selection, selectionArgs and sortOrder and returns every row in ROWS
        // with the requested columns, whereas the real contacts provider filters and sorts by
        // them.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues values : ROWS) {
            Object[] line = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                line[i] = values.get(projection[i]);
            }
            cursor.addRow(line);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            return ContentUris.withAppendedId(uri, nextId++);
        }
        ContentValues row = new ContentValues(values);
        row.put(Data.CONTACT_ID, values.getAsLong(Data.RAW_CONTACT_ID));
        ROWS.add(row);
        return ContentUris.withAppendedId(uri, ROWS.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0, while the real provider removes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

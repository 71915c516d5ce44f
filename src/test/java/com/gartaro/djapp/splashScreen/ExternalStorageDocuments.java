/*
 * Serves the primary external storage volume as a documents provider in tests, mapping a document
 * id such as "primary:Old/Show.dlm" to that path under the external storage directory. query
 * answers either one document or the children of a folder, building each row from the file on
 * disk; openFile opens the file and call deletes it, all through the same id-to-file mapping.
 */
package com.gartaro.djapp.splashScreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for Android's external storage documents provider, which Robolectric lacks: the
 * primary volume's files under document ids "primary:path", with the document calls that a
 * granted folder tree takes (query a document or its children, open, delete).
 */
public class ExternalStorageDocuments extends ContentProvider {
    static final String AUTHORITY = "com.android.externalstorage.documents";

    private static File file(Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        // Drops as many leading characters as "primary:" has without checking them, so
        // "primary:Old/Show.dlm" gives Old/Show.dlm under the storage directory.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring("primary:".length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows hold only the requested columns, because the row builder skips any added column
        // that the projection lacks.
        MatrixCursor cursor = new MatrixCursor(projection);
        String documentId = DocumentsContract.getDocumentId(uri);
        // A children URI lists the folder named by the document id; any other URI gets one null
        // entry, so the loop runs once for the document itself.
        String[] children = uri.getPath().endsWith("/children") ? file(uri).list() : new String[] {null};
        // list() gives null for a missing path or a plain file, which leaves the cursor empty.
        for (String child : children != null ? children : new String[0]) {
            // A child id appends the name to the parent id, e.g. "primary:Old" and "Show.dlm" give
            // "primary:Old/Show.dlm".
            String id = child != null ? documentId + "/" + child : documentId;
            File file = file(DocumentsContract.buildDocumentUri(AUTHORITY, id));
            // A missing file adds no row, so a query for it returns an empty cursor.
            if (file.exists()) {
                cursor.newRow()
                        .add(Document.COLUMN_DOCUMENT_ID, id)
                        .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                        .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                        .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("android:deleteDocument".equals(method)) {
            // Only the delete method acts, on the document URI carried in the extras under "uri".
            file((Uri) extras.getParcelable("uri")).delete();
        }
        return new Bundle();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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

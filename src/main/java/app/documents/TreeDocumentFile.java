/*
 * Represents one document inside a Storage Access Framework tree through its document URI and a
 * Context used to reach the ContentResolver. Listing children asks the provider for their IDs and
 * builds each child URI against this document's URI, so every child stays in the same tree and
 * gets this object as parent. Name, readability and directory checks are handed to
 * DocumentProperties on every call, while delete goes straight to DocumentsContract.
 */
package app.documents;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;

class TreeDocumentFile extends DocumentFile {
    private Context mContext;
    private Uri mUri;

    TreeDocumentFile(
            DocumentFile parent,
            Context context,
            Uri uri
    ) {
        super(parent);
        mContext = context;
        mUri = uri;
    }

    /**
     * Null is a no-op; runtime exceptions from close are rethrown, checked ones are dropped.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public DocumentFile[] listFiles() {
        final ContentResolver resolver = mContext.getContentResolver();
        final Uri childrenUri = ChildDocumentUris.buildChildDocumentsUri(mUri,
                DocumentsContract.getDocumentId(mUri));
        final ArrayList<Uri> results = new ArrayList<Uri>();

        Cursor c = null;
        try {
            // Only the ID column is fetched, which is why index 0 is read below. A null cursor
            // throws on moveToNext, is caught, and yields an empty array.
            c = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null,
                    null);
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                final Uri documentUri = DocumentUris.buildDocumentUri(mUri, documentId);
                results.add(documentUri);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }

        final Uri[] result = results.toArray(new Uri[results.size()]);
        final DocumentFile[] resultFiles = new DocumentFile[result.length];
        for (int i = 0; i < result.length; i++) {
            resultFiles[i] = new TreeDocumentFile(this, mContext, result[i]);
        }
        return resultFiles;
    }

    @Override
    public boolean delete() {
        try {
            // Any exception is reported as false, the same as an unsuccessful delete.
            return DocumentsContract.deleteDocument(mContext.getContentResolver(), mUri);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canRead() {
        return DocumentProperties.canRead(mContext, mUri);
    }

    @Override
    public String getName() {
        return DocumentProperties.getName(mContext, mUri);
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean isDirectory() {
        return DocumentProperties.isDirectory(mContext, mUri);
    }
}

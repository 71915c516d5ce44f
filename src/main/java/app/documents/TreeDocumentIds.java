/*
 * Reads the document ID of the tree root from a tree URI.
 */
package app.documents;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class TreeDocumentIds {

    public static String getTreeDocumentId(Uri documentUri) {
        return DocumentsContract.getTreeDocumentId(documentUri);
    }
}

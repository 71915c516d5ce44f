/*
 * Builds a document URI inside a granted tree from the tree URI and a document ID.
 */
package app.documents;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class DocumentUris {

    public static Uri buildDocumentUri(Uri treeUri, String documentId) {
        return DocumentsContract
            .buildDocumentUriUsingTree(treeUri, documentId);
    }
}

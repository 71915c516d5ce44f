/*
 * Turns a tree-based document URI and its document ID into the URI that lists its children.
 */
package app.documents;

import android.net.Uri;
import android.provider.DocumentsContract;

public final class ChildDocumentUris {

    public static Uri buildChildDocumentsUri(
        Uri parentDocumentUri, String parentDocumentId
    ) {
        return DocumentsContract.buildChildDocumentsUriUsingTree(parentDocumentUri, parentDocumentId);
    }
}

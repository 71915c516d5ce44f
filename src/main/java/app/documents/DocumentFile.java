package app.documents;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Abstract view of one document. Each instance keeps its parent, which is null for the root.
 */
public abstract class DocumentFile {

    /** The parent document, or null if this is root. */
    private final DocumentFile mParent;

    DocumentFile(DocumentFile parent) {
        mParent = parent;
    }

    /**
     * Create a DocumentFile representing the filesystem tree rooted at a given
     * tree Uri.
     * <p>
     * Below API level 21 this method always returns {@code null}.
     *
     * @param context The context.
     * @param treeUri The treeUri.
     * @return A document representing the filesystem tree rooted at the
     * given treeUri, or null below API level 21.
     */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        // The DocumentsContract tree helpers need API 21, so older versions get null here.
        if (Build.VERSION.SDK_INT >= 21) {
            // The root has no parent. Its Uri points at the tree's own root document.
            return new TreeDocumentFile(null, context,
                    DocumentUris.buildDocumentUri(treeUri,
                            TreeDocumentIds.getTreeDocumentId(treeUri)));
        }
        return null;
    }

    /**
     * Get a list of the files contained in the directory represented by this file.
     *
     * @return The files.
     */
    public abstract DocumentFile[] listFiles();

    /**
     * Delete this document.
     *
     * @return True if the document was successfully deleted.
     */
    public abstract boolean delete();

    public abstract boolean canRead();

    public abstract String getName();

    public abstract Uri getUri();

    public abstract boolean isDirectory();


}

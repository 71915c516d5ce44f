/*
 * Moves project and settings files left by an older install into this app's external files
 * directory, once per install, and records completion in a private preferences flag. When the flag
 * is already set, startImport only calls the finish callback. Otherwise, below Android 10 it walks
 * the old directory with plain File access; from Android 10 on it shows dialogs and launches the
 * system document-tree chooser through ChooserLauncher with request code 37, and it continues when
 * the activity result is passed to onActivityResult. Both paths feed moveDirectory, which copies
 * matching files through the ImportItem abstraction (LocalFileItem over File, DocumentItem over
 * DocumentFile) and deletes each source once its copy exists. Import and skip both set the flag
 * before calling the finish callback.
 */
package app.support;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.gartaro.djapp.DJApplication;
import com.gartaro.djapp.R;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "deprecation", "UnusedReturnValue" })
public final class OldFileImporter
{
    // Supplies dialogs, system services, preferences and external paths, and hosts
    // startActivityForResult for the chooser.
    private final Activity activity;
    // Called by notifyFinished after an import, after a skip, or when the import was already done.
    private final Function0<Unit> onFinished;

    // Old app directory name relative to the storage root; importFromSourceApp resolves it through
    // the LocalFileItem string constructor.
    private final String sourceDirectory;
    // Destination for matching top-level files. It is built from a storage-relative path, which
    // the LocalFileItem string constructor turns back into an absolute one.
    private final LocalFileItem projectDirectory;
    // Destination for the files of a top-level Settings subdirectory.
    private final LocalFileItem settingsDirectory;

    // Both destinations are resolved here from the activity's external files directory; nothing is
    // created on disk until moveDirectory calls createDirectory.
    public OldFileImporter( final Activity activity, final Function0<Unit> onImportFinishedListener )
    {
        super();

        this.activity = activity;
        this.onFinished = onImportFinishedListener;

        this.sourceDirectory = DJApplication.OLD_APP_DIRECTORY_NAME;

        this.projectDirectory = new LocalFileItem( buildExternalPath( DJApplication.projectsFolderName ) );
        this.settingsDirectory = new LocalFileItem( buildExternalPath( DJApplication.settingsFolderName ) );
    }

    /**
     * Converts the paths provided in file or directory permission intents to relative storage paths.
     */
    private String extractRelativePath( final String absolutePath )
    {
        final String relativePath;

        // Branches are tried in order and the first match wins. For example, null gives "",
        // "/storage/emulated/0/Old" gives "Old", "/mnt/x/Android/data/p" gives "Android/data/p", a
        // tree URI path "/tree/primary:Old" gives "Old", and "/a/b" gives "b".
        if ( absolutePath == null )
        {
            relativePath = "";
        }
        else if ( StringsKt.startsWith( absolutePath, "/storage/emulated/0/", false ) )
        {
            relativePath = StringsKt.substringAfter( absolutePath, "/storage/emulated/0/", absolutePath );
        }
        else if ( StringsKt.contains( absolutePath, "Android" + File.separator, false ) )
        {
            relativePath = "Android" + File.separator + StringsKt.substringAfter( absolutePath, "Android" + File.separator, absolutePath );
        }
        else if ( StringsKt.contains( absolutePath, ":", false ) )
        {
            // Splits on the last colon, so "/tree/primary:Old/Sub" gives "Old/Sub".
            relativePath = StringsKt.substringAfterLast( absolutePath, ":", absolutePath );
        }
        else
        {
            // The fallback keeps only the last path segment.
            relativePath = StringsKt.substringAfterLast( absolutePath, File.separator, absolutePath );
        }

        return relativePath;
    }

    private String buildExternalPath( final String directoryName )
    {
        final StringBuilder builder = new StringBuilder();

        // getExternalFilesDir returns null when shared storage is unavailable, which selects the
        // fixed fallback below.
        final File externalFilesDir = activity.getExternalFilesDir( null );

        final String relativePath;

        if ( externalFilesDir != null )
        {
            // Keeps the part from "Android/" on. With "/storage/emulated/0/Android/data/p/files"
            // and name "P", the method returns "Android/data/p/files/P", a path relative to the
            // storage root.
            relativePath = ( "Android" + File.separator + StringsKt.substringAfter( externalFilesDir.getPath(), "Android" + File.separator, externalFilesDir.getPath() ) );
        }
        else
        {
            relativePath = "Android" + File.separator + "data" + File.separator + "com.gartaro.djapp" + File.separator + "files";
        }

        return builder.append( relativePath ).append( File.separator ).append( directoryName ).toString();
    }

    // Prepares the system document-tree chooser for the primary volume and passes it to operation.
    // Returns null without calling operation when the storage manager, the primary volume or the
    // intent is unavailable.
    private <T> T openDocumentTree( final String oldAppDirectoryName, final Function2<? super Intent,? super Uri,? extends T> operation )
    {
        T result = null;

        final Object systemService = activity.getSystemService( "storage" );
        final StorageManager storageManager = ( ( systemService instanceof StorageManager ) ? ( StorageManager ) systemService : null );

        if ( storageManager != null )
        {
            final StorageVolume storageVolume = storageManager.getPrimaryStorageVolume();
            if ( storageVolume != null )
            {
                // createOpenDocumentTreeIntent needs API 29; this method is only reached from the
                // Android 10 branches of startImport and onActivityResult.
                final Intent intent = storageVolume.createOpenDocumentTreeIntent();
                if ( intent != null )
                {
                    // Logs the initial URI the platform put in the intent before it is replaced
                    // below.
                    Log.i( "OldFileImporter", "Got intent for : " + intent.getParcelableExtra( "android.provider.extra.INITIAL_URI" ) );

                    final Uri startUri = buildDocumentUri( oldAppDirectoryName );

                    // Start the chooser in the old app directory and request read and write access.
                    intent.putExtra( "android.provider.extra.INITIAL_URI", startUri );
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                    // With ChooserLauncher this starts the chooser and returns Unit; the import
                    // continues in onActivityResult.
                    result = operation.invoke( intent, startUri );
                }
            }
        }

        return result;
    }

    // Skipping also sets the performed flag, so a declined import is not offered again.
    private void cancelImport()
    {
        Log.i( "OldFileImporter", "Cancelling import" );

        markImportPerformed();

        notifyFinished();
    }

    // Inverse of buildExternalPath: returns the storage root before "Android/" joined with
    // directoryName. For example, "/storage/emulated/0/Android/data/p/files" and "Old" give
    // "/storage/emulated/0/" + "/Old". Without an external files directory, "/sdcard" is used as
    // the root.
    private String buildExternalStoragePath( final String directoryName )
    {
        final StringBuilder builder = new StringBuilder();

        final File externalFilesDir = activity.getExternalFilesDir( null );
        final String absoluteStoragePath = ( ( externalFilesDir != null ) ? externalFilesDir.getPath() : null );
        final String relativeStoragePath = ( ( absoluteStoragePath != null ) ? StringsKt.substringBefore( absoluteStoragePath, "Android" + File.separator, absoluteStoragePath ) : null );

        final String relativePath = ( ( relativeStoragePath != null ) ? relativeStoragePath : ( File.separator + "sdcard" ) );

        return builder.append( relativePath ).append( File.separator ).append( directoryName ).toString();
    }

    private void logUri( final Uri uri )
    {
        Log.i( "OldFileImporter", "  host            : " + uri.getHost() );
        Log.i( "OldFileImporter", "  authority       : " + uri.getAuthority() );
        Log.i( "OldFileImporter", "  scheme          : " + uri.getScheme() );
        Log.i( "OldFileImporter", "  path            : " + uri.getPath() );
        Log.i( "OldFileImporter", "  lastPathSegment : " + uri.getLastPathSegment() );
    }

    // Used for progress messages as well as for failures; the stack trace is logged only when
    // exception is non-null.
    private void logTransferError( final String messagePrefix, final ImportItem<?> sourceItem, final ImportItem<?> targetItem, Exception exception )
    {
        final String message = messagePrefix + " : " + sourceItem + " -> " + targetItem;

        if ( exception != null )
        {
            Log.i( "OldFileImporter", message, exception );
        }
        else
        {
            Log.i( "OldFileImporter", message );
        }
    }

    // Copies matching files from sourceItem into targetItem and deletes each source file that was
    // copied. level is 0 for the import root, where a Settings subdirectory is recursed into with
    // settingsDirectory as its target. At level 1 every subdirectory is ignored, so only one extra
    // level is reached.
    private void moveDirectory( final int level, final ImportItem<?> sourceItem, final ImportItem<?> targetItem )
    {
        logTransferError( "Move directory", sourceItem, targetItem, null );

        // The target is created first so that copies have a directory to land in; a LocalFileItem
        // creates it only when it is missing.
        targetItem.createDirectory();

        // The child list is read once before any deletion, so removing copied files does not
        // disturb the loop.
        for ( final ImportItem<?> subItem : sourceItem.listChildren() )
        {
            Log.i( "OldFileImporter", "Found : " + subItem );

            if ( subItem.isDirectory() )
            {
                // Only a top-level "Settings" directory is moved, into the settings directory.
                // Any further subdirectories are ignored in recursive calls.
                if ( level == 0 && subItem.getName().equals( "Settings" ) )
                {
                    // LocalFileItem.findChild never returns null, so for the local project target
                    // this check always passes. The contents go to settingsDirectory, not to the
                    // found child.
                    final ImportItem<?> targetSubItem = targetItem.findChild( subItem.getName() );
                    if ( targetSubItem != null )
                    {
                        moveDirectory( level + 1, subItem, this.settingsDirectory );
                    }
                }
                else
                {
                    Log.i( "OldFileImporter", "Ignoring : " + subItem.getName() );
                }
            }
            else
            {
                final String fileName = subItem.getName();

                Log.i( "OldFileImporter", "Source file : " + fileName );

                // Suffix matching is case-sensitive, so "a.DLM" is ignored while "a.dlm" is
                // copied.
                if ( StringsKt.endsWith( fileName, ".dlm", false ) || StringsKt.endsWith( fileName, ".bak", false ) || StringsKt.endsWith( fileName, ".xml", false ) )
                {
                    // The target keeps the source file name inside targetItem.
                    final ImportItem<?> targetSubItem = targetItem.findChild( fileName );
                    if ( targetSubItem != null )
                    {
                        logTransferError( "Moving", subItem, targetSubItem, null );
                        try
                        {
                            // Exceptions are caught per file, so one failed copy leaves that
                            // source in place and the loop continues.
                            subItem.copyTo( targetSubItem );
                        }
                        catch ( final Exception e )
                        {
                            logTransferError( "Error moving", subItem, targetSubItem, e );
                        }
                    }
                }
                else if ( fileName.equals( "." ) || fileName.equals( ".." ) )
                {
                    Log.i( "OldFileImporter", "Ignoring : " + fileName );
                }
                else
                {
                    Log.i( "OldFileImporter", "Ignoring : " + fileName );
                }
            }
        }

        // The source directory is deleted only when it is empty, so a directory still holding
        // ignored entries or failed copies remains.
        if ( sourceItem.listChildren().isEmpty() )
        {
            sourceItem.delete();
        }
    }

    private void importFromSourceApp()
    {
        // Android 9 and below: the old directory is read with plain file access under the storage
        // root. The flag is set even if some files were not copied.
        moveDirectory( 0, new LocalFileItem( this.sourceDirectory ), this.projectDirectory );

        markImportPerformed();

        notifyFinished();
    }

    private void importFromDocument( final ImportItem<?> projectsDocument )
    {
        // Android 10 and later: the same move, with the user-granted document tree as the source.
        moveDirectory( 0, projectsDocument, this.projectDirectory );

        markImportPerformed();

        notifyFinished();
    }

    // The dialog cannot be dismissed by back press or by an outside touch. The user must either
    // open the chooser or skip, and skipping ends the import for good.
    private void showPermissionDialog( final int titleStringId, final int messageStringId, final int permitLabelStringId )
    {
        final String oldAppDirectoryName = DJApplication.OLD_APP_DIRECTORY_NAME;

        Log.i( "OldFileImporter", "Request directory tree permissions for " + oldAppDirectoryName );

        // The old directory name fills the message's format argument.
        final String message = activity.getString( messageStringId, oldAppDirectoryName );

        new AlertDialog.Builder( activity )
            .setTitle( titleStringId )
            .setMessage( message )
            .setCancelable( false )
            .setPositiveButton( permitLabelStringId, ( dialog, which ) ->
                {
                    openDocumentTree( oldAppDirectoryName, new ChooserLauncher( this ) );
                }
            )
            .setNegativeButton( R.string.mobileappkit_Skip, ( dialog, which ) ->
                {
                    cancelImport();
                }
            )
            .show();
    }

    // Example: "Old/Sub" gives a tree URI ending in "primary:Old/children/Sub".
    private Uri buildDocumentUri( final String directoryPath )
    {
        // Builds a tree URI on the external storage documents provider for the primary volume.
        // directoryPath is passed through StringsKt.replace before it is appended after "primary:".
        return Uri.parse( "content://com.android.externalstorage.documents/tree/primary:" + StringsKt.replace( directoryPath, File.separator, "/children/", false ) );
    }

    // Results reach the import only when the hosting activity forwards them here. Only request
    // code 37, the code ChooserLauncher uses, is handled, and only on Android 10 and later.
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        if ( requestCode == 37 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
        {
            if ( resultCode == Activity.RESULT_CANCELED )
            {
                Log.i( "OldFileImporter", "Permission cancelled" );
            }

            // A cancel, a missing result, or a directory other than the old app directory shows
            // the dialog again with Retry. The user therefore loops until the right directory is
            // picked or Skip is chosen.
            if ( resultCode != Activity.RESULT_OK || data == null || !importFromPermission( data ) )
            {
                showPermissionDialog( R.string.file_import_title, R.string.file_import_permissions_no_directory_message, R.string.mobileappkit_Retry );
            }
        }
    }

    /**
     * Handles the result of the directory chooser launched by {@link ChooserLauncher}.
     * @param data the result intent of the chooser
     * @return <code>true</code> if the permission intent is accepted.
     */
    private boolean importFromPermission( final Intent data )
    {
        boolean permissionsAccepted = false;

        final Uri uri = data.getData();
        if ( uri != null )
        {
            Log.i( "OldFileImporter", "Got permission for : " + uri );

            logUri( uri );

            final String absolutePath = uri.getPath();

            // For a tree URI path such as "/tree/primary:Old", this gives "Old".
            final String relativePath = extractRelativePath( absolutePath );

            // The granted directory must be the old app directory.
            final String oldAppDirectoryName = DJApplication.OLD_APP_DIRECTORY_NAME;

            Log.i( "OldFileImporter", "Expecting permission for '" + oldAppDirectoryName + "', got permission for '" + absolutePath + "' (" + relativePath + ")" );

            // Exact equality: choosing a parent or a subdirectory of the old directory fails the
            // check and leads to the retry dialog.
            if ( ( relativePath != null ) && relativePath.equals( oldAppDirectoryName ) )
            {
                // The result is true once the directory matches, even if no DocumentFile can be
                // built below, so no retry follows that case.
                permissionsAccepted = true;

                Log.i( "OldFileImporter", "Successfully got expected permission" );

                final DocumentFile appDocumentFile = DocumentFile.fromTreeUri( activity, uri );
                if ( appDocumentFile != null )
                {
                    importFromDocument( new DocumentItem( appDocumentFile ) );
                }
                else
                {
                    Log.e( "OldFileImporter", "Unable to get document file from " + uri );
                }
            }
        }

        return permissionsAccepted;
    }

    public void startImport()
    {
        if ( isImportPerformed() )
        {
            Log.i( "OldFileImporter", "Import has already been performed - do nothing" );

            notifyFinished();
        }
        else
        {
            Log.i( "OldFileImporter", "Starting file import" );

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
            {
                // On Android 10 and later the old directory is accessed through a user-granted document tree.
                new AlertDialog.Builder( activity )
                    .setTitle( R.string.file_import_title )
                    .setMessage( R.string.file_import_message )
                    .setCancelable( false )
                    .setPositiveButton( R.string.mobileappkit_Yes, ( dialog, which ) ->
                        {
                            showPermissionDialog( R.string.file_import_title, R.string.file_import_permissions_directory_message, R.string.mobileappkit_OK );
                        }
                    )
                    .setNegativeButton( R.string.mobileappkit_No, ( dialog, which ) -> {
                            cancelImport();
                    } )
                    .show();
            }
            else
            {
                // Runs at once, without any dialog or permission request.
                importFromSourceApp();
            }
        }
    }

    // A private preferences file, separate from the app's default preferences, holds the performed
    // flag.
    private SharedPreferences getPreferences()
    {
        final String key = "OldFileImporterPrefs";
        final int mode = Context.MODE_PRIVATE;

        return activity.getSharedPreferences( key, mode );
    }

    private boolean isImportPerformed()
    {
        final SharedPreferences preferences = getPreferences();
        // A missing key reads as false, so a fresh install runs the import.
        return ( ( preferences != null ) ? preferences.getBoolean( "importHasBeenPerformed", false ) : false );
    }

    // Returns Unit when the flag write was queued and null when any step yields null; callers
    // ignore the result. apply writes to disk asynchronously.
    private Unit markImportPerformed()
    {
        final Unit result;

        final SharedPreferences preferences = getPreferences();

        if ( preferences != null )
        {
            final SharedPreferences.Editor editor = preferences.edit();
            if ( editor != null )
            {
                final SharedPreferences.Editor putEditor = editor.putBoolean( "importHasBeenPerformed", true );

                if ( putEditor != null )
                {
                    putEditor.apply();

                    result = Unit.INSTANCE;
                }
                else
                {
                    result = null;
                }
            }
            else
            {
                result = null;
            }
        }
        else
        {
            result = null;
        }

        return result;
    }

    private void notifyFinished()
    {
        this.onFinished.invoke();
    }

    // Common view of a file or a document used by moveDirectory. The type parameter is the
    // concrete subclass, which listChildren and findChild return.
    public abstract class ImportItem<T extends ImportItem<T>>
    {
        public abstract boolean delete();

        public abstract List<T> listChildren();

        public abstract boolean exists();

        public abstract boolean isDirectory();

        public abstract String getName();

        public abstract InputStream openInput() throws FileNotFoundException;

        public abstract OutputStream openOutput() throws FileNotFoundException;

        public abstract void createDirectory();

        public abstract T findChild( String name );

        /**
         * Streams this item's bytes into targetItem, then deletes this item if the target exists.
         * The deletion depends only on whether the target exists afterwards, so a null input
         * stream with an existing target still deletes the source. Errors from opening or copying
         * propagate to the caller.
         */
        public final void copyTo( final ImportItem<?> targetItem ) throws IOException
        {
            Log.i( "OldFileImporter", "Copying : " + this + " -> " + targetItem );

            final InputStream sourceStream = openInput();

            if ( sourceStream != null )
            {
                // Both streams are closed even if the copy throws.
                try ( InputStream input = sourceStream; OutputStream targetStream = targetItem.openOutput() )
                {
                    ByteStreamsKt.copyTo( input, targetStream, 8192 );
                }
            }

            if ( targetItem.exists() )
            {
                delete();
            }
            else
            {
                Log.e( "OldFileImporter", "Failed to copy : " + this + " -> " + targetItem );
            }
        }

        public final int logDeletion()
        {
            return Log.i( "OldFileImporter", "Deleting : " + this );
        }

        /**
         * Called after a delete attempt: returns true when the item no longer exists, and
         * otherwise logs and returns false.
         */
        public final boolean isDeleted()
        {
            final boolean deleted;

            final boolean exists = exists();

            if ( !exists )
            {
                deleted = true;
            }
            else
            {
                Log.i( "OldFileImporter", "Failed to delete " + this );

                deleted = false;
            }

            return deleted;
        }
    }

    // Read-only wrapper over a Storage Access Framework document. It can be listed, read and
    // deleted, but openOutput and createDirectory throw, so it can only be a move source.
    public final class DocumentItem extends ImportItem<DocumentItem>
    {
        private final DocumentFile documentFile;

        public DocumentItem( final DocumentFile documentFile )
        {
            super();
            this.documentFile = documentFile;
        }

        @Override
        public boolean exists()
        {
            return this.documentFile.exists();
        }

        @Override
        public String getName()
        {
            final String name = this.documentFile.getName();
            // A null name becomes "?", which matches neither "Settings" nor any copied suffix, so
            // such entries are ignored.
            return ( ( name != null ) ? name : "?" );
        }

        @Override
        public boolean isDirectory()
        {
            return this.documentFile.isDirectory();
        }

        @Override
        public boolean delete()
        {
            logDeletion();

            this.documentFile.delete();

            // The result comes from a fresh exists check, not from the return value of
            // DocumentFile.delete.
            return isDeleted();
        }

        @Override
        public InputStream openInput() throws FileNotFoundException
        {
            final ContentResolver resolver = OldFileImporter.getActivity( OldFileImporter.this ).getContentResolver();

            // copyTo skips the copy when this returns null.
            return resolver.openInputStream( this.documentFile.getUri() );
        }

        @Override
        public OutputStream openOutput()
        {
            throw new RuntimeException( "Unable to open output stream for SAF item" );
        }

        @Override
        public ArrayList<DocumentItem> listChildren()
        {
            final ArrayList<DocumentItem> foundChildren = new ArrayList<DocumentItem>();

            // Each call queries the provider again, and findChild repeats the scan on its own.
            for ( final DocumentFile subDocumentFile : this.documentFile.listFiles() )
            {
                foundChildren.add( new DocumentItem( subDocumentFile ) );
            }

            return foundChildren;
        }

        @Override
        public DocumentItem findChild( final String findName )
        {
            DocumentFile childDocumentFile = null;

            for ( final DocumentFile subItem : this.documentFile.listFiles() )
            {
                // Null-safe comparison; the first child with a matching name wins.
                if ( Intrinsics.areEqual( subItem.getName(), findName ) )
                {
                    childDocumentFile = subItem;
                    break;
                }
            }

            return ( ( childDocumentFile != null ) ? new DocumentItem( childDocumentFile ) : null );
        }

        @Override
        public String toString()
        {
            return this.documentFile.getUri().toString();
        }

        @Override
        public void createDirectory()
        {
            createUnsupported();
        }

        /**
         * Declared to return Void, but it always throws.
         */
        public Void createUnsupported()
        {
            throw new RuntimeException( "Cannot create SAF item" );
        }
    }

    // java.io.File view used for the destinations and, below Android 10, for the source.
    public final class LocalFileItem extends ImportItem<LocalFileItem>
    {
        private final File file;

        /**
         * Treats directoryName as relative to the storage root. For example, "Old" becomes
         * "/storage/emulated/0/" + "/Old" when the external files directory is
         * "/storage/emulated/0/Android/data/p/files".
         */
        public LocalFileItem( final String directoryName )
        {
            super();
            this.file = new File( resolveLegacyPath( OldFileImporter.this, directoryName ) );
        }

        public LocalFileItem( final File file )
        {
            super();
            this.file = file;
        }

        @Override
        public boolean exists()
        {
            return this.file.exists();
        }

        @Override
        public String getName()
        {
            return this.file.getName();
        }

        @Override
        public boolean isDirectory()
        {
            return this.file.isDirectory();
        }

        @Override
        public InputStream openInput() throws FileNotFoundException
        {
            return new FileInputStream( this.file );
        }

        @Override
        public OutputStream openOutput() throws FileNotFoundException
        {
            // FileOutputStream creates the file or truncates an existing one, so an earlier file
            // of the same name is overwritten.
            return new FileOutputStream( this.file );
        }

        @Override
        public boolean delete()
        {
            logDeletion();

            // File.delete fails on a non-empty directory; isDeleted reports the outcome.
            this.file.delete();

            return isDeleted();
        }

        @Override
        public ArrayList<LocalFileItem> listChildren()
        {
            final ArrayList<LocalFileItem> foundChildren = new ArrayList<LocalFileItem>();

            // listFiles returns null for a non-directory or on an I/O error; both cases give an
            // empty list.
            final File[] files = this.file.listFiles();
            if ( files != null )
            {
                for ( final File subFile : files )
                {
                    foundChildren.add( new LocalFileItem( subFile ) );
                }
            }

            return foundChildren;
        }

        @Override
        public LocalFileItem findChild( final String findName )
        {
            // Round-trips through the relative form. "/storage/emulated/0/Android/data/p/files/P"
            // becomes "Android/data/p/files/P", gets "/name" appended, and is resolved against the
            // storage root again. Never returns null and does not check that the child exists.
            return new LocalFileItem( resolveRelativePath( OldFileImporter.this, this.file.getPath() ) + File.separator + findName );
        }

        @Override
        public String toString()
        {
            return this.file.getPath();
        }

        @Override
        public void createDirectory()
        {
            // mkdirs also creates any missing parent directories.
            if ( !this.file.exists() )
            {
                Log.i( "OldFileImporter", "Creating target directory" );
                this.file.mkdirs();
            }
        }
    }

    // These static bridges give ChooserLauncher and the inner item classes access to this
    // importer's private members.
    public static String resolveLegacyPath( final OldFileImporter importer, final String relativePath )
    {
        return importer.buildExternalStoragePath( relativePath );
    }

    public static Activity getActivity( final OldFileImporter importer )
    {
        return importer.activity;
    }

    public static String resolveRelativePath( final OldFileImporter importer, final String absolutePath )
    {
        return importer.extractRelativePath( absolutePath );
    }

    public static final OldFileImporter.Companion companion = new OldFileImporter.Companion( null );

    public final static class Companion
    {
        private Companion()
        {
            super();
        }

        public Companion( final DefaultConstructorMarker marker )
        {
            this();
        }
    }
}

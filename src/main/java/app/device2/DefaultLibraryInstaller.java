/*
 * Installs the fixture library on a worker thread. install starts prepareLibrary, which creates
 * the library directory, copies libraries.data from the assets when it is missing, and loads it. A
 * successful load reaches LibraryCheckCallback, which calls verifyLibraryFile and then copyAssets.
 * The fetch callback runs reportCreateError, which saves the brands through LibraryCreateCallback,
 * and that callback stamps the install date and calls onComplete. prepareLibrary sets libraryDir,
 * which the later steps read, and failures to create the directory or file reach the UI as a toast
 * through the handler.
 */
package app.device2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import support.StreamUtils;

import com.gartaro.djapp.DJApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import lighting.library.FixtureLibrary;
import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

/*
    Copies the library data file from the assets into the SSL library directory and loads it.
 */
public final class DefaultLibraryInstaller implements LibraryInstaller {
    private final Context context;
    /**
     * Null until setListener is called; every report checks for null, so reports made before then
     * are dropped.
     */
    private StatusListener listener;
    /**
     * Null until prepareLibrary assigns it; copyAssets, reportCreateError and
     * LibraryCreateCallback build their paths from it afterwards.
     */
    private File libraryDir;
    private final String fileName;
    /**
     * Each of the fifteen entries names an asset for copyAssets, e.g. "MOVING HEAD" opens "MOVING
     * HEAD.ssl2" and writes it under the same name in the _Generic folder.
     */
    private final List<String> fixtureTypes;
    /**
     * Messages carry no data: any message sent here shows the same file-not-created toast.
     */
    private Handler handler;
    private Date installDate;

    /**
     * Must run on a thread with a Looper, since the Handler below binds to the looper of the
     * calling thread.
     */
    public DefaultLibraryInstaller(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.fileName = "libraries.data";

        this.fixtureTypes = CollectionsKt.listOf("CMY", "CWWW", "LASER", "MOVING HEAD", "PAR 36", "PAR 56",
                "PAR 64", "RGB", "RGBA", "RGBD", "RGBY", "RGBW",
                "SCANNER", "single channel", "WWCW"
        );

        this.handler = new Handler(message -> showErrorToast(this, message));
    }


    /*
     * Copies the SSL2 files from the assets into the "_Generic" folder of the library directory,
     * only when that folder is newly created.
     */
    private void copyAssets() {
        try {
            File file = new File((libraryDir != null ? libraryDir.getPath() : null) + "/_Generic/");

            // Files are copied only when this call creates the folder; an existing folder is left
            // as it is, even when empty.
            if (!file.exists()) {
                if (file.mkdirs()) {
                    for (String fixtureType : this.fixtureTypes) {
                        InputStream inputStream = this.context.getAssets().open(fixtureType + ".ssl2");
                        Intrinsics.checkNotNullExpressionValue(inputStream, "context.assets.open(\"$it.ssl2\")");
                        StreamUtils.copy(inputStream, file.getPath() + File.separator + fixtureType + ".ssl2");
                    }
                }
            }
        } catch (Throwable thrown) {
            // An IOException from opening an asset leaves here unchecked, to the caller of
            // runCopyAssets.
            throw rethrow(thrown);
        }
    }


    /**
     * Runs on the thread started by install, so the listener and FixtureLibrary calls below start
     * off the main thread.
     */
    private static final void prepareLibrary(DefaultLibraryInstaller installer) {
        try {
            Intrinsics.checkNotNullParameter(installer, "this$0");
            installer.libraryDir = new File(DJApplication.instance.getSslLibraryPath());
            if (!installer.libraryDir.exists()) {
                // A failed mkdirs only posts the toast; the method still goes on to the file
                // steps.
                boolean flag = false;
                if (!installer.libraryDir.mkdirs()) {
                    flag = true;
                }

                if (flag) {
                    Message msg = new Message();
                    installer.handler.sendMessage(msg);
                }
            }
            String strFile = installer.libraryDir != null ? installer.libraryDir.getPath() : null;
            File file = new File(strFile + File.separator + installer.fileName);

            // The asset is copied only when the file is missing; an existing file goes straight to
            // loading, whatever its content.
            if (!file.exists()) {

                try {
                    // A false result means the file already existed; it only posts the toast, and
                    // the copy below still runs and overwrites it.
                    if (!file.createNewFile()) {
                        Message msg = new Message();
                        installer.handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    installer.handler.sendMessage(msg);
                }

                // closeFinally closes each stream and attaches a failure on close to the error
                // that ended the copy instead of hiding it.
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    Throwable outputError = null;

                    try {
                        InputStream inputStream = installer.context.getAssets().open(installer.fileName);
                        Throwable inputError = null;

                        try {
                            Intrinsics.checkNotNullExpressionValue(inputStream, "it");
                            ByteStreamsKt.copyTo(inputStream, outputStream, 8192);
                        } catch (Throwable t) {
                            inputError = t;
                            throw t;
                        } finally {
                            CloseableKt.closeFinally(inputStream, inputError);
                        }

                    } catch (Throwable t) {
                        outputError = t;
                        throw t;
                    } finally {
                        CloseableKt.closeFinally(outputStream, outputError);
                    }
                } catch (IOException e) {
                    // Only IOException is caught here; any other throwable reaches rethrow and
                    // ends the thread. The partial file is removed so a later start copies it
                    // again; no load follows, so the listener is told here.
                    e.printStackTrace();
                    file.delete();
                    StatusListener statusListener = installer.listener;
                    if (statusListener != null) {
                        statusListener.onErrorMessage(new FileManagerException(FileManagerException.FILE_NOT_CREATED).getType().mError);
                    }
                }
            }

            // Reached after a fresh copy and for a file that already existed; after a failed copy
            // the file was deleted, so no load starts.
            if (file.exists()) {
                FixtureLibrary.loadBrandsFile(file, new LibraryCheckCallback(installer));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs as the fetchLibraries callback with the exception it passed. With the library file
     * present, it saves the brands into it and hands the exception to LibraryCreateCallback. With
     * the file missing, it only creates an empty file and reports when that fails.
     */
    private static final void reportCreateError(DefaultLibraryInstaller installer, SdkException exception) {
        Intrinsics.checkNotNullParameter(installer, "this$0");
        String strFile = installer.libraryDir != null ? installer.libraryDir.getPath() : null;
        File file = new File(strFile + File.separator + installer.fileName);

        // When the file is missing and createNewFile succeeds, nothing else happens: no save and
        // no listener call.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    StatusListener statusListener = installer.listener;
                    if (statusListener != null) {
                        String error = (new FileManagerException(FileManagerException.FILE_NOT_CREATED)).getType().mError;
                        Intrinsics.checkNotNullExpressionValue(error, "FileManagerException(Fil\u2026_NOT_CREATED).type.mError");
                        statusListener.onErrorMessage(error);
                    }

                }
            } catch (IOException ex) {
                ex.printStackTrace();
                StatusListener statusListener = installer.listener;
                if (statusListener != null) {
                    String error = (new FileManagerException(FileManagerException.FILE_NOT_CREATED)).getType().mError;
                    Intrinsics.checkNotNullExpressionValue(error, "FileManagerException(Fil\u2026_NOT_CREATED).type.mError");
                    statusListener.onErrorMessage(error);
                }
            }
        } else {
            FixtureLibrary.saveBrands(file, new LibraryCreateCallback(installer, exception));
        }

    }

    /**
     * Returns at once; the outcome reaches the listener later, from the worker thread or from the
     * library callbacks.
     */
    @Override
    public void install() {
        (new Thread(() -> prepareLibrary(this))).start();
    }


    public static final void runCopyAssets(DefaultLibraryInstaller installer) {
        installer.copyAssets();
    }

    public static final StatusListener getListener(DefaultLibraryInstaller installer) {
        return installer.listener;
    }

    public static final File getLibraryDir(DefaultLibraryInstaller installer) {
        return installer.libraryDir;
    }

    public static final void onLibraryWritten(DefaultLibraryInstaller installer) {
        installer.verifyLibraryFile();
    }

    /**
     * Returning false tells the Handler the message was not fully handled, so its own
     * handleMessage also runs; the duration 1 is Toast.LENGTH_LONG.
     */
    private static final boolean showErrorToast(DefaultLibraryInstaller installer, Message it) {
        Intrinsics.checkNotNullParameter(installer, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        int duration = 1;
        Toast.makeText(installer.context, (new FileManagerException(FileManagerException.FILE_NOT_CREATED)).getType().mMessage, duration).show();
        return false;
    }

    private final void verifyLibraryFile() {
        FixtureLibrary.fetchLibraries(this.context, exception -> reportCreateError(this, exception));
    }

    @Override
    public void setListener(StatusListener listener) {
        this.listener = listener;
    }


    @Override
    public Date getInstallDate() {
        return this.installDate;
    }

    public final void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    /*
     * Throws any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, and T is inferred as RuntimeException at each call, so
        // a checked exception passes without a throws clause. The RuntimeException return type
        // lets callers write throw rethrow(x).
        throw (T) thrown;
    }

}

/*
 * Receives the result of the brand save started by reportCreateError. Success stamps the
 * installer's install date and calls onComplete. Failure reports a file-not-created error and,
 * when the library directory is empty, also the exception handed over from the fetch.
 */
package app.device2;

import java.io.File;
import java.util.Date;

import errors.ErrorType;
import kotlin.jvm.internal.Intrinsics;
import lighting.library.FixtureLibrary;
import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;

public final class LibraryCreateCallback implements FixtureLibrary.SaveCallback {
    /**
     * Library file is safely stored on the filesystem.
     *
     * @param file library file
     */
    @Override
    public void onSaved(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // The date is stored even when no listener is set.
        installer.setInstallDate(new Date());
        StatusListener listener = DefaultLibraryInstaller.getListener(this.installer);
        if (listener != null) {
            listener.onComplete();
        }

    }

    /**
     * An error occurs when calling FixtureLibrary.saveBrands(File, SaveCallback)
     *
     * @param file  library file
     */
    @Override
    public void onSaveError(File file, SdkException extra) {
        Intrinsics.checkNotNullParameter(file, "file");
        StatusListener listener = DefaultLibraryInstaller.getListener(this.installer);
        if (listener != null) {
            // The text is always the file-not-created one; the SDK exception passed in as extra is
            // not reported.
            String error = (new FileManagerException(FileManagerException.FILE_NOT_CREATED)).getType().mError;
            Intrinsics.checkNotNullExpressionValue(error, "FileManagerException(Fil\u2026_NOT_CREATED).type.mError");
            listener.onErrorMessage(error);
        }

        File libraryDir = DefaultLibraryInstaller.getLibraryDir(this.installer);
        String[] fileList;
        // The earlier error is only reported while the library directory is empty.
        boolean isEmpty = libraryDir != null && (fileList = libraryDir.list()) != null && fileList.length == 0;

        // exception is null when fetchLibraries passed none, which also skips the second report.
        if (isEmpty && this.exception != null) {
            ErrorType type = this.exception.getType();
            if (type != null) {
                String message = type.mError;
                if (message != null) {
                    StatusListener statusListener = DefaultLibraryInstaller.getListener(this.installer);
                    if (statusListener != null) {
                        statusListener.onErrorMessage(message);
                    }
                }
            }
        }

    }


    /**
     * exception is the one fetchLibraries handed to reportCreateError, kept only for onSaveError.
     */
    LibraryCreateCallback(DefaultLibraryInstaller installer, SdkException exception) {
        this.installer = installer;
        this.exception = exception;
    }
    final DefaultLibraryInstaller installer;
    final SdkException exception;
}

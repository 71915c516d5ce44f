/*
 * Receives the outcome of loading the library file in prepareLibrary. A failure forwards the SDK
 * error text to the installer's listener, and a success starts the library fetch and then the
 * generic asset copy.
 */
package app.device2;

import java.io.File;

import errors.ErrorType;
import lighting.library.FixtureLibrary;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;

public final class LibraryCheckCallback implements FixtureLibrary.LoadCallback {
    final DefaultLibraryInstaller installer;

    @Override
    public void onLoadStarted(File libraryFile) {
    }

    @Override
    public void onLoadError(File libraryFile, SdkException exception) {
        // Each link of exception, type and text may be null, and any null drops the report
        // silently.
        if (exception != null) {
            ErrorType type = exception.getType();
            if (type != null) {
                String message = type.mError;
                if (message != null) {
                    StatusListener listener = DefaultLibraryInstaller.getListener(this.installer);
                    if (listener != null) {
                        listener.onErrorMessage(message);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadSucceeded(File libraryFile) {
        DefaultLibraryInstaller.onLibraryWritten(this.installer);
        DefaultLibraryInstaller.runCopyAssets(this.installer);
    }


    LibraryCheckCallback(DefaultLibraryInstaller installer) {
        this.installer = installer;
    }
}

package app.device2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartaro.djapp.DJApplication;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import project.lightingsoft.dassdk.file.FileManagerException;

/**
 * Base class whose directory is created on a background task that the constructor starts on the
 * main thread; subclasses supply the path and react in onReady.
 */
public abstract class AppDirectory {
    private boolean ready;
    private ArrayList<AppDirectoryListener> listeners;
    private File directory;

    /**
     * Null listeners are ignored. Listeners added after the task finishes get no callback.
     */
    public final void addListener(AppDirectoryListener listener) {
        if (listener == null) return;
        listeners.add(listener);
    }


    protected abstract String getDirectoryPath();


    public final ArrayList<AppDirectoryListener> getListeners() {
        return listeners;
    }

    public final File getDirectory() {
        return directory;
    }

    protected final void setDirectory(File directory) {
        Intrinsics.checkNotNullParameter(directory, "<set-?>");
        this.directory = directory;
    }

    protected abstract void onReady();


    /**
     * Creates the directory in the background, then notifies the listeners.
     */
    private static final class CreateDirectoryTask extends AsyncTask<Void, Void, File> {
        @Override
        protected File doInBackground(Void... params) {
            Intrinsics.checkNotNullParameter(params, "params");
            // A null path makes the task return null.
            String directoryPath = owner.getDirectoryPath();
            if (directoryPath != null) {
                File directory = new File(directoryPath);
                // The mkdirs result is not used; onPostExecute checks isDirectory, so an already
                // existing directory counts as success.
                directory.mkdirs();
                return directory;
            }
            return null;

        }

        @Override
        protected void onPostExecute(File file) {
            // Ready is set before the result is checked, so it is true even after a failure.
            setReady(owner, true);
            Boolean isDirectory;
            if (file != null) {
                isDirectory = file.isDirectory();
            } else {
                isDirectory = false;
            }
            // A null path counts as a failure, so the listeners are told through onError.
            Intrinsics.checkNotNull(isDirectory);

            if (!isDirectory) {
                Log.e("DEBUG_DJ_APP", "Error to create main directory for application");
                for (AppDirectoryListener listener : owner.getListeners()) {
                    listener.onError(owner, file, new FileManagerException(FileManagerException.DIRECTORY_NOT_CREATED));
                }
                return;
            }
            // The directory is stored and onReady runs before listeners are told, so listeners see
            // the final directory.
            owner.setDirectory(file);
            owner.onReady();

            for (AppDirectoryListener listener : owner.getListeners()) {
                listener.onDirectoryReady(owner, file);
            }
        }

        private final AppDirectory owner;

        public CreateDirectoryTask(AppDirectory appFile) {
            super();
            Intrinsics.checkNotNullParameter(appFile, "appFile");
            this.owner = appFile;
        }
    }

    /**
     * getDirectoryPath runs on a worker thread while construction may still be going on, so it
     * must not rely on subclass fields set in the subclass constructor.
     */
    protected AppDirectory(AppDirectoryListener listener) {
        File file = DJApplication.instance.getBaseDataDir();
        Intrinsics.checkNotNullExpressionValue(file, "instance.baseDataDir");
        // Until the task succeeds, getDirectory returns the app's private external directory.
        this.directory = file;
        // The list must exist before addListener, which appends to it.
        this.listeners = new ArrayList<AppDirectoryListener>();
        this.addListener(listener);
        CreateDirectoryTask task = new CreateDirectoryTask(this);
        Void[] params = new Void[0];
        // An AsyncTask must be started on the main thread. Posted there, it starts after a
        // constructor running on the main thread has ended, and a constructor running on another
        // thread has the task's two thread hops to set its fields before onReady reads them.
        new Handler(Looper.getMainLooper()).post(() -> task.execute(params));
    }

    public static final void setReady(AppDirectory appDirectory, boolean ready) {
        appDirectory.ready = ready;
    }
}

/*
 * Validates a download request on the calling thread and then hands it, packed into a FileParam
 * map, to a new FileTask that does the work in the background. The singleton instance and one
 * static ReentrantLock are both created lazily, and that lock is put into the map so that tasks
 * sharing it run their file work one after another. Every listener interface extends
 * FileErrorListener, so failures always arrive through onFailure, and each callback returns the
 * caller's tag so the caller can tell its requests apart.
 */
package app.veltaren;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.network.NetworkException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;

import network.NetworkUtils;

public class FileManager {

    private static FileManager instance;
    private static ReentrantLock sharedLock;

    public enum FileOperation {
        CREATE_FILE, DELETE_FILE, DUPLICATE, COPY_FILE, WRITE_FILE, READ_FILE, CLEAR_FILE, DOWNLOAD_FILE
    }

    /**
     * Keys of the map FileTask reads; which keys are filled depends on TYPE, and a download fills
     * FILE1, FILE1SIZE, DATA, LISTENER, LOCK and TAG.
     */
    public enum FileParam {
        TYPE, FILE1, FILE2, FILE1SIZE, FILE2SIZE, DATA, LOCK, LISTENER, TAG
    }

    public interface FileErrorListener {
        void onFailure(SdkException exception, File file, int tag);
    }

    public interface ProgressListener extends FileErrorListener {
        void onDownloaded(File destinationFile, boolean success, int tag);
        void onProgress(File destinationFile, int downloaded, int total, int progress, int tag);
    }

    public interface CopyListener extends FileErrorListener {
        void onDuplicated(File copiedFile, boolean success, int tag);
        void onCopied(File destinationFile, boolean success, int tag);
    }

    public interface ReadListener extends FileErrorListener {
        void onRead(File file, byte[] data, int tag);
    }

    public interface WriteListener extends FileErrorListener {
        void onWritten(File file, boolean success, int tag);
    }

    private FileManager() {
        if (sharedLock == null) {
            sharedLock = new ReentrantLock();
        }
    }

    /**
     * The same lock object is put into every download map built here, so holding it outside a task
     * keeps those tasks waiting until it is released.
     */
    public static ReentrantLock getSharedLock() {
        if (sharedLock == null) {
            sharedLock = new ReentrantLock();
        }
        return sharedLock;
    }

    public static FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }

        return instance;
    }

    /**
     * The checks run in order (connectivity, then a null URL, an empty URL, bad URL syntax, then
     * the file and the listener), and the task starts only after all of them pass, so a thrown
     * exception means nothing was queued. sizeFile is the expected size in megabytes, because
     * FileTask multiplies it by 1024 * 1024, and it may be null, which turns percentage progress
     * off.
     */
    public void download(Context context, String urlString, Integer sizeFile, File destinationFile, ProgressListener progressListener, int tag) throws FileManagerException, NetworkException {
        if (!NetworkUtils.isConnected(context)) {
            throw new NetworkException(NetworkException.NO_CONNECTION, "Please verify your internet connection");
        } else if (urlString == null) {
            throw new FileManagerException(FileManagerException.INVALID_URL, "URL is null");
        } else if (urlString.isEmpty()) {
            throw new FileManagerException(FileManagerException.INVALID_URL, "URL string is empty");
        } else if (!URLUtil.isValidUrl(urlString)) {
            throw new FileManagerException(FileManagerException.INVALID_URL, "URL is not valid");
        } else if (destinationFile == null) {
            throw new FileManagerException(FileManagerException.NULL_FILE, null);
        } else if (progressListener == null) {
            throw new FileManagerException(FileManagerException.NULL_LISTENER, null);
        }

        HashMap<FileParam, Object> param = new HashMap<>();
        param.put(FileParam.TYPE, FileOperation.DOWNLOAD_FILE);
        param.put(FileParam.FILE1, destinationFile);
        param.put(FileParam.FILE1SIZE, sizeFile);
        param.put(FileParam.DATA, urlString);
        param.put(FileParam.LISTENER, progressListener);
        param.put(FileParam.LOCK, getSharedLock());
        param.put(FileParam.TAG, tag);

        // A fresh task is created on each call because an AsyncTask instance can be executed only
        // once.
        FileTask task = new FileTask();
        task.execute(param);
    }
}

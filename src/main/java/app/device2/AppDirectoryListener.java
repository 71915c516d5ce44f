package app.device2;

import java.io.File;

/**
 * AppDirectory calls onDirectoryReady on success and onError when creation fails; implementors
 * must provide every method.
 */
public interface AppDirectoryListener {

    void onDirectoryReady(AppDirectory app, File directory);

    void onError(AppDirectory app, File file, Exception exception);

    void onDirectoryUpdated(AppDirectory document, File file);

    void onDirectoryRemoved(AppDirectory app, File dir);

    void onDirectoryPrepared(AppDirectory app, File file);

    void onFileRenamed(AppDirectory app, File oldFile, File newFile);

    void onCheckComplete(AppDirectory app, File file, Boolean result);

    void onFilesListed(AppDirectory app, String[] fileList);


}

/*
 * Callbacks from an AppDirectory: its directory task calls onDirectoryReady once the directory
 * exists and onError when it does not, and the other methods each carry the affected file or
 * names.
 */
package app.device2;

import java.io.File;

public interface AppDirectoryListener {

    void onDirectoryReady(AppDirectory app, File directory);

    void onError(AppDirectory app, File file, Exception exception);

    void onFileCreated(AppDirectory document, File file);

    void onFileSaved(AppDirectory app, File file);

    void onFileOpened(AppDirectory app, File file);

    void onFileRenamed(AppDirectory app, File oldFile, File newFile);

    void onFileDeleted(AppDirectory app, File file, Boolean result);

    void onFilesListed(AppDirectory app, String[] fileList);


}

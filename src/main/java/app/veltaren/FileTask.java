/*
 * Runs one file operation per AsyncTask off the main thread, steered by a FileParam map: TYPE
 * selects copy or duplicate, write, read or download, and the other keys supply the files, data,
 * listener and tag. doInBackground takes the map's LOCK, or a static default lock, before the
 * operation and releases it in finally, so tasks that share a lock do their file work in turn.
 * Other TYPE values do nothing beyond taking and releasing the lock. Results and errors reach the
 * caller only through listener callbacks, which run on the background thread, and the task's own
 * Boolean result is always null.
 */
package app.veltaren;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import project.lightingsoft.dassdk.file.FileManagerException;
import project.lightingsoft.dassdk.resources.exceptions.SdkException;

import app.logging.SdkConstants;

/**
 * The parameter type is the FileParam map, there is no typed progress value, and the Boolean
 * result goes unused.
 */
public class FileTask extends AsyncTask<HashMap<FileManager.FileParam, Object>, Void, Boolean> {

    // Used when no lock is given with the task parameters
    private static ReentrantLock defaultLock;

    /**
     * The first task constructed creates the default lock, and every later task reuses it.
     */
    public FileTask() {
        super();
        if (defaultLock == null) {
            defaultLock = new ReentrantLock();
        }
    }

    /**
     * Streams source into dest through a 32 KiB buffer, replacing whatever dest held because
     * append is false. The success callback depends on the operation: COPY_FILE calls onCopied and
     * DUPLICATE calls onDuplicated. Failures, including failures while closing, are reported with
     * dest as the file.
     */
    private void copyFile(File source, File dest, FileManager.CopyListener copyListener, FileManager.FileOperation operation, int tag) {
        InputStream reader = null;
        OutputStream writer = null;

        try {
            try {
                byte[] buffer = new byte[32 * 1024];
                int bytesRead = 0;

                reader = new BufferedInputStream(new FileInputStream(source));
                writer = new BufferedOutputStream(new FileOutputStream(dest, false));

                // The loop stops when read returns -1, and the bytesRead > 0 test keeps that final
                // -1 from being passed to write.
                while (bytesRead != -1) {
                    bytesRead = reader.read(buffer);
                    if (bytesRead > 0) writer.write(buffer, 0, bytesRead);
                }

                if (operation == FileManager.FileOperation.COPY_FILE) {
                    copyListener.onCopied(dest, true, tag);
                } else if (operation == FileManager.FileOperation.DUPLICATE) {
                    copyListener.onDuplicated(dest, true, tag);
                }
            } finally {
                if (reader != null) reader.close();
                if (writer != null) writer.close();
            }
        } catch (FileNotFoundException exception) {
            if (copyListener != null) {
                Log.e(SdkConstants.logTag, "Error to copy file " + source.getName());
                copyListener.onFailure(new FileManagerException(FileManagerException.FILE_NOT_FOUND, Log.getStackTraceString(exception)), dest, tag);
            }
        } catch (IOException exception) {
            if (copyListener != null) {
                Log.e(SdkConstants.logTag, "Error to copy file " + source.getName());
                copyListener.onFailure(new FileManagerException(FileManagerException.IO_ERROR, Log.getStackTraceString(exception)), dest, tag);
            }
        }
    }

    /**
     * Holds the whole file in memory. The length is taken once up front, so readFully throws
     * EOFException, which is an IOException, if the file has fewer bytes by the time it is read.
     */
    private static byte[] readBytes(File file) throws IOException {
        byte[] fld = new byte[(int) file.length()];
        DataInputStream din = new DataInputStream(new FileInputStream(file));
        try {
            din.readFully(fld);
        } finally {
            din.close();
        }
        return fld;
    }

    /**
     * A file that is missing when checked gets FILE_NOT_FOUND with no detail text. Otherwise the
     * whole content goes to onRead, and read errors are mapped to FILE_NOT_FOUND or IO_ERROR in
     * the same way as in copyFile.
     */
    private void readFile(File file, FileManager.ReadListener readListener, int tag) {
        try {
            if (!file.exists()) {
                if (readListener != null) {
                    Log.e(SdkConstants.logTag, "Error to read file " + file.getName());
                    readListener.onFailure(new FileManagerException(FileManagerException.FILE_NOT_FOUND, null), file, tag);
                }
            } else {
                readListener.onRead(file, readBytes(file), tag);
            }
        } catch (FileNotFoundException exception) {
            if (readListener != null) {
                Log.e(SdkConstants.logTag, "Error to read file " + file.getName());
                readListener.onFailure(new FileManagerException(FileManagerException.FILE_NOT_FOUND, Log.getStackTraceString(exception)), file, tag);
            }
        } catch (IOException exception) {
            if (readListener != null) {
                Log.e(SdkConstants.logTag, "Error to read file " + file.getName());
                readListener.onFailure(new FileManagerException(FileManagerException.IO_ERROR, Log.getStackTraceString(exception)), file, tag);
            }
        }
    }

    /**
     * Opens the stream without append, so data replaces the old content. onWritten is called only
     * after both write and close have succeeded.
     */
    private void writeFile(File file, byte[] data, FileManager.WriteListener writeListener, int tag) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            writeListener.onWritten(file, true, tag);
        } catch (FileNotFoundException exception) {
            if (writeListener != null) {
                Log.e(SdkConstants.logTag, "Error to write file " + file.getName());
                writeListener.onFailure(new FileManagerException(FileManagerException.FILE_NOT_FOUND, Log.getStackTraceString(exception)), file, tag);
            }
        } catch (IOException exception) {
            if (writeListener != null) {
                Log.e(SdkConstants.logTag, "Error to write file " + file.getName());
                writeListener.onFailure(new FileManagerException(FileManagerException.IO_ERROR, Log.getStackTraceString(exception)), file, tag);
            }
        }
    }

    @Override
    protected Boolean doInBackground(HashMap<FileManager.FileParam, Object>... params) {

        // Only the first map is used, matching FileManager, which passes a single map to execute.
        HashMap<FileManager.FileParam, Object> param = params[0];

        if (param != null) {
            ReentrantLock sharedLock = (ReentrantLock) param.get(FileManager.FileParam.LOCK);

            // Tasks without a LOCK entry fall back to the static default lock, so they still run
            // one at a time among themselves.
            if (sharedLock == null) sharedLock = defaultLock;

            try {
                // Because the wait is interruptible, cancelling a task that is still waiting ends
                // the wait with InterruptedException, which is reported to the listener like a
                // failed precondition.
                sharedLock.lockInterruptibly();

                // Copy and duplicate both require that the destination already exists, and its
                // content is then overwritten.
                if (param.get(FileManager.FileParam.TYPE) == FileManager.FileOperation.COPY_FILE ||
                        param.get(FileManager.FileParam.TYPE) == FileManager.FileOperation.DUPLICATE) {
                    File file1 = (File) param.get(FileManager.FileParam.FILE1);
                    File file2 = (File) param.get(FileManager.FileParam.FILE2);

                    // A missing file is signalled with InterruptedException, so it reaches the
                    // same catch as an interrupted wait and becomes OPERATION_FAILED with this
                    // message and a null file.
                    if (!file1.exists()) throw new InterruptedException("File 1 does not exist");
                    else if (!file2.exists()) throw new InterruptedException("File 2 does not exist");

                    // For these types LISTENER has to be a CopyListener, or the cast fails.
                    this.copyFile(file1, file2, (FileManager.CopyListener) param.get(FileManager.FileParam.LISTENER), (FileManager.FileOperation)param.get(FileManager.FileParam.TYPE), (Integer) param.get(FileManager.FileParam.TAG));
                } else if (param.get(FileManager.FileParam.TYPE) == FileManager.FileOperation.WRITE_FILE) {
                    byte[] data = (byte[]) param.get(FileManager.FileParam.DATA);
                    File file = (File) param.get(FileManager.FileParam.FILE1);

                    // Writing does not create the file, so a WRITE_FILE request needs an existing
                    // target.
                    if (!file.exists()) throw new InterruptedException("File does not exist");

                    this.writeFile(file, data, (FileManager.WriteListener)param.get(FileManager.FileParam.LISTENER), (Integer) param.get(FileManager.FileParam.TAG));
                } else if (param.get(FileManager.FileParam.TYPE) == FileManager.FileOperation.READ_FILE) {
                    File file = (File) param.get(FileManager.FileParam.FILE1);

                    if (!file.exists()) throw new InterruptedException("File does not exist");

                    this.readFile(file, (FileManager.ReadListener)param.get(FileManager.FileParam.LISTENER), (Integer) param.get(FileManager.FileParam.TAG));
                } else if (param.get(FileManager.FileParam.TYPE) == FileManager.FileOperation.DOWNLOAD_FILE) {
                    File destinationFile = (File) param.get(FileManager.FileParam.FILE1);
                    String urlString = (String) param.get(FileManager.FileParam.DATA);
                    Integer sizeFileInMb = (Integer) param.get(FileManager.FileParam.FILE1SIZE);

                    // Only spaces are percent-encoded before parsing, and every other character is
                    // left as given; "my file.bin" becomes "my%20file.bin".
                    urlString = urlString.replace(" ", "%20");

                    System.out.println(urlString);

                    URL url = new URL(urlString);

                    HttpURLConnection connection = null;
                    InputStream isStream = null;
                    FileOutputStream out = null;
                    try {
                        connection = (HttpURLConnection) url.openConnection();

                        // Reading the response code sends the request and decides whether a
                        // redirect is followed.
                        int status = connection.getResponseCode();
                        boolean redirect = false;

                        // Only 301, 302 and 303 count as redirects, and a single hop is followed.
                        // Any other non-200 status goes on to getInputStream, which throws
                        // IOException for HTTP error codes.
                        if (status != HttpURLConnection.HTTP_OK) {
                            if (status == HttpURLConnection.HTTP_MOVED_TEMP
                                    || status == HttpURLConnection.HTTP_MOVED_PERM
                                    || status == HttpURLConnection.HTTP_SEE_OTHER)
                                redirect = true;
                        }

                        if (redirect) {
                            // get redirect url from "location" header field
                            String newUrl = connection.getHeaderField("Location");
                            // The first connection is closed before the Location target is opened.
                            connection.disconnect();

                            // open the new connection again
                            connection = (HttpURLConnection) new URL(newUrl).openConnection();
                        }

                        isStream = connection.getInputStream();
                        // The destination file is opened, which creates or truncates it, only
                        // after the input stream was obtained, so a connection failure leaves an
                        // existing file untouched.
                        out = new FileOutputStream(destinationFile);

                        // The expected size in bytes, 0 when it is not given.
                        int total = sizeFileInMb == null ? 0 : sizeFileInMb * 1024 * 1024;
                        int downloaded = 0;
                        byte[] buffer = new byte[4096];
                        int bytesRead = 0;
                        // Reads until the end of the stream and reports progress after every chunk
                        // written.
                        while ((bytesRead = isStream.read(buffer)) > 0) {
                            out.write(buffer, 0, bytesRead);
                            downloaded += bytesRead;

                            FileManager.ProgressListener listener = (FileManager.ProgressListener) param.get(FileManager.FileParam.LISTENER);
                            // The percentage is computed in long arithmetic so that downloaded *
                            // 100 cannot overflow an int: 2621440 of 5242880 gives 50. It is 0
                            // when total is unknown, and it goes above 100 if more bytes arrive
                            // than expected.
                            if (listener != null) listener.onProgress(destinationFile, downloaded, total, total > 0 ? (int) (downloaded * 100L / total) : 0, (Integer) param.get(FileManager.FileParam.TAG));
                        }
                    } finally {
                        // The nested finally closes out even if closing isStream throws, and the
                        // connection is released after both streams.
                        try {
                            if (isStream != null) {
                                isStream.close();
                            }
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    // This point is reached only when nothing threw, so onDownloaded always
                    // reports true, and failures go to the catch blocks below.
                    FileManager.ProgressListener listener = (FileManager.ProgressListener) param.get(FileManager.FileParam.LISTENER);
                    if (listener != null) listener.onDownloaded(destinationFile, true, (Integer) param.get(FileManager.FileParam.TAG));
                }
            } catch (InterruptedException exception) {
                FileManager.FileErrorListener listener = (FileManager.FileErrorListener) param.get(FileManager.FileParam.LISTENER);
                if (listener != null) {
                    Log.e(SdkConstants.logTag, "Error to download file : " + exception.getMessage());
                    listener.onFailure(new SdkException(SdkException.OPERATION_FAILED, exception.getMessage()), null, (Integer) param.get(FileManager.FileParam.TAG));
                }
            } catch (MalformedURLException exception) {
                FileManager.FileErrorListener listener = (FileManager.FileErrorListener) param.get(FileManager.FileParam.LISTENER);
                if (listener != null) {
                    Log.e(SdkConstants.logTag, "Error to download file : " + exception.getMessage());
                    listener.onFailure(new SdkException(SdkException.OPERATION_FAILED, exception.getMessage()), null, (Integer) param.get(FileManager.FileParam.TAG));
                }
            } catch (IOException exception) {
                FileManager.FileErrorListener listener = (FileManager.FileErrorListener) param.get(FileManager.FileParam.LISTENER);
                if (listener != null) {
                    Log.e(SdkConstants.logTag, "Error to download file : " + exception.getMessage());
                    listener.onFailure(new FileManagerException(FileManagerException.IO_ERROR, Log.getStackTraceString(exception)), null, (Integer) param.get(FileManager.FileParam.TAG));
                }
            } finally {
                // The unlock in finally keeps a failed operation from blocking later tasks that
                // use the same lock.
                sharedLock.unlock();
            }
        }

        // The result is always null, so callers depend only on the listener callbacks.
        return null;
    }
}

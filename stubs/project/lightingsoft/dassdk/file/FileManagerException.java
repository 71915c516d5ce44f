package project.lightingsoft.dassdk.file;

import project.lightingsoft.dassdk.resources.exceptions.SdkException;

/**
 * Stand-in for the vendor SDK's file exception (the SDK cannot be had).
 */
public class FileManagerException extends SdkException {
    public static final int FILE_NOT_FOUND = 400;
    public static final int IO_ERROR = 401;
    public static final int NULL_FILE = 402;
    public static final int NULL_LISTENER = 403;
    public static final int INVALID_URL = 404;
    /** A task was given other than one file. */
    public static final int WRONG_FILE_COUNT = 405;
    public static final int FILE_NOT_CREATED = 406;
    public static final int DIRECTORY_NOT_CREATED = 407;
    public static final int FILE_ERROR = 408;
    public static final int OPEN_FAILED = 409;
    public static final int CREATE_FAILED = 410;
    public static final int BACKUP_FAILED = 411;

    public FileManagerException(int code, String message) {
        super(code, message);
    }

    public FileManagerException(int code) {
        super(code);
    }

    @Override
    protected String describe(int code) {
        switch (code) {
            case FILE_NOT_FOUND: return "File not found";
            case IO_ERROR: return "Read or write error";
            case NULL_FILE: return "No file given";
            case NULL_LISTENER: return "No listener given";
            case INVALID_URL: return "Invalid URL";
            case WRONG_FILE_COUNT: return "Please pass 1 file";
            case FILE_NOT_CREATED: return "The file could not be created";
            case DIRECTORY_NOT_CREATED: return "The folder could not be created";
            case FILE_ERROR: return "File error";
            case OPEN_FAILED: return "The file could not be opened";
            case CREATE_FAILED: return "The file could not be written";
            case BACKUP_FAILED: return "The backup could not be made";
            default: return super.describe(code);
        }
    }
}

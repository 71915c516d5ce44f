package app.identity;

import com.google.android.gms.tasks.Task;

/**
 * Implementors expose their id as a Task holding a String.
 */
public interface Identified {
    Task<String> getId();
}

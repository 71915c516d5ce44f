package app.device2;

import java.util.Date;

public interface LibraryInstaller {
    void setListener(StatusListener listener);

    /***
     * Starts the installation. Results are reported to the listener.
     */
    void install();

    /**
     * May be null before any install has finished.
     */
    Date getInstallDate();
}

package a4;

import java.util.Date;

/**
 * The signed-in user's fixture libraries on the cloud, as the fixture screens see them.
 */
public interface DeviceRepository {
    /**
     * When the user's library set on the cloud last changed, or null while that is not known. A
     * user library file older than this date has an update.
     */
    Date getDate();
}

package listeners;

/**
 * Told which entry of a list dialog was picked: the shown name, and whether that library file is
 * already on the device.
 */
public interface FileClickListener {
    void onItemSelected(String name, boolean downloaded);
}

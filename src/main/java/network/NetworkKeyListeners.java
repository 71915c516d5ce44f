package network;

import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;

/**
 * Key listeners of the fields of a network device.
 */
public final class NetworkKeyListeners {

    private NetworkKeyListeners() {
    }

    /**
     * Lets only digits and dots be typed, as in an IPv4 address.
     */
    public static KeyListener createAddressKeyListener() {
        return DigitsKeyListener.getInstance("0123456789.");
    }
}

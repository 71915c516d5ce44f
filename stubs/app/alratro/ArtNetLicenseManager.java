package app.alratro;

import android.app.Activity;

import com.gartaro.xhl.XHL_Device;

/**
 * Stand-in for the Art-Net purchase gate, whose billing service cannot be had: the purchase is
 * never made, so Art-Net stays locked and a purchase is required. Only a test's own call to
 * setPurchasedForTest marks it paid; no app code calls it.
 */
public class ArtNetLicenseManager {
    public static final LicenseStatus companion = new LicenseStatus();

    private static ArtNetLicenseManager instance;

    private boolean purchased;

    /**
     * Told of the device to open once the licence allows it.
     */
    public interface VirtualDeviceListener {
        void onDeviceSelected(XHL_Device device);
    }

    public static final class LicenseStatus {
        private LicenseStatus() {
        }

        public synchronized ArtNetLicenseManager getInstance() {
            if (instance == null) {
                instance = new ArtNetLicenseManager();
            }
            return instance;
        }
    }

    /**
     * True only once Art-Net has been bought.
     */
    public boolean isArtNetUnlocked() {
        return purchased;
    }

    public boolean isPurchaseRequired() {
        return !purchased;
    }

    /**
     * Asks the store for the purchase. Without billing there is no answer but "not bought", so no
     * device is handed to the listener.
     */
    public void checkLicense(Activity activity, VirtualDeviceListener listener) {
    }

    /**
     * For tests only: marks Art-Net as bought or not.
     */
    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
    }
}

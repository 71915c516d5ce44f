/*
 * Asks the signed-in user, once per device serial number, whether a connected device that the
 * server reports as unregistered should be registered to their account, and reports the outcome in
 * a dialog. Setting a device with a different UID, or calling recheckRegistration, runs
 * checkRegistration, which filters on interface support, a known user name and the stored set of
 * already-asked serials before querying the server. A successful query records the serial in
 * default preferences. An unregistered result opens a Yes/No dialog held in the dialog field, and
 * Yes sends a move request whose result picks the success or failure dialog.
 */
package app.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.support.DeviceNames;
import app.support.PreferencesHelper;

import app.callback.ResponseCallback;

import com.gartaro.djapp.R;
import com.gartaro.djapp.core.user.UserManager;
import com.gartaro.djapp.core.user.responses.DeviceRegisteredResponse;
import com.gartaro.djapp.core.user.responses.GenericResponse;
import com.gartaro.xhl.XHL_Device;
import com.gartaro.xhl.XHL_Interface;

import kotlin.collections.SetsKt;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import account.UserAccount;

public final class DeviceRegistrationPrompt {

    /**
     * Current device; replaced only through setDevice, and only when its UID differs from the new
     * value's.
     */
    private XHL_Device device;

    private final Context context;

    private final UserManager userManager;

    /**
     * The open registration question, or null; a new question is shown only while this is null,
     * and dismissDialogAndMove clears it.
     */
    private Dialog dialog;

    /**
     * Copies the stored set before adding, since the set returned by getStringSet must not be
     * modified in place; if the lookup yields null, nothing is written.
     */
    private final void rememberAskedSerial(String connectedDeviceSerialNumber, SharedPreferences prefs) {
        Set<String> oldAsked = prefs.getStringSet("asked_device_serial_numbers", SetsKt.emptySet());
        if (oldAsked != null) {
            Set<String> mutSet = new HashSet<>(oldAsked);
            mutSet.add(connectedDeviceSerialNumber);
            prefs.edit().putStringSet("asked_device_serial_numbers", mutSet).apply();
        }
    }

    /**
     * Returns without prompting unless the device has a serial number, supports the XHL_IT_Sushi
     * interface, a current user with a user name exists, and that serial is not yet in the asked
     * set; only then is the server queried.
     */
    private final void checkRegistration() {
        Context ctx = this.context;
        String connectedDeviceSerialNumber = DeviceNames.getSerialNumber(this.device);
        if (connectedDeviceSerialNumber == null) {
            return;
        }
        String userName;
        if (this.device != null && this.device.isInterfaceSupported(XHL_Interface.InterfaceType.XHL_IT_Sushi)) {
            if (this.userManager == null) {
                userName = null;
            } else {
                UserAccount userInfo = this.userManager.getCurrentUser();
                userName = userInfo != null ? userInfo.getUserName() : null;
            }
            if (userName != null) {
                SharedPreferences prefs = PreferencesHelper.instance.getDefaultPreferences(ctx);
                Set<String> asked = prefs.getStringSet("asked_device_serial_numbers", SetsKt.emptySet());
                // Each device serial number is asked about only once.
                if (asked == null || !asked.contains(connectedDeviceSerialNumber)) {
                    promptForRegistration(connectedDeviceSerialNumber, userName, prefs);
                }
            }
        }
    }

    private final void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(builder.getContext().getString(R.string.device_registration));
        builder.setMessage(builder.getContext().getString(R.string.device_registration_successful_message));
        builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> dismissSuccess(dialogInterface, i));
        builder.show();
    }

    private final void showFailureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(builder.getContext().getString(R.string.device_registration));
        builder.setMessage(builder.getContext().getString(R.string.device_registration_unsuccessful_message));
        builder.setPositiveButton(R.string.Dismiss, (dialogInterface, i) -> dismissFailure(dialogInterface, i));
        builder.show();
    }

    /**
     * Closes and forgets the open question so a later one can appear; a non-null serial (the Yes
     * answer) also sends the move request, while null (the No answer) only closes the dialog.
     */
    private final void dismissDialogAndMove(String connectedDeviceSerialNumber) {
        if (this.dialog != null) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.dialog = null;
        }
        if (connectedDeviceSerialNumber != null) {
            moveUnregisteredDevice(connectedDeviceSerialNumber);
        }
    }

    public final void setDevice(XHL_Device value) {
        // Objects.equals treats two null UIDs as equal, so clearing an already empty device, or
        // setting a device with the same UID, skips the check; recheckRegistration forces one.
        if (!Objects.equals((null == value) ? null : value.getUID(), (null == this.device) ? null : this.device.getUID())) {
            this.device = value;
            checkRegistration();
        }
    }

    public DeviceRegistrationPrompt(Context context, UserManager userManager) {
        this.context = context;
        this.userManager = userManager;
    }

    private final void promptForRegistration(String connectedDeviceSerialNumber, String userName, SharedPreferences prefs) {
        if (this.userManager != null) {
            this.userManager.getDeviceIsRegistered(connectedDeviceSerialNumber, new ResponseCallback<DeviceRegisteredResponse>() {
                // Nothing is remembered on error, so the check runs again later.
                @Override
                public void onError(String errorCode, String errorMessage) {
                }

                @Override
                public void onFailure(String errorMessage) {
                }

                @Override
                public void onSuccess(DeviceRegisteredResponse deviceRegisteredResponse) {
                    // Recorded before the answer is examined, so a serial that is already
                    // registered is never queried again, and one that is declined is not asked
                    // about again either.
                    DeviceRegistrationPrompt.this.rememberAskedSerial(connectedDeviceSerialNumber, prefs);
                    // Only one question dialog exists at a time; a second unregistered result
                    // while one is open shows nothing.
                    if (!deviceRegisteredResponse.isRegistered() &&
                            DeviceRegistrationPrompt.this.dialog == null) {
                        DeviceRegistrationPrompt deviceRegistrationPrompt = DeviceRegistrationPrompt.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(deviceRegistrationPrompt.context);
                        builder.setTitle(builder.getContext().getString(R.string.device_registration));
                        // The message is formatted with the device display name, the serial number
                        // and the user name, in that order.
                        builder.setMessage(builder.getContext().getString(R.string.device_registration_message, new Object[] {DeviceNames.getDisplayName(deviceRegistrationPrompt.device), connectedDeviceSerialNumber, userName}));
                        builder.setPositiveButton(R.string.Yes, (dialogInterface, i) -> confirmRegistration(deviceRegistrationPrompt, connectedDeviceSerialNumber, dialogInterface, i));
                        builder.setNegativeButton(R.string.No, (dialogInterface, i) -> declineRegistration(deviceRegistrationPrompt, dialogInterface, i));
                        // Not cancelable, so the dialog closes only through Yes or No, and both of
                        // those clear the dialog field.
                        builder.setCancelable(false);
                        deviceRegistrationPrompt.dialog = builder.show();
                    }
                }

                private void confirmRegistration(DeviceRegistrationPrompt prompt, String serialNumber, DialogInterface dialogInterface, int i) {
                    prompt.dismissDialogAndMove(serialNumber);
                }

                private void declineRegistration(DeviceRegistrationPrompt prompt, DialogInterface dialogInterface, int i) {
                    prompt.dismissDialogAndMove(null);
                }
            });
        }
    }

    private static final void dismissSuccess(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private static final void dismissFailure(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private final void moveUnregisteredDevice(String connectedDeviceSerialNumber) {
        if (this.userManager != null) {
            // Every outcome ends in exactly one dialog: onError and onFailure show the failure
            // dialog, and onSuccess chooses between the two.
            this.userManager.moveUnregisteredDevice(connectedDeviceSerialNumber, new ResponseCallback<GenericResponse>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    DeviceRegistrationPrompt.this.showFailureDialog();
                }

                @Override
                public void onFailure(String errorMessage) {
                    DeviceRegistrationPrompt.this.showFailureDialog();
                }

                @Override
                public void onSuccess(GenericResponse result) {
                    // A response counts as success only when its error list is empty; any listed
                    // error shows the failure dialog instead.
                    if (result.getErrors().isEmpty()) {
                        DeviceRegistrationPrompt.this.showSuccessDialog();
                    } else {
                        DeviceRegistrationPrompt.this.showFailureDialog();
                    }
                }
            });
        }
    }

    /**
     * Runs the same checks for the current device, even when its UID has not changed.
     */
    public final void recheckRegistration() {
        checkRegistration();
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }
}

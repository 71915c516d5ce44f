/*
 * Shows a non-cancelable dialog for entering an Art-Net device's name, address, mask and port,
 * either empty or prefilled from a device passed in the arguments. onCreateView binds the views,
 * reads the device and update flag from the arguments, prefills and wires the fields, and applies
 * a rounded background. The dialog watches all four fields and enables the positive button only
 * while their contents validate. Confirming dismisses the dialog and removes the old device
 * through the listener when one was given. It then creates and saves a new device from the field
 * text and reports it to the listener.
 */
package com.gartaro.djapp.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartaro.djapp.R;

import app.alratro.ArtNetDevice;
import network.NetworkKeyListeners;
import network.ValidationPatterns;

import ui.RoundedBackgroundDrawable;

public class CreateVirtualArtNetDeviceDialog
extends DialogFragment
implements TextWatcher {

    /**
     * These argument keys are written by newInstanceForDevice and read back in onCreateView, so
     * both sides must use the same strings.
     */
    private static String virtualDeviceKey = "VIRTUAL_DEVICE_KEY";
    private static String updateKey = "IS_UPDATE_KEY";

    public static String TAG = CreateVirtualArtNetDeviceDialog.class.getName();

    @BindView(R.id.create_artnet_device_dialog_fragment_btn_positive)
    Button btnPositive;

    @BindView(R.id.create_artnet_device_dialog_fragment_et_address)
    EditText ipAddressField;

    @BindView(R.id.create_artnet_device_dialog_ll_container)
    LinearLayout llContainer;

    @BindView(R.id.create_artnet_device_dialog_fragment_et_name)
    EditText nameField;

    @BindView(R.id.create_artnet_device_dialog_fragment_et_mask)
    EditText networkMaskField;

    @BindView(R.id.create_artnet_device_dialog_fragment_et_port)
    EditText networkPortField;

    @BindView(R.id.create_artnet_device_dialog_fragment_tv_title)
    TextView tvTitle;

    /**
     * Set only from the arguments. When true, populateFields relabels the positive button with the
     * modify text.
     */
    private boolean isUpdate;

    private VirtualDeviceListener listener;
    private
    ArtNetDevice device;

    /**
     * Public interface for device management.
     *
     */
    public interface VirtualDeviceListener {
        public void onDeviceCreated(ArtNetDevice device);
        public void onDeviceRemoved(ArtNetDevice device);
    }

    /**
     * Before Jelly Bean, View.setBackground does not exist, so the older setBackgroundDrawable
     * call is used. Both branches install the same rounded drawable, built from the decoded app
     * background bitmap.
     */
    private void applyBackground() {
        Bitmap bd = BitmapFactory.decodeResource(getResources(), R.drawable.background_app);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bd);
        int targetApiLevel = Build.VERSION.SDK_INT;
        if (targetApiLevel < Build.VERSION_CODES.JELLY_BEAN) {
            llContainer.setBackgroundDrawable(new RoundedBackgroundDrawable(bitmapDrawable.getBitmap(), 10.0F));
        }
        else {
            llContainer.setBackground(new RoundedBackgroundDrawable(bitmapDrawable.getBitmap(), 10.0F));
        };
    }

    /**
     * Convenience method for creating a new instance of this class.
     *
     * @return  new instance of the CreateVirtualArtNetDeviceDialog.
     */
    public static CreateVirtualArtNetDeviceDialog newInstanceForDevice(ArtNetDevice device, boolean update) {
        CreateVirtualArtNetDeviceDialog dialogFragment = new CreateVirtualArtNetDeviceDialog();
        // Arguments go in a Bundle so the platform can hand them back if the fragment is
        // recreated. The device is stored as a Parcelable, and a missing update flag reads back as
        // false.
        Bundle args = new Bundle();
        args.putParcelable(virtualDeviceKey, device);
        args.putBoolean(updateKey, update);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Fills views with data.
     *
     * Sets key listeners and text change listeners.
     */
    private void populateFields() {
        // Only non-null properties are copied into the fields. An existing device enables the
        // positive button straight away, without running the validation in afterTextChanged.
        if (device != null) {
            if (device.getName() != null) {
                nameField.setText(device.getName());
            }
            if (device.getIpAddress() != null) {
                ipAddressField.setText(device.getIpAddress());
            }
            if (device.getNetworkMask() != null) {
                networkMaskField.setText(device.getNetworkMask());
            }
            if (device.getUniverses() != null) {
                networkPortField.setText(device.getUniverses());
            }
            btnPositive.setEnabled(true);
        }

        // The address key listener limits which characters the address and mask fields accept.
        ipAddressField.setKeyListener(NetworkKeyListeners.createAddressKeyListener());
        networkMaskField.setKeyListener(NetworkKeyListeners.createAddressKeyListener());

        // Watchers are added after the prefill, so the setText calls above do not trigger
        // afterTextChanged and cannot disable the button for a loaded device.
        nameField.addTextChangedListener(this);
        ipAddressField.addTextChangedListener(this);
        networkMaskField.addTextChangedListener(this);
        networkPortField.addTextChangedListener(this);

        if (isUpdate) {
            btnPositive.setText(getString(R.string.menu_action_modify));
        }

    }

    /**
     * TextWatcher interface delegate.
     *
     * Observes change on device fields, then verifies the set of properties given for its validity and then enables/disables the positive button accordingly
     *
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Make sure that edited field is one of the fields in dialog
        if (nameField != null && editable == nameField.getText() ||
                ipAddressField != null && editable == ipAddressField.getText() ||
                networkMaskField != null && editable == networkMaskField.getText() ||
                networkPortField != null && editable == networkPortField.getText()) {

            // Verify fields and set button enable state
            if (ValidationPatterns.NAME_PATTERN.matcher(nameField.getText()).matches() &&
                    ValidationPatterns.ADDRESS_PATTERN.matcher(ipAddressField.getText()).matches() &&
                    ValidationPatterns.ADDRESS_PATTERN.matcher(networkMaskField.getText()).matches() &&
                    !networkPortField.getText().toString().equals("")) {
                // Each field's Editable is compared by identity to tell whether the change came
                // from one of the four watched fields. The button is enabled only when the name
                // matches NAME_PATTERN, the address and mask both match ADDRESS_PATTERN, and the
                // port is non-empty. For example, clearing the port disables it whatever the other
                // fields hold.
                btnPositive.setEnabled(true);
            } else {
                btnPositive.setEnabled(false);
            }
        } else {
            // An Editable that is none of the four fields' own also disables the button.
            btnPositive.setEnabled(false);
        }

    }

    /**
     * TextWatcher interface delegate.
     *
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * TextWatcher interface delegate.
     *
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Configures dialog window without a title and with a transparent background.
     *
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which happens
        // after this method returns. The transparent decor view lets the corners of the rounded
        // background from applyBackground show through.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        }
        return dialog;
    }

    /**
     * Layout instantiation.
     *
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        View view = inflater.inflate(R.layout.dialog_virtual_device_view, container, false);
        ButterKnife.bind(this, view);

        // Back presses and outside touches do not close the dialog; only the two buttons dismiss
        // it.
        setCancelable(false);
        // device and isUpdate must be read here, before populateFields uses them. Without the
        // device key they keep their defaults of null and false.
        if (getArguments() != null && getArguments().containsKey(virtualDeviceKey)) {
            device = getArguments().getParcelable(virtualDeviceKey);
            isUpdate = getArguments().getBoolean(updateKey, false);
        }

        // The title uses the create text in both create and update mode.
        String title = getString(R.string.alert_create_virtual_artnet_device);
        tvTitle.setText(title);

        populateFields();
        applyBackground();
        return view;
    }

    /**
     * Sets a device listener callback.
     *
     * @param l device listener object.
     */
    public void setListener(VirtualDeviceListener l){
        listener = l;
    }

    /**
     * Positive button selection handler.
     */
    @OnClick
    public void onPositiveButtonClicked(){
        // An edit is carried out as a replacement: the old device is reported as removed and
        // deleted, then a fresh device is created from the field text.
        dismiss();

        if (device != null) {
            if (listener != null) {
                listener.onDeviceRemoved(device);
                device.removeDevice();
            }
        }

        ArtNetDevice newDevice = ArtNetDevice.create(nameField.getText().toString(), ipAddressField.getText().toString(), networkMaskField.getText().toString(), networkPortField.getText().toString());
        // saveAll runs after create, so the new device is part of what is saved.
        ArtNetDevice.saveAll();

        // setListener must have been called before the button is pressed, because this
        // notification uses listener without a null check.
        listener.onDeviceCreated(newDevice);
    }

    @OnClick
    public void onNegativeButtonClicked(){
        // Only dismisses; no listener is called and no device is changed.
        dismiss();
    }
}

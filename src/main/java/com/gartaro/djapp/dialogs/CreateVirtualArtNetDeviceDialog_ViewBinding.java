/*
 * Binds the virtual Art-Net device dialog's container, title, four entry fields and positive
 * button from an inflated layout, and routes both button clicks to the dialog's handlers. The
 * button views are kept so unbind can remove their listeners. After unbind, every bound field on
 * the dialog is null, and a second call throws.
 */
package com.gartaro.djapp.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.gartaro.djapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateVirtualArtNetDeviceDialog_ViewBinding implements Unbinder {
  private CreateVirtualArtNetDeviceDialog target;

  private View positiveButtonView;

  private View negativeButtonView;

  public CreateVirtualArtNetDeviceDialog_ViewBinding(final CreateVirtualArtNetDeviceDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // another type, so the layout must contain every one of these ids.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.create_artnet_device_dialog_ll_container, "field 'llContainer'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.create_artnet_device_dialog_fragment_tv_title, "field 'tvTitle'", TextView.class);
    target.nameField = Utils.findRequiredViewAsType(source, R.id.create_artnet_device_dialog_fragment_et_name, "field 'nameField'", EditText.class);
    target.ipAddressField = Utils.findRequiredViewAsType(source, R.id.create_artnet_device_dialog_fragment_et_address, "field 'ipAddressField'", EditText.class);
    target.networkMaskField = Utils.findRequiredViewAsType(source, R.id.create_artnet_device_dialog_fragment_et_mask, "field 'networkMaskField'", EditText.class);
    target.networkPortField = Utils.findRequiredViewAsType(source, R.id.create_artnet_device_dialog_fragment_et_port, "field 'networkPortField'", EditText.class);
    // The positive button serves as both field and click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.create_artnet_device_dialog_fragment_btn_positive, "field 'btnPositive' and method 'onPositiveButtonClicked'");
    target.btnPositive = Utils.castView(view, R.id.create_artnet_device_dialog_fragment_btn_positive, "field 'btnPositive'", Button.class);
    positiveButtonView = view;
    // The debouncing listener ignores repeat clicks until the main thread re-enables clicks. A
    // double tap therefore confirms once, which matters because confirming creates and saves a
    // device.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_artnet_device_dialog_fragment_btn_negative, "method 'onNegativeButtonClicked'");
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateVirtualArtNetDeviceDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvTitle = null;
    target.nameField = null;
    target.ipAddressField = null;
    target.networkMaskField = null;
    target.networkPortField = null;
    target.btnPositive = null;

    // Detaching the listeners keeps the buttons from holding a reference to the dialog after
    // unbind.
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
  }
}

/*
 * Fills a BaseDialogFragment's view fields from the inflated layout and connects its two buttons.
 * The constructor looks up each view by id, casts it to the field's type, and gives each button a
 * debounced click listener that calls the matching handler. unbind sets those fields to null,
 * removes both listeners and drops the target. A second unbind throws IllegalStateException.
 */
package com.gartaro.djapp.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.djapp.R;

public class BaseDialogFragment_ViewBinding implements Unbinder {
  private BaseDialogFragment target;

  private View btnPositiveView;
  private View btnNegativeView;

  public BaseDialogFragment_ViewBinding(final BaseDialogFragment target, View source) {
    this.target = target;

    // These lookups fail with the quoted description when the id is missing from the layout or the
    // view has another type, so a mismatch between layout and fields shows up here.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.base_dialog_ll_container, "field 'llContainer'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.base_dialog_fragment_tv_title, "field 'tvTitle'", TextView.class);
    target.etBaseDialog = Utils.findRequiredViewAsType(source, R.id.base_dialog_fragment_et, "field 'etBaseDialog'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.base_dialog_fragment_btn_positive, "field 'btnPositive' and method 'onBtnPositiveClicked'");
    target.btnPositive = Utils.castView(view, R.id.base_dialog_fragment_btn_positive, "field 'btnPositive'", Button.class);
    btnPositiveView = view;
    // DebouncingOnClickListener ignores a click that follows the previous one too quickly, so a
    // fast double tap calls onBtnPositiveClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPositiveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.base_dialog_fragment_btn_negative, "field 'btnNegative' and method 'onBtnNegativeClicked'");
    target.btnNegative = Utils.castView(view, R.id.base_dialog_fragment_btn_negative, "field 'btnNegative'", Button.class);
    btnNegativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNegativeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.llContainer = null;
    target.tvTitle = null;
    target.etBaseDialog = null;
    target.btnPositive = null;
    target.btnNegative = null;

    // Removing the listeners means the buttons no longer reach the fragment through the anonymous
    // listener classes.
    btnPositiveView.setOnClickListener(null);
    btnPositiveView = null;
    btnNegativeView.setOnClickListener(null);
    btnNegativeView = null;
  }
}

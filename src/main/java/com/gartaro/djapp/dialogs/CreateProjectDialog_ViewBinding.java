/*
 * Looks up the project-creation dialog's views in an inflated layout, assigns them to the dialog's
 * fields, and routes the two button clicks to the dialog's handler methods. The constructor does
 * all binding at once and keeps both button views, so that unbind can later detach their click
 * listeners. unbind nulls every assigned field and may run only once per binding.
 */
package com.gartaro.djapp.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.gartaro.djapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateProjectDialog_ViewBinding implements Unbinder {
  private CreateProjectDialog target;

  private View positiveButtonView;

  private View negativeButtonView;

  public CreateProjectDialog_ViewBinding(final CreateProjectDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the quoted field or method when
    // the id is missing from source or the view has another type. A layout change therefore shows
    // up at bind time rather than as a null later.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.create_project_dialog_container, "field 'llContainer'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.create_project_dialog_tv_title, "field 'tvTitle'", TextView.class);
    target.etProjectName = Utils.findRequiredViewAsType(source, R.id.create_project_dialog_et_project_name, "field 'etProjectName'", EditText.class);
    target.scKeepPresets = Utils.findRequiredViewAsType(source, R.id.create_project_dialog_sc_keep_preset, "field 'scKeepPresets'", SwitchCompat.class);
    target.scKeepFixtures = Utils.findRequiredViewAsType(source, R.id.create_project_dialog_sc_keep_fixtures, "field 'scKeepFixtures'", SwitchCompat.class);
    // The positive button is both a field and a click target, so it is found once, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.create_project_dialog_et_btn_positive, "field 'btnPositive' and method 'onPositiveButtonClicked'");
    target.btnPositive = Utils.castView(view, R.id.create_project_dialog_et_btn_positive, "field 'btnPositive'", Button.class);
    positiveButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_project_dialog_et_btn_negative, "method 'onNegativeButtonClicked'");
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
    CreateProjectDialog target = this.target;
    // A second call fails here because the first call already cleared target. Removing the
    // listeners below stops the buttons from holding a reference to the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.tvTitle = null;
    target.etProjectName = null;
    target.scKeepPresets = null;
    target.scKeepFixtures = null;
    target.btnPositive = null;

    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
  }
}

/*
 * Binds the list dialog's recycler view, fast scroller and search view from an inflated layout.
 * unbind nulls those three fields and throws if called a second time.
 */
package com.gartaro.djapp.dialogs;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.gartaro.djapp.R;
import com.viethoa.RecyclerViewFastScroller;

import butterknife.internal.Utils;

public class DialogListFragment_ViewBinding implements Unbinder {
  private DialogListFragment target;

  public DialogListFragment_ViewBinding(DialogListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view has another
    // type.
    target.rvDialogList = Utils.findRequiredViewAsType(source, R.id.dialog_list_rv, "field 'rvDialogList'", RecyclerView.class);
    target.rvFastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'rvFastScroller'", RecyclerViewFastScroller.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    DialogListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDialogList = null;
    target.rvFastScroller = null;
    target.searchView = null;
  }
}

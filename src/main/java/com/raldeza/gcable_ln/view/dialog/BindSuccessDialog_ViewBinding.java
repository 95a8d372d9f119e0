/*
 * Connects the commit view of a BindSuccessDialog's layout to the dialog's onClick, and removes
 * that connection on unbind. The constructor must run on the inflated view before clicks arrive.
 */
package com.raldeza.gcable_ln.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class BindSuccessDialog_ViewBinding implements Unbinder {
  private BindSuccessDialog target;

  private View commitView;

  public BindSuccessDialog_ViewBinding(BindSuccessDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no commit view, and its message names onClick.
    view = Utils.findRequiredView(source, R.id.commit, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind is rejected because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}

/*
 * Connects a LaunchActivity to its retry and switch-network buttons. The constructor finds both
 * views, stores them as Button fields on the activity, and sends clicks on either one to the
 * activity's single onClick through a debouncing listener. The binding keeps its own references to
 * both views so that unbind can clear the listeners and the activity fields, and unbind may run
 * only once.
 */
package com.raldeza.gcable_ln;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  private View btnRetryView;

  private View btnSwitchNetView;

  public LaunchActivity_ViewBinding(LaunchActivity target) {
    // Uses the window's decor view as the root, so both ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_net, "field 'btnSwitchNet' and method 'onClick'");
    target.btnSwitchNet = Utils.castView(view, R.id.btn_switch_net, "field 'btnSwitchNet'", Button.class);
    btnSwitchNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    // A second unbind throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRetry = null;
    target.btnSwitchNet = null;

    // Listeners are removed before the view references are dropped, so neither button can still
    // call back into the released activity.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
    btnSwitchNetView.setOnClickListener(null);
    btnSwitchNetView = null;
  }
}

/*
 * Wires SettingFragment to its layout: the constructor fills mMainBindStateTv and sends clicks on
 * the scan row to target.onClick through a debouncing listener, and unbind clears that field and
 * the listener so the fragment no longer holds the views.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View settingScanRlView;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.mMainBindStateTv = Utils.findRequiredViewAsType(source, R.id.setting_bind_state_tv, "field 'mMainBindStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_scan_rl, "method 'onClick'");
    settingScanRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainBindStateTv = null;

    settingScanRlView.setOnClickListener(null);
    settingScanRlView = null;
  }
}

/*
 * Binds the current-environment text into EnvironmentChangeDialogFragment and routes taps on the
 * cancel, inside and outside views to its one onClick. The tapped view is passed along so the
 * fragment can switch on its id. Each view is kept in a field so unbind can detach its listener.
 * unbind also nulls the text field and throws on a second call.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class EnvironmentChangeDialogFragment_ViewBinding implements Unbinder {
  private EnvironmentChangeDialogFragment target;

  private View cancelTvView;

  private View insideTvView;

  private View outsideTvView;

  public EnvironmentChangeDialogFragment_ViewBinding(final EnvironmentChangeDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mCurrentEnvironmentTv = Utils.findRequiredViewAsType(source, R.id.current_environment_tv, "field 'mCurrentEnvironmentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'onClick'");
    cancelTvView = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same local is reused for each lookup; only the saved field keeps the reference for
    // unbind.
    view = Utils.findRequiredView(source, R.id.inside_tv, "method 'onClick'");
    insideTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.outside_tv, "method 'onClick'");
    outsideTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EnvironmentChangeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentEnvironmentTv = null;

    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    insideTvView.setOnClickListener(null);
    insideTvView = null;
    outsideTvView.setOnClickListener(null);
    outsideTvView = null;
  }
}

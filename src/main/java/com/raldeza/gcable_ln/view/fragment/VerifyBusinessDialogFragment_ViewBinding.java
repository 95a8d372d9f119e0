/*
 * Binds a VerifyBusinessDialogFragment's EditText and ProgressBar fields from its inflated view
 * and forwards clicks on the commit view to the fragment's onClick. unbind undoes this and can run
 * only once per binding.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class VerifyBusinessDialogFragment_ViewBinding implements Unbinder {
  private VerifyBusinessDialogFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View commitView;

  public VerifyBusinessDialogFragment_ViewBinding(final VerifyBusinessDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.mBusinessNoEt = Utils.findRequiredViewAsType(source, R.id.download_failed_tv, "field 'mBusinessNoEt'", EditText.class);
    target.mLoadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'mLoadingPb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.commit, "method 'onClick'");
    commitView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyBusinessDialogFragment target = this.target;
    // The target is nulled just below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBusinessNoEt = null;
    target.mLoadingPb = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}

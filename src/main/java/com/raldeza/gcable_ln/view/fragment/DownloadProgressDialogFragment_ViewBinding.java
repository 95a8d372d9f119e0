/*
 * Binds the failed text, progress text and progress bar of the download layout into
 * DownloadProgressDialogFragment's fields, and routes taps on the close view to its onClick. The
 * constructor must run on the inflated view before the fragment reads those fields. unbind nulls
 * the fields and detaches the listener, and a second unbind throws.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class DownloadProgressDialogFragment_ViewBinding implements Unbinder {
  private DownloadProgressDialogFragment target;

  private View downloadCloseTvView;

  public DownloadProgressDialogFragment_ViewBinding(
      final DownloadProgressDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has another type, and the message names the
    // field it was meant for.
    target.mDownloadFailedTv = Utils.findRequiredViewAsType(source, R.id.download_failed_tv, "field 'mDownloadFailedTv'", TextView.class);
    target.mDownloadProgressTv = Utils.findRequiredViewAsType(source, R.id.download_progress_tv, "field 'mDownloadProgressTv'", TextView.class);
    target.mDownloadProgressPb = Utils.findRequiredViewAsType(source, R.id.download_progress_pb, "field 'mDownloadProgressPb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.download_close_tv, "method 'onClick'");
    downloadCloseTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is cleared, so the fragment's view fields can
    // still be nulled afterwards.
    DownloadProgressDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadFailedTv = null;
    target.mDownloadProgressTv = null;
    target.mDownloadProgressPb = null;

    downloadCloseTvView.setOnClickListener(null);
    downloadCloseTvView = null;
  }
}

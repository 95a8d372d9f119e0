/*
 * Connects UpgradeDialogFragment's seven view fields to the layout and sends clicks on the upgrade
 * button to its onClick. The constructor looks each view up by id and fails if one is missing or
 * of the wrong type; unbind nulls all seven fields and removes the click listener so the fragment
 * no longer holds views.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class UpgradeDialogFragment_ViewBinding implements Unbinder {
  private UpgradeDialogFragment target;

  private View upgradeNowTvView;

  public UpgradeDialogFragment_ViewBinding(final UpgradeDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mDownloadFailedTv = Utils.findRequiredViewAsType(source, R.id.download_failed_tv, "field 'mDownloadFailedTv'", TextView.class);
    target.mUpgradeProgressTv = Utils.findRequiredViewAsType(source, R.id.upgrade_progress_tv, "field 'mUpgradeProgressTv'", TextView.class);
    target.mUpgradeProgressPb = Utils.findRequiredViewAsType(source, R.id.upgrade_progress_pb, "field 'mUpgradeProgressPb'", ProgressBar.class);
    target.mUpgradeVersionTv = Utils.findRequiredViewAsType(source, R.id.upgrade_version_tv, "field 'mUpgradeVersionTv'", TextView.class);
    target.mUpgradeContentTv = Utils.findRequiredViewAsType(source, R.id.upgrade_content_tv, "field 'mUpgradeContentTv'", TextView.class);
    // upgrade_now_tv is both a field and a click target, so it is looked up once, cast for the
    // field, and the raw view kept so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.upgrade_now_tv, "field 'mUpgradeNowTv' and method 'onClick'");
    target.mUpgradeNowTv = Utils.castView(view, R.id.upgrade_now_tv, "field 'mUpgradeNowTv'", TextView.class);
    upgradeNowTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing listener drops rapid repeat clicks, so one tap reaches onClick once.
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUpgradeMessageLl = Utils.findRequiredViewAsType(source, R.id.upgrade_message_ll, "field 'mUpgradeMessageLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UpgradeDialogFragment target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadFailedTv = null;
    target.mUpgradeProgressTv = null;
    target.mUpgradeProgressPb = null;
    target.mUpgradeVersionTv = null;
    target.mUpgradeContentTv = null;
    target.mUpgradeNowTv = null;
    target.mUpgradeMessageLl = null;

    upgradeNowTvView.setOnClickListener(null);
    upgradeNowTvView = null;
  }
}

/*
 * Binds MainActivity in ButterKnife style. The two-argument constructor writes the found views
 * into the activity's fields and puts debounced click listeners on five views, and unbind undoes
 * all of it. The one-argument form searches the window's decor view, so it can only work after the
 * layout has been set. The five clicked views are held here only so unbind can detach their
 * listeners. unbind works once, and a second call throws.
 */
package com.raldeza.gcable_ln;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;

/**
 * Unbinder for MainActivity. It looks up the banner, the state lines and the log area, and sends
 * clicks on the five action views to target.onClick.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as used up.
   */
  private MainActivity target;

  private View mainAdverTvView;

  private View mainReplenishTvView;

  private View settingScanRlView;

  private View mainEnvironmentTvView;

  private View rlLogView;

  /**
   * Searching the decor view means setContentView must already have run, or the required lookups
   * fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted string names the field in that error.
    target.mMainBannerB = Utils.findRequiredViewAsType(source, R.id.main_banner_b, "field 'mMainBannerB'", Banner.class);
    target.mMainBindStateTv = Utils.findRequiredViewAsType(source, R.id.setting_bind_state_tv, "field 'mMainBindStateTv'", TextView.class);
    target.mMainBindCodeTv = Utils.findRequiredViewAsType(source, R.id.setting_bind_code_tv, "field 'mMainBindCodeTv'", TextView.class);
    target.mNetworkStateTv = Utils.findRequiredViewAsType(source, R.id.setting_network_state_tv, "field 'mNetworkStateTv'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // rlLog is both a field and a click source, so it is found as a plain View first and then cast
    // to RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rlLog, "field 'rlLog' and method 'onClick'");
    target.rlLog = Utils.castView(view, R.id.rlLog, "field 'rlLog'", RelativeLayout.class);
    rlLogView = view;
    // All five listeners forward to the same target.onClick, which has to tell the sources apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining four views are click sources only, so no activity field receives them.
    view = Utils.findRequiredView(source, R.id.main_adver_tv, "method 'onClick'");
    mainAdverTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_replenish_tv, "method 'onClick'");
    mainReplenishTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_scan_rl, "method 'onClick'");
    settingScanRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_environment_tv, "method 'onClick'");
    mainEnvironmentTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind nulls target, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainBannerB = null;
    target.mMainBindStateTv = null;
    target.mMainBindCodeTv = null;
    target.mNetworkStateTv = null;
    target.tvVersion = null;
    target.rlLog = null;

    // Removing the listeners drops the views' references to the activity, which the anonymous
    // listeners capture.
    rlLogView.setOnClickListener(null);
    rlLogView = null;
    mainAdverTvView.setOnClickListener(null);
    mainAdverTvView = null;
    mainReplenishTvView.setOnClickListener(null);
    mainReplenishTvView = null;
    settingScanRlView.setOnClickListener(null);
    settingScanRlView = null;
    mainEnvironmentTvView.setOnClickListener(null);
    mainEnvironmentTvView = null;
  }
}

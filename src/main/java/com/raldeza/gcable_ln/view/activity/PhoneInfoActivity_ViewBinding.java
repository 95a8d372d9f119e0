/*
 * Connects PhoneInfoActivity to its layout. The constructor looks up each view by id, stores it in
 * the activity's fields, and gives the six photo tiles and the finish view click listeners that
 * all forward to the activity's onClick. The clickable views are also kept here, so unbind can
 * detach their listeners and null the activity's fields; after that, the binding cannot be used
 * again.
 */
package com.raldeza.gcable_ln.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class PhoneInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private PhoneInfoActivity target;

  /**
   * These click-target references are held only so that unbind can remove their listeners.
   */
  private View picFrontRlView;
  private View picReverseSideRlView;
  private View rlCertificateView;
  private View rlProtocolView;
  private View rlApprovalView;
  private View rlOtherView;
  /**
   * The finish view has no field in the activity, so this is the only reference to it.
   */
  private View infoClearTvView;

  /**
   * Binds against the whole window decor view, so the content view must already be set when this
   * runs, or the required lookups fail.
   */
  public PhoneInfoActivity_ViewBinding(PhoneInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneInfoActivity_ViewBinding(final PhoneInfoActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when an id is missing from the layout or its view has the wrong
    // type, using the given description in the error, so a mismatched layout fails at bind time.
    target.rvCertificate = Utils.findRequiredViewAsType(source, R.id.rvCertificate, "field 'rvCertificate'", RecyclerView.class);
    target.ivCertificate = Utils.findRequiredViewAsType(source, R.id.ivCertificate, "field 'ivCertificate'", ImageView.class);
    target.rvProtocol = Utils.findRequiredViewAsType(source, R.id.rvProtocol, "field 'rvProtocol'", RecyclerView.class);
    target.ivProtocol = Utils.findRequiredViewAsType(source, R.id.ivProtocol, "field 'ivProtocol'", ImageView.class);
    target.rvApproval = Utils.findRequiredViewAsType(source, R.id.rvApproval, "field 'rvApproval'", RecyclerView.class);
    target.ivApproval = Utils.findRequiredViewAsType(source, R.id.ivApproval, "field 'ivApproval'", ImageView.class);
    target.rvOther = Utils.findRequiredViewAsType(source, R.id.rvOther, "field 'rvOther'", RecyclerView.class);
    target.ivOther = Utils.findRequiredViewAsType(source, R.id.ivOther, "field 'ivOther'", ImageView.class);
    target.mPicFrontIv = Utils.findRequiredViewAsType(source, R.id.pic_front_iv, "field 'mPicFrontIv'", ImageView.class);
    target.mPicReverseSideIv = Utils.findRequiredViewAsType(source, R.id.pic_reverse_side_iv, "field 'mPicReverseSideIv'", ImageView.class);
    // A view that is both a field and a click target is found once, cast into its field, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.pic_front_rl, "field 'pic_front_rl' and method 'onClick'");
    target.pic_front_rl = Utils.castView(view, R.id.pic_front_rl, "field 'pic_front_rl'", RelativeLayout.class);
    picFrontRlView = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on the main
    // thread; this adds to the tile disabling the activity does in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pic_reverse_side_rl, "field 'pic_reverse_side_rl' and method 'onClick'");
    target.pic_reverse_side_rl = Utils.castView(view, R.id.pic_reverse_side_rl, "field 'pic_reverse_side_rl'", RelativeLayout.class);
    picReverseSideRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCertificate, "field 'rlCertificate' and method 'onClick'");
    target.rlCertificate = Utils.castView(view, R.id.rlCertificate, "field 'rlCertificate'", RelativeLayout.class);
    rlCertificateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlProtocol, "field 'rlProtocol' and method 'onClick'");
    target.rlProtocol = Utils.castView(view, R.id.rlProtocol, "field 'rlProtocol'", RelativeLayout.class);
    rlProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlApproval, "field 'rlApproval' and method 'onClick'");
    target.rlApproval = Utils.castView(view, R.id.rlApproval, "field 'rlApproval'", RelativeLayout.class);
    rlApprovalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlOther, "field 'rlOther' and method 'onClick'");
    target.rlOther = Utils.castView(view, R.id.rlOther, "field 'rlOther'", RelativeLayout.class);
    rlOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The finish view is bound only for its click, with no activity field to fill.
    view = Utils.findRequiredView(source, R.id.info_clear_tv, "method 'onClick'");
    infoClearTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneInfoActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCertificate = null;
    target.ivCertificate = null;
    target.rvProtocol = null;
    target.ivProtocol = null;
    target.rvApproval = null;
    target.ivApproval = null;
    target.rvOther = null;
    target.ivOther = null;
    target.mPicFrontIv = null;
    target.mPicReverseSideIv = null;
    target.pic_front_rl = null;
    target.pic_reverse_side_rl = null;
    target.rlCertificate = null;
    target.rlProtocol = null;
    target.rlApproval = null;
    target.rlOther = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, which they
    // captured through the final target parameter.
    picFrontRlView.setOnClickListener(null);
    picFrontRlView = null;
    picReverseSideRlView.setOnClickListener(null);
    picReverseSideRlView = null;
    rlCertificateView.setOnClickListener(null);
    rlCertificateView = null;
    rlProtocolView.setOnClickListener(null);
    rlProtocolView = null;
    rlApprovalView.setOnClickListener(null);
    rlApprovalView = null;
    rlOtherView.setOnClickListener(null);
    rlOtherView = null;
    infoClearTvView.setOnClickListener(null);
    infoClearTvView = null;
  }
}

/*
 * Binds PictureRepairActivity to its layout. The constructor finds each required view in source,
 * stores it in the activity's field, and sends clicks on the four category tiles and on the back
 * and commit views to target.onClick through debouncing listeners. unbind reverses this: it clears
 * the fields and detaches every listener. It may run only once per binding.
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

public class PictureRepairActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, and that null is the guard that makes a second unbind throw.
   */
  private PictureRepairActivity target;

  /**
   * These views are kept only so unbind can detach their listeners. The back and commit views have
   * no field in the activity, so these are their only references.
   */
  private View rlCertificateView;
  private View rlProtocolView;
  private View rlApprovalView;
  private View rlOtherView;
  private View pictureBackRlView;
  private View pictureCommitTvView;

  /**
   * Binds against the window's decor view, so the layout must already be set, otherwise the
   * required lookups throw.
   */
  public PictureRepairActivity_ViewBinding(PictureRepairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PictureRepairActivity_ViewBinding(final PictureRepairActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The string
    // names the field in that error message.
    target.rvCertificate = Utils.findRequiredViewAsType(source, R.id.rvCertificate, "field 'rvCertificate'", RecyclerView.class);
    target.ivCertificate = Utils.findRequiredViewAsType(source, R.id.ivCertificate, "field 'ivCertificate'", ImageView.class);
    target.rvProtocol = Utils.findRequiredViewAsType(source, R.id.rvProtocol, "field 'rvProtocol'", RecyclerView.class);
    target.ivProtocol = Utils.findRequiredViewAsType(source, R.id.ivProtocol, "field 'ivProtocol'", ImageView.class);
    target.rvApproval = Utils.findRequiredViewAsType(source, R.id.rvApproval, "field 'rvApproval'", RecyclerView.class);
    target.ivApproval = Utils.findRequiredViewAsType(source, R.id.ivApproval, "field 'ivApproval'", ImageView.class);
    target.rvOther = Utils.findRequiredViewAsType(source, R.id.rvOther, "field 'rvOther'", RecyclerView.class);
    target.ivOther = Utils.findRequiredViewAsType(source, R.id.ivOther, "field 'ivOther'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlCertificate, "field 'rlCertificate' and method 'onClick'");
    target.rlCertificate = Utils.castView(view, R.id.rlCertificate, "field 'rlCertificate'", RelativeLayout.class);
    rlCertificateView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
    // one's frame has passed, so a double tap does not call onClick twice.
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
    // The back view is bound for its click only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.picture_back_rl, "method 'onClick'");
    pictureBackRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.picture_commit_tv, "method 'onClick'");
    pictureCommitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PictureRepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the activity no longer holds views after unbinding.
    target.rvCertificate = null;
    target.ivCertificate = null;
    target.rvProtocol = null;
    target.ivProtocol = null;
    target.rvApproval = null;
    target.ivApproval = null;
    target.rvOther = null;
    target.ivOther = null;
    target.rlCertificate = null;
    target.rlProtocol = null;
    target.rlApproval = null;
    target.rlOther = null;

    // Detaching the listeners drops the views' references to the activity.
    rlCertificateView.setOnClickListener(null);
    rlCertificateView = null;
    rlProtocolView.setOnClickListener(null);
    rlProtocolView = null;
    rlApprovalView.setOnClickListener(null);
    rlApprovalView = null;
    rlOtherView.setOnClickListener(null);
    rlOtherView = null;
    pictureBackRlView.setOnClickListener(null);
    pictureBackRlView = null;
    pictureCommitTvView.setOnClickListener(null);
    pictureCommitTvView = null;
  }
}

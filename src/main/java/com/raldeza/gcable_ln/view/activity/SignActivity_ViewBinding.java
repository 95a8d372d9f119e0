/*
 * Binds SignActivity to its layout. The constructor looks up the signature pad and the done and
 * clear texts into the activity's fields, and routes clicks on done, clear and back to
 * target.onClick through debouncing listeners. unbind clears those fields and detaches all three
 * listeners. A second unbind throws.
 */
package com.raldeza.gcable_ln.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.sign.SignaturePadView;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  private View signDoneView;
  private View signClearView;
  private View signBackView;

  /**
   * Binds against the window's decor view, so the content view must be set before this runs.
   */
  public SignActivity_ViewBinding(SignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    // The pad is bound for its field only; it has no click listener.
    target.mSignaturePad = Utils.findRequiredViewAsType(source, R.id.signature_pad, "field 'mSignaturePad'", SignaturePadView.class);
    // Each of these lookups throws if the id is missing. The message string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.sign_done_tv, "field 'mSignDoneTv' and method 'onClick'");
    target.mSignDoneTv = Utils.castView(view, R.id.sign_done_tv, "field 'mSignDoneTv'", TextView.class);
    signDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_clear_tv, "field 'mSignClearTv' and method 'onClick'");
    target.mSignClearTv = Utils.castView(view, R.id.sign_clear_tv, "field 'mSignClearTv'", TextView.class);
    signClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view is bound for its click only and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.sign_back_ll, "method 'onClick'");
    signBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignActivity target = this.target;
    // target is cleared first, so a repeated call fails fast instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignaturePad = null;
    target.mSignDoneTv = null;
    target.mSignClearTv = null;

    // Detaching the listeners stops the views from keeping the activity reachable.
    signDoneView.setOnClickListener(null);
    signDoneView = null;
    signClearView.setOnClickListener(null);
    signClearView = null;
    signBackView.setOnClickListener(null);
    signBackView = null;
  }
}

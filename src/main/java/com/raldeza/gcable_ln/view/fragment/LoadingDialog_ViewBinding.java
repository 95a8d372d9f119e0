/*
 * Looks up the spinner image and hint text in the inflated LoadingDialog layout and stores them in
 * the dialog's fields. unbind nulls both fields and throws if the bindings were already cleared.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldeza.gcable_ln.R;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    // Throws, naming the field, when the view is absent or has another type.
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mLoadingHintTv = Utils.findRequiredViewAsType(source, R.id.loading_hint_tv, "field 'mLoadingHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingIv = null;
    target.mLoadingHintTv = null;
  }
}

/*
 * Shows a confirmation dialog with no title and a custom theme, built from the bind-success
 * layout. Back presses and outside taps cannot close it, so its commit button, which dismisses it,
 * is the only way out.
 */
package com.raldeza.gcable_ln.view.dialog;

import android.os.Bundle;

import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

public class BindSuccessDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Custom_Dialog);
        setCancelable(false);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_bind_success;
    }

    @Override
    protected void initView() {

    }

    @OnClick(R.id.commit)
    public void onClick() {
        dismissAllowingStateLoss();
    }

}

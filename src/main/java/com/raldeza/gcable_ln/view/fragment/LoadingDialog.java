/*
 * Shows a loading spinner that the user cannot cancel. It is an image turning with the loading
 * animation at a constant speed, with an optional hint taken from the "loading_hint" argument. The
 * animation is cleared when the view is destroyed.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

public class LoadingDialog extends BaseDialogFragment {

    @BindView(R.id.loading_iv)
    ImageView mLoadingIv;
    @BindView(R.id.loading_hint_tv)
    TextView mLoadingHintTv;

    private String hint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.Custom_Dialog);
        // Without arguments, hint stays null.
        if (getArguments() != null) {
            hint = getArguments().getString("loading_hint");
        }
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_loading_dialog;
    }

    private Animation mRotateAnim;

    @Override
    protected void initView() {
        // A null or empty hint is skipped, so the layout keeps its own text.
        if (!TextUtils.isEmpty(hint)) {
            mLoadingHintTv.setText(hint);
        }
        mRotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        // The linear interpolator keeps the turning speed even instead of easing at the ends of
        // each loop.
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mLoadingIv.startAnimation(mRotateAnim);
    }

    @Override
    public void onDestroyView() {
        // Guarded because the field is null when no view was bound.
        if (mLoadingIv != null) {
            mLoadingIv.clearAnimation();
        }
        super.onDestroyView();
    }
}

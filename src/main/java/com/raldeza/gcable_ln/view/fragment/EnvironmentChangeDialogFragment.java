/*
 * Lets the user choose between two environments stored under the "environment" preference key, and
 * shows the current one when the dialog opens. Choosing either one saves the value, closes every
 * activity in the task's affinity and ends the process, so the app has to be launched again.
 * Cancel only dismisses the dialog.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

public class EnvironmentChangeDialogFragment extends BaseDialogFragment {

    /**
     * Set in initView, so the click handlers depend on initView having run first.
     */
    PreferenceUtil mPreferenceUtil;
    @BindView(R.id.current_environment_tv)
    TextView mCurrentEnvironmentTv;

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_environment_change;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        mPreferenceUtil = new PreferenceUtil(getActivity());
        String currentEnvironment = mPreferenceUtil.getString("environment");
        // Any stored value other than "inside_environment", including no value at all, is shown as
        // the outside environment.
        if (TextUtils.equals(currentEnvironment, "inside_environment")) {
            mCurrentEnvironmentTv.setText("当前环境为：内网环境");
        } else {
            mCurrentEnvironmentTv.setText("当前环境为：外网环境");
        }
    }

    @OnClick({R.id.cancel_tv, R.id.inside_tv, R.id.outside_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv: {
                dismissAllowingStateLoss();
                break;
            }
            case R.id.inside_tv: {
                mPreferenceUtil.saveString("environment", "inside_environment");
                getActivity().finishAffinity();
                System.exit(0);
                break;
            }
            case R.id.outside_tv: {
                mPreferenceUtil.saveString("environment", "outside_environment");
                getActivity().finishAffinity();
                System.exit(0);
                break;
            }
        }
    }
}

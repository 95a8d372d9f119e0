/*
 * Base for dialog fragments: onCreateView inflates the subclass layout, binds views to it, sets
 * the presenter from TUtil.getT and runs initPresenter then initView; onDestroyView clears pending
 * Rx work and unbinds.
 */
package com.raldeza.gcable_ln.view.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raldeza.gcable_ln.model.utils.TUtil;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseDialogFragment<T extends BasePresenter> extends DialogFragment {
    protected View mRootView;
    private T mPresenter;
    Unbinder mUnBinder;
    /**
     * Requests whose answers touch the bound views; cleared with the view.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is recreated, so later calls rebind to the same
        // inflated layout.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutResource(), container, false);
        }
        mUnBinder = ButterKnife.bind(this, mRootView);
        mPresenter = TUtil.getT(this, 0);
        initPresenter();
        initView();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clear rather than dispose, so the composite still accepts work after the view is created
        // again.
        mCompositeDisposable.clear();
        mUnBinder.unbind();
    }


    protected abstract int getLayoutResource();

    protected abstract void initView();

    public abstract void initPresenter();
}

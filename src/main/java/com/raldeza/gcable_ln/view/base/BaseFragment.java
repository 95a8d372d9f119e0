package com.raldeza.gcable_ln.view.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raldeza.gcable_ln.model.utils.TUtil;
import com.raldeza.gcable_ln.view.fragment.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * BaseFragment
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {
    protected View mRootView;
    protected T mPresenter;

    Unbinder mUnBinder;
    /**
     * Requests whose answers touch the bound views or the activity; cleared with the view.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The root view is inflated only once and reused on later calls. Binding and init run on every
     * call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Releases the binding made in onCreateView, and the requests that would use it.
        mCompositeDisposable.clear();
        mUnBinder.unbind();
    }

    //获取布局id
    protected abstract int getLayoutResource();

    //用于初始化控件 设置监听
    protected abstract void initView();

    public abstract void initPresenter();

    private LoadingDialog mLoadingDialog;

    public void showLoadDialog() {
        showLoadDialog("");
    }

    /**
     * Only one loading dialog is shown at a time. A call made while one is added, its transaction
     * still pending included, does nothing.
     */
    public void showLoadDialog(String title) {
        if (mLoadingDialog != null && mLoadingDialog.getFragmentManager() != null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog();
        }
        if (mLoadingDialog != null) {
            // The dialog is added through the child fragment manager, so it is tied to this
            // fragment.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!TextUtils.isEmpty(title)) {
                Bundle bundle = new Bundle();
                bundle.putString("loading_hint", title);
                mLoadingDialog.setArguments(bundle);
            }
            ft.add(mLoadingDialog, LoadingDialog.class.getName());
            // Allowing state loss keeps the commit from throwing after the state has been saved.
            ft.commitAllowingStateLoss();
        }
    }

    public void hideLoadDialog() {
        // Also dismissed while its add is still pending, so the removal follows the add.
        if (mLoadingDialog != null && mLoadingDialog.getFragmentManager() != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        mLoadingDialog = null;
    }
}

/*
 * Base for the app's screens: onCreate makes the window full screen with immersive system bars and
 * blocks screenshots, registers the activity with XActivityManager, sets the subclass layout and
 * binds its views, then sets the presenter and calls initPresenter and initView in that order.
 * While isHideInput is true, touch dispatch hands the focused view and the event to KeyBroadUtil.
 * Rx work added to mCompositeDisposable is disposed on destroy, and one LoadingDialog at a time is
 * shown and hidden through the fragment manager.
 */
package com.raldeza.gcable_ln.view.base;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.raldeza.gcable_ln.model.utils.KeyBroadUtil;
import com.raldeza.gcable_ln.model.utils.TUtil;
import com.raldeza.gcable_ln.model.utils.XActivityManager;
import com.raldeza.gcable_ln.view.fragment.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * baseActivity
 */

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {
    public T mPresenter;
    private boolean isHideInput = true;//是否隐藏软键盘
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(options);
        super.onCreate(savedInstanceState);

        XActivityManager.addActivity(this);
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The layout must be set before ButterKnife.bind, which looks up views in it; binding and
        // the mPresenter assignment both come before initPresenter and initView, so those see the
        // bound fields and the presenter.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mPresenter = TUtil.getT(this, 0);
        initPresenter();
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // Dispose, not clear: any disposable added after this point is disposed at once
            // instead of being kept.
            mCompositeDisposable.dispose();
        }
    }

    public boolean isHideInput() {
        return isHideInput;
    }

    public void setHideInput(boolean hideInput) {
        isHideInput = hideInput;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event reaches the views first; the keyboard check runs afterwards and its result is
        // ignored, so the value returned is always super's.
        boolean handled = super.dispatchTouchEvent(ev);
        if (isHideInput) {
            KeyBroadUtil.isShouldHideInput(getCurrentFocus(), ev);
        }
        return handled;
    }

    private LoadingDialog mLoadingDialog;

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
        // When the activity is finishing no transaction is started, though the new dialog instance
        // stays in mLoadingDialog.
        if (isFinishing()) return;
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(mLoadingDialog, LoadingDialog.class.getName());
        if (!TextUtils.isEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putString("loading_hint", title);
            mLoadingDialog.setArguments(bundle);
        }
        ft.commitAllowingStateLoss();
    }

    public void showLoadDialog() {
        // An empty title skips the arguments bundle, so no hint is passed to the dialog.
        showLoadDialog("");
    }

    public void hideLoadDialog() {
        // Also dismissed while its add is still pending, so the removal follows the add; allowing
        // state loss keeps this from throwing once the state has been saved.
        if (mLoadingDialog != null && mLoadingDialog.getFragmentManager() != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
        // Cleared on every call, so the next show builds a fresh dialog.
        mLoadingDialog = null;
    }

}

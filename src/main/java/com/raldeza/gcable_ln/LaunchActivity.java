/*
 * Launch screen that checks whether the server answers before the user gets in. initView starts
 * checkServer at once, and onClick lets the user run it again or open the system wireless
 * settings. checkServer sends the ping on an IO thread and handles the answer on the main thread.
 * A response opens MainActivity and closes this screen. An error shows a toast and brings back the
 * two buttons.
 */
package com.raldeza.gcable_ln;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.raldeza.gcable_ln.model.entity.BaseResponseEntity;
import com.raldeza.gcable_ln.model.request.InOutSideHelper;
import com.raldeza.gcable_ln.model.utils.NetWorkUtils;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动页：检测服务器是否可达，可达则进入主界面，否则显示重试和网络设置按钮
 */
public class LaunchActivity extends BaseActivity {
    /**
     * Visible only after a failed ping; checkServer hides this button and btnSwitchNet again
     * before each attempt.
     */
    Button btnRetry;
    Button btnSwitchNet;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        checkServer();
    }

    /**
     * Ids other than the two handled below fall through and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_retry://重新检测
                checkServer();
                break;
            case R.id.btn_switch_net://打开系统网络设置
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    private void checkServer() {
        // Hiding both buttons before each attempt means they cannot be pressed again while a ping
        // is still pending.
        btnRetry.setVisibility(View.GONE);
        btnSwitchNet.setVisibility(View.GONE);
        // The address comes from NetWorkUtils.getUrl, so a saved server_url overrides the official
        // addresses.
        mCompositeDisposable.add(InOutSideHelper.getInstance(getApplicationContext(), NetWorkUtils.getUrl(getApplicationContext()))
                .getApiService()
                .isNetPing()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity baseResponseEntity) {
                        // Any emitted response counts as reachable; its status is not looked at
                        // here.
                        startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Every error from the ping ends here, and the user stays on this screen
                        // until a retry succeeds.
                        ToastUtils.showLongToast(getApplicationContext(), "无法连接服务器，请检查网络");
                        btnRetry.setVisibility(View.VISIBLE);
                        btnSwitchNet.setVisibility(View.VISIBLE);
                    }
                }));
    }
}

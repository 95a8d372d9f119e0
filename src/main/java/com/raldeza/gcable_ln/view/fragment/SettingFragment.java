/*
 * Shows whether this device is bound and lets the user bind it by scanning a QR code. initView
 * asks the server about the device's Android ID and writes the answer into mMainBindStateTv.
 * Tapping the scan row asks for camera permission and opens CaptureActivity for a result.
 * onActivityResult passes the scanned text to uploadBinding, which on success configures the
 * WebSocket settings and starts WebSocketService for this device. Both requests are added to the
 * inherited mCompositeDisposable.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.AppResponseDispatcher;
import com.raldeza.gcable_ln.model.entity.BaseResponseEntity;
import com.raldeza.gcable_ln.model.entity.BindResponseEntity;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.utils.NetWorkUtils;
import com.raldeza.gcable_ln.model.utils.PhoneInfoUtils;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.base.BaseFragment;
import com.raldeza.websocket.model.WebSocketService;
import com.raldeza.websocket.model.WebSocketSetting;
import com.raldeza.zxing.activity.CaptureActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.setting_bind_state_tv)
    TextView mMainBindStateTv;
    /**
     * Ties the CaptureActivity result back to onActivityResult; results carrying any other request
     * code are ignored.
     */
    private static final int RESULT_REQUEST_CODE = 203;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        // The binding state is queried again each time the view is initialised.
        isBindPC();
    }

    @Override
    public void initPresenter() {

    }

    @OnClick(R.id.setting_scan_rl)
    public void onClick(View view) {
        // Camera permission is requested on every click; the scanner opens only if it is granted,
        // otherwise a long toast tells the user to grant it by hand in the permission settings.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            // Started from the fragment rather than the activity, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(intent, RESULT_REQUEST_CODE);
                        } else {
                            ToastUtils.showLongToast(getActivity(), "获取相机权限失败，请手动到管理权限中开发该权限！");

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans return here before the request code is checked, so data is only read
        // when the result is RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RESULT_REQUEST_CODE) {
            // The scanned QR text stored under "qrcode_result" is used as the PC identifier for
            // the binding request.
            String pcUid = data.getStringExtra("qrcode_result");
            uploadBinding(pcUid);
        }
    }

    private void isBindPC() {
        // Status "0" means this Android ID is bound; any other status shows unbound plus a toast
        // asking for a scan, and an error only shows its message and leaves the text unchanged.
        mCompositeDisposable.add(ApiHelper.getInstance(getActivity()).getApiService()
                .isBindingPc(PhoneInfoUtils.getAndroidId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindResponseEntity>() {
                    @Override
                    public void accept(BindResponseEntity bindResponseEntity) {
                        if (TextUtils.equals(bindResponseEntity.getStatus(), "0")) {
                            mMainBindStateTv.setText("绑定状态：已绑定");
                        } else {
                            ToastUtils.showLongToast(getActivity(), "请点击扫一扫，完成设备与坐席绑定");
                            mMainBindStateTv.setText("绑定状态：未绑定");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showLongToast(getActivity(), throwable.getMessage());
                    }
                }));
    }

    private void uploadBinding(String pcUid) {
        // Links the scanned PC id with this device's Android ID on the server.
        mCompositeDisposable.add(ApiHelper.getInstance(getActivity()).getApiService()
                .uploadBinding(pcUid, PhoneInfoUtils.getAndroidId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity baseResponseEntity) {
                        if (TextUtils.equals(baseResponseEntity.getStatus(), "0")) {
                            // The base WebSocket URL and the Android ID are joined with no
                            // separator added, so any separator must already end the base URL.
                            String urlWebSocket = NetWorkUtils.getWebsocketUrl(getActivity()) + PhoneInfoUtils.getAndroidId(getActivity());
                            //修改WebSocket连接地址
                            WebSocketSetting.setConnectUrl(urlWebSocket);
                            //设置WebSocket返回数据的分发处理
                            WebSocketSetting.setResponseProcessDelivery(new AppResponseDispatcher());
                            //修改网络变化后，自动重连WebSocket
                            WebSocketSetting.setReconnectWithNetworkChanged(true);
                            // The URL, dispatcher and reconnect flag are set before the service is
                            // started, so they are in place when it starts.
                            Intent i = new Intent(getActivity(), WebSocketService.class);
                            getActivity().startService(i);

                        } else {
                            // A non-"0" status shows the server message and starts no service.
                            ToastUtils.showLongToast(getActivity(), baseResponseEntity.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showLongToast(getActivity(), throwable.getMessage());
                    }
                }));
    }
}

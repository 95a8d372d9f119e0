/*
 * Main screen of the app. When the view is set up, it deletes the cache folder, stores the inside
 * environment and starts the WebSocket service. It then requests the camera permission; if that is
 * granted, it runs three requests: the version check, the device-binding check and the ad-image
 * fetch. Scanning a QR code sends the code to the server to bind the device. It subscribes to the
 * shared event bus, so push messages open a download dialog and network events update the status
 * label. Every request is added to mCompositeDisposable, runs on the io scheduler and delivers its
 * result on the main thread.
 */
package com.raldeza.gcable_ln;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ara.camera.idcard.CameraActivity;
import com.raldeza.gcable_ln.model.entity.AdverEntity;
import com.raldeza.gcable_ln.model.entity.AppResponseDispatcher;
import com.raldeza.gcable_ln.model.entity.BaseResponseEntity;
import com.raldeza.gcable_ln.model.entity.BindResponseEntity;
import com.raldeza.gcable_ln.model.entity.UpgradeResponseEntity;
import com.raldeza.gcable_ln.model.event.MessageEvent;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.request.InOutSideHelper;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.GlideImageLoader;
import com.raldeza.gcable_ln.model.utils.GlobalCatchException;
import com.raldeza.gcable_ln.model.utils.NetWorkUtils;
import com.raldeza.gcable_ln.model.utils.PhoneInfoUtils;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.model.utils.RootCheck;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.activity.LogActivity;
import com.raldeza.gcable_ln.view.base.BaseActivity;
import com.raldeza.gcable_ln.view.dialog.BindSuccessDialog;
import com.raldeza.gcable_ln.view.fragment.DownloadProgressDialogFragment;
import com.raldeza.gcable_ln.view.fragment.EnvironmentChangeDialogFragment;
import com.raldeza.gcable_ln.view.fragment.UpgradeDialogFragment;
import com.raldeza.gcable_ln.view.fragment.VerifyBusinessDialogFragment;
import com.raldeza.websocket.model.AppHolder;
import com.raldeza.websocket.model.NetworkEvent;
import com.raldeza.websocket.model.WebSocketService;
import com.raldeza.websocket.model.WebSocketSetting;
import com.raldeza.zxing.activity.CaptureActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements OnBannerListener {
    private static final String TAG = "xjw";
    /**
     * Request code given to the QR scanner; onActivityResult handles a result only when it has
     * this code and RESULT_OK.
     */
    private static final int RESULT_REQUEST_CODE = 203;

    /**
     * States of the ad fetch, kept in mIsGetAdver: not fetched (0, also the field's default),
     * fetch running, or images already loaded into the banner.
     */
    private static final int AD_NO_GET = 0;
    private static final int AD_GETTING = 1;
    private static final int AD_GETED = 2;
    private int mIsGetAdver;
    /**
     * Set when the ad button is tapped before any images exist, so that getAdver's callback starts
     * the banner itself; it is cleared once that happens.
     */
    private boolean mIsClickButton = false;
    @BindView(R.id.main_banner_b)
    Banner mMainBannerB;
    @BindView(R.id.setting_bind_state_tv)
    TextView mMainBindStateTv;
    @BindView(R.id.setting_bind_code_tv)
    TextView mMainBindCodeTv;
    @BindView(R.id.setting_network_state_tv)
    TextView mNetworkStateTv;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.rlLog)
    RelativeLayout rlLog;

    @Override
    public void initPresenter() {

        // Both bus subscriptions go into the same mCompositeDisposable as the network requests, so
        // they are held in one container with them.
        mCompositeDisposable.add(AppHolder.getEventBus().ofType(MessageEvent.class)
                .subscribe(mMessageEvent));

        mCompositeDisposable.add(AppHolder.getEventBus().ofType(NetworkEvent.class)
                .subscribe(mNetworkEvent));
        // Sets the label once from the current connection state; later changes arrive through
        // mNetworkEvent.
        if (NetWorkUtils.isNetConnected(getApplicationContext())) {
            mNetworkStateTv.setText("网络状态：正常");
        } else {
            mNetworkStateTv.setText("网络状态：网络已断开");
        }

        String environment_name = "";
        if (TextUtils.equals("http://203.0.113.10:18080", "http://203.0.113.10:18080")) {
            environment_name = "正式";
        } else {
            environment_name = "测试";
        }

        tvVersion.setText("环境:" + environment_name + " \t\t V" + PhoneInfoUtils.getAppVersionName(this));
    }

    /**
     * Each MessageEvent opens a new download-progress dialog and passes the event data in its
     * arguments under "push_data". commitAllowingStateLoss lets the transaction run even after the
     * activity state has been saved, at the cost of losing it on a restore.
     */
    private Consumer<MessageEvent> mMessageEvent = new Consumer<MessageEvent>() {
        @Override
        public void accept(MessageEvent messageEvent) throws Exception {
            Bundle message = new Bundle();
            message.putString("push_data", messageEvent.getData());
            DownloadProgressDialogFragment dialogFragment = new DownloadProgressDialogFragment();
            dialogFragment.setArguments(message);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment is added by tag only, with no container view, and the class name serves
            // as that tag.
            ft.add(dialogFragment, DownloadProgressDialogFragment.class.getName());
            ft.commitAllowingStateLoss();
        }

    };
    /**
     * Any type other than NETWORK_NORMAL is shown as disconnected.
     */
    private Consumer<NetworkEvent> mNetworkEvent = new Consumer<NetworkEvent>() {
        @Override
        public void accept(NetworkEvent networkEvent) {
            if (networkEvent.getType() == NetworkEvent.NETWORK_NORMAL)
                mNetworkStateTv.setText("网络状态：正常");
            else
                mNetworkStateTv.setText("网络状态：网络已断开");
        }

    };

    @Override
    public void initView() {
        /*
         * 删除sd卡上的缓存文件夹
         */
        FileUtil.deleteDirectory(FileUtil.getRootPath(this));

        // Resets the stored environment to inside_environment on every view setup, before init()
        // starts its requests.
        new PreferenceUtil(getApplicationContext()).saveString("environment", "inside_environment");
        init();

        // Only shows a warning; the screen keeps working on a rooted device.
        if (RootCheck.isRoot()) {
            ToastUtils.showLongToast(getApplicationContext(), "设置已经ROOT，拥有ROOT权限，请注意使用！");
        }

        // The WebSocket service starts here without waiting for the binding check; isBindPC and
        // uploadBinding call startService again when they succeed.
        startService();
    }

    private void test() {
//        测试打开文件加载
        Bundle message = new Bundle();
        String json="{\"signPositions\":[{\"top\":99.926994,\"left\":179.279,\"bottom\":57.646996,\"name\":\"signSingle_0_0\",\"page\":0,\"right\":251.93901},{\"top\":801.569,\"left\":47.6467,\"bottom\":776.553,\"name\":\"sign_02_2_0\",\"page\":2,\"right\":108.701996},{\"top\":169.315,\"left\":327.155,\"bottom\":132.231,\"name\":\"sign_01_2_0\",\"page\":2,\"right\":416.737},{\"top\":168.17801,\"left\":127.297,\"bottom\":135.77501,\"name\":\"signSingle_01_3_14\",\"page\":3,\"right\":272.58698}],\"attId\":\"782038eff6651068cbe0594e2f56c302\",\"businessNo\":\"80473626\",\"anUid\":\"F5C999982ADE22A4\"}";
        message.putString("push_data",json);
        DownloadProgressDialogFragment dialogFragment = new DownloadProgressDialogFragment();
        dialogFragment.setArguments(message);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialogFragment, DownloadProgressDialogFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * One handler serves all five ids, and each case below handles one of them.
     */
    @OnClick({R.id.main_adver_tv, R.id.main_replenish_tv, R.id.setting_scan_rl, R.id.main_environment_tv, R.id.rlLog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_adver_tv://播放广告
                // The first tap with no images shows the loading dialog, marks the fetch as
                // running and sets mIsClickButton, so getAdver's callback starts the banner. Taps
                // while the fetch runs only show a toast. Once images are loaded, a tap shows and
                // starts the banner directly.
                switch (mIsGetAdver) {
                    case AD_NO_GET://没有获取广告图片
                        showLoadDialog();
                        mIsGetAdver = AD_GETTING;
                        mIsClickButton = true;
                        getAdver();
                        break;
                    case AD_GETTING://正在获取广告图片
                        ToastUtils.showLongToast(getApplicationContext(), "还在获取广告数据，请稍等...");
                        break;
                    case AD_GETED://获取到了广告图片,则播放图片
                        mMainBannerB.setVisibility(View.VISIBLE);
                        mMainBannerB.start();
                        break;
                }
                break;
            case R.id.rlLog:
                // LogActivity is opened only inside the callback given to
                // GlobalCatchException.continuousClick, so that helper decides whether this tap
                // runs it.
                GlobalCatchException.continuousClick(v -> startActivity(new Intent(this, LogActivity.class)));
                break;
            case R.id.main_replenish_tv: //补件
                VerifyBusinessDialogFragment verifyBusinessDialogFragment = new VerifyBusinessDialogFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(verifyBusinessDialogFragment, VerifyBusinessDialogFragment.class.getName());
                ft.commitAllowingStateLoss();
                break;
            case R.id.main_environment_tv://环境切换
                EnvironmentChangeDialogFragment environmentChangeDialogFragment = new EnvironmentChangeDialogFragment();
                FragmentManager fragmentManager2 = getFragmentManager();
                FragmentTransaction ft2 = fragmentManager2.beginTransaction();
                ft2.add(environmentChangeDialogFragment, EnvironmentChangeDialogFragment.class.getName());
                ft2.commitAllowingStateLoss();
                break;
            case R.id.setting_scan_rl:
                // The camera permission is requested again on every tap. The scanner opens only
                // when it is granted, and its result returns to onActivityResult under
                // RESULT_REQUEST_CODE.
                RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                                    startActivityForResult(intent, RESULT_REQUEST_CODE);
                                } else {
                                    ToastUtils.showLongToast(MainActivity.this, "获取相机权限失败，请手动到管理权限中开发该权限！");
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that is cancelled or fails shows no message; only RESULT_OK reaches the code
        // check below.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RESULT_REQUEST_CODE:
                    // The scanner returns its decoded text in the "qrcode_result" extra.
                    String pcUid = data.getStringExtra("qrcode_result");
                    // A code is accepted only if it is non-empty and contains "raldeza". It is
                    // then sent unchanged as the pc uid.
                    if (!TextUtils.isEmpty(pcUid) && pcUid.contains("raldeza")) {
                        uploadBinding(pcUid);
                    } else {
                        ToastUtils.showLongToast(getApplicationContext(), " 您扫描的二维码不正确，请重新扫码！");
                    }
                    break;
            }
        }
    }


    private void isNetPingOutSide() {
        mCompositeDisposable.add(InOutSideHelper.getInstance(getApplicationContext(), NetWorkUtils.getUrl(getApplicationContext()))
                .getApiService()
                .isNetPing()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity baseResponseEntity) {
                        new PreferenceUtil(getApplicationContext()).saveString("environment", "outside_environment");
                        init();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        new PreferenceUtil(getApplicationContext()).saveString("environment", "inside_environment");
                        isNetPingInSide();
                    }
                }));
    }

    private void isNetPingInSide() {
        mCompositeDisposable.add(InOutSideHelper.getInstance(getApplicationContext(), NetWorkUtils.getUrl(getApplicationContext()))
                .getApiService()
                .isNetPing()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity baseResponseEntity) {
                        new PreferenceUtil(getApplicationContext()).saveString("environment", "inside_environment");
                        init();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        new PreferenceUtil(getApplicationContext()).saveString("environment", "outside_environment");
                        isNetPingOutSide();
                    }
                }));
    }

    /**
     * The three startup requests run only once the camera permission is granted. If it is denied,
     * there is no version check, bind check or ad fetch, only a toast. The banner's image loader
     * and click listener are set outside the permission callback, so they are in place before
     * getAdver's response arrives later on the main thread.
     */
    private void init() {
        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // These three requests run at the same time; their order here does not
                            // fix the order in which their responses arrive.
                            verifyVersion();
                            isBindPC();
                            getAdver();
                        } else {
                            ToastUtils.showLongToast(MainActivity.this, "获取相机权限失败，请手动到管理权限中开发该权限！");
                        }
                    }
                });


        mMainBannerB.setImageLoader(new GlideImageLoader());
        mMainBannerB.setOnBannerListener(this);

    }

    /**
     * 是否绑定设备
     */
    private void isBindPC() {
        // Asks the server whether this device, identified by its Android ID, is bound; status "0"
        // means it is bound.
        mCompositeDisposable.add(ApiHelper.getInstance(getApplicationContext())
                .getApiService()
                .isBindingPc(PhoneInfoUtils.getAndroidId(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BindResponseEntity>() {
                    @Override
                    public void accept(BindResponseEntity bindResponseEntity) {
                        if (TextUtils.equals(bindResponseEntity.getStatus(), "0")) {
                            mMainBindStateTv.setText("绑定状态：已绑定");
                            PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                            // The server's pc uid is stored as bind_code and read back, and the
                            // code label is filled only when the stored value is not empty;
                            // otherwise the label keeps whatever text it had.
                            preferenceUtil.saveString("bind_code", bindResponseEntity.getPcUid());
                            String localuid = preferenceUtil.getString("bind_code");
                            if (!TextUtils.isEmpty(localuid))
                                mMainBindCodeTv.setText("绑定码：" + localuid);

                            // Runs the WebSocket setup again once binding is confirmed; it was
                            // already started from initView.
                            startService();
                        } else {
                            ToastUtils.showLongToast(getApplicationContext(), "请点击扫一扫，完成设备与坐席绑定");
                            mMainBindStateTv.setText("绑定状态：未绑定");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A request error only shows its message, and the binding labels stay as
                        // they were.
                        ToastUtils.showLongToast(getApplicationContext(), throwable.getMessage());
                    }
                }));
    }

    /**
     * 上传绑定二维码信息
     *
     * @param pcUid 扫描得到的绑定码
     */
    private void uploadBinding(final String pcUid) {

        // Sends the scanned code together with the device's Android ID. On status "0" the scanned
        // code itself, not a value from the server, becomes the stored bind_code and the label
        // text.
        mCompositeDisposable.add(ApiHelper.getInstance(getApplicationContext())
                .getApiService()
                .uploadBinding(pcUid, PhoneInfoUtils.getAndroidId(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity bindResponseEntity) {
                        if (TextUtils.equals(bindResponseEntity.getStatus(), "0")) {
                            mMainBindStateTv.setText("绑定状态：已绑定");
                            mMainBindCodeTv.setText("绑定码：" + pcUid);
                            PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                            /*作为本地保存的绑定码*/
                            preferenceUtil.saveString("bind_code", pcUid);

                            //绑定成功提示
                            BindSuccessDialog bindSuccessDialog = new BindSuccessDialog();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.add(bindSuccessDialog, BindSuccessDialog.class.getName());
                            ft.commitAllowingStateLoss();

                            // The service is started again after a new binding, in the same way as
                            // after a confirmed binding in isBindPC.
                            startService();
                        } else {
                            // On a non-zero status the server's msg is shown, and no local state
                            // changes.
                            ToastUtils.showLongToast(getApplicationContext(), bindResponseEntity.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showLongToast(getApplicationContext(), throwable.getMessage());
                    }
                }));
    }

    private void startService() {
        // The Android ID is appended directly to the WebSocket base URL with no separator; for
        // example, a base of "B/" and an ID of "abc" give "B/abc".
        String url = NetWorkUtils.getWebsocketUrl(getApplicationContext()) + PhoneInfoUtils.getAndroidId(getApplicationContext());
        WebSocketSetting.setConnectUrl(url);
        // The connect URL and dispatcher are set before the service intent is sent, so they are in
        // place when the service starts.
        WebSocketSetting.setResponseProcessDelivery(new AppResponseDispatcher());

        WebSocketSetting.setReconnectWithNetworkChanged(true);

        //启动WebSocket服务
        startService(new Intent(getApplicationContext(), WebSocketService.class));
    }

    /**
     * 验证版本号，看当前版本号是否是最新版本
     */
    private void verifyVersion() {

        // Requests upgrade information for "mobile". Any result other than "success" shows the
        // server's fail reason instead of comparing versions.
        mCompositeDisposable.add(ApiHelper.getInstance(getApplicationContext())
                .getApiService()
                .verifyVersion("mobile")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeResponseEntity>() {
                    @Override
                    public void accept(UpgradeResponseEntity upgradeResponseEntity) {
                        if (TextUtils.equals(upgradeResponseEntity.getResult(), "success")) {
                            if (upgradeResponseEntity == null) {
                                ToastUtils.showLongToast(getApplicationContext(), "序列化数据出错！");
                            } else {
                                // Versions are compared number by number. For example, server
                                // "1.10" against local "1.9" gives 10 > 9, so the dialog is shown,
                                // and equal versions show nothing; a missing part counts as 0. A
                                // part that is not a number makes parseInt throw, and RxJava then
                                // routes the exception to the error consumer.
                                String[] netVersion = upgradeResponseEntity.getVersion().split("\\.");
                                String[] localVersion = PhoneInfoUtils.getAppVersionName(getApplicationContext()).split("\\.");
                                int compare = 0;
                                // The loop stops at the first part that differs. For example,
                                // "1.2.3" against "1.2" matches 1 and 2, then compares 3 with the
                                // missing 0 and sets compare to 1.
                                for (int i = 0; compare == 0 && i < Math.max(netVersion.length, localVersion.length); i++) {
                                    compare = Integer.compare(i < netVersion.length ? Integer.parseInt(netVersion[i]) : 0,
                                            i < localVersion.length ? Integer.parseInt(localVersion[i]) : 0);
                                }
                                // Only a strictly newer server version opens the dialog; a
                                // negative result, meaning the server version is older, is
                                // ignored.
                                if (compare > 0) {
                                    showUpgradeDialog(upgradeResponseEntity);
                                }
                            }
                        } else {
                            ToastUtils.showLongToast(getApplicationContext(), "获取升级数据失败：" + upgradeResponseEntity.getFailReason());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showLongToast(getApplicationContext(), throwable.getMessage());
                    }
                }));
    }

    /**
     * 获取广告图片
     */
    private void getAdver() {
        // On status "0" the banner receives the image list and the state becomes AD_GETED. On any
        // other status, or on an error, the state returns to AD_NO_GET, so the next tap on the ad
        // button fetches again.
        mCompositeDisposable.add(ApiHelper.getInstance(getApplicationContext())
                .getApiService()
                .updateTemplate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdverEntity>() {
                    @Override
                    public void accept(AdverEntity adverEntity) {
                        // Hidden on every outcome, because a tap on the ad button shows the
                        // loading dialog before it calls this method.
                        hideLoadDialog();
                        if (TextUtils.equals(adverEntity.getStatus(), "0")) {
                            mIsGetAdver = AD_GETED;
                            mMainBannerB.setImages(adverEntity.getDatas());

                            //用户点击播放广告，就在这里开始播放
                            if (mIsClickButton) {
                                // Cleared before playback starts, so a later successful fetch does
                                // not start the banner unless the button was tapped again.
                                mIsClickButton = false;
                                mMainBannerB.start();
                                mMainBannerB.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showLongToast(getApplicationContext(), adverEntity.getMsg());
                            mIsGetAdver = AD_NO_GET;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoadDialog();
                        ToastUtils.showLongToast(getApplicationContext(), throwable.getMessage());
                        mIsGetAdver = AD_NO_GET;
                    }
                }));
    }

    /**
     * 显示升级提示对话框
     *
     * @param upgradeEntity 升级信息
     */
    private void showUpgradeDialog(UpgradeResponseEntity upgradeEntity) {
        // Fragment arguments are a Bundle that can be saved with the activity state, so the entity
        // is stored as a Serializable under "upgrade_entity".
        Bundle message = new Bundle();
        /*此处注意要序列化*/
        message.putSerializable("upgrade_entity", upgradeEntity);
        UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
        upgradeDialogFragment.setArguments(message);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Like the other dialogs on this screen, the fragment is added by its class name as the
        // tag and committed allowing state loss.
        ft.add(upgradeDialogFragment, UpgradeDialogFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void OnBannerClick(int position) {
        // A tap on any banner image hides the whole banner, and position is not used; the ad
        // button shows it again and calls start().
        mMainBannerB.setVisibility(View.GONE);
    }

    /**
     * 删除sd卡中本地存储的文件
     *
     * @param context    上下文
     * @param folderName 本地保存数据的键前缀
     */
    private void deleteAllFile(Context context, String folderName) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        /*1、删除GCable_LN文件*/
        FileUtil.deleteGCable_LNFile(context);
        /*2、删除缓存图片文件夹下的所有图片*/
        FileUtil.deleteDirectory(FileUtil.getPicCachePath(context));
        /*3、删除相机保存的所有照片*/
        CameraActivity.deleteAllImage(context);

        /*4、清空保存到本地的数据*/
        preferenceUtil.saveString(folderName + "_id_frontage", "");
        preferenceUtil.saveString(folderName + "_id_contrary", "");
        preferenceUtil.saveString(folderName + "CERTIFICATE_", "");
        preferenceUtil.saveString(folderName + "PROTOCOL_", "");
        preferenceUtil.saveString(folderName + "APPROVAL_", "");
        preferenceUtil.saveString(folderName + "OTHER_", "");
    }
}

/*
 * Shows an upgrade prompt for the UpgradeResponseEntity passed in the arguments, downloads the new
 * APK when the user confirms, and hands it to the system installer. initView fills in the version
 * and notes; onClick switches the layout to progress mode and starts download, which feeds each
 * DownloadStatus into the progress bar. On error the button turns into a retry; on completion the
 * dialog closes and installApk opens the first file RxDownload reports for the URL. Both initView
 * and download read the entity from the arguments.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.UpgradeResponseEntity;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class UpgradeDialogFragment extends BaseDialogFragment {
    @BindView(R.id.download_failed_tv)
    TextView mDownloadFailedTv;
    @BindView(R.id.upgrade_progress_tv)
    TextView mUpgradeProgressTv;
    @BindView(R.id.upgrade_progress_pb)
    ProgressBar mUpgradeProgressPb;
    @BindView(R.id.upgrade_version_tv)
    TextView mUpgradeVersionTv;
    @BindView(R.id.upgrade_content_tv)
    TextView mUpgradeContentTv;
    @BindView(R.id.upgrade_now_tv)
    TextView mUpgradeNowTv;
    @BindView(R.id.upgrade_message_ll)
    LinearLayout mUpgradeMessageLl;

    /**
     * With cancelable off, back presses and outside taps do not close the dialog; in this class it
     * closes only when a download completes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Dialog为无标题样式
        setStyle(STYLE_NO_TITLE, R.style.Custom_Dialog);
        //设置Dialog是否可以被取消
        setCancelable(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_upgrade;
    }

    @Override
    protected void initView() {
        // A null entity leaves the layout's default version and notes text.
        UpgradeResponseEntity entity = (UpgradeResponseEntity) getArguments().getSerializable("upgrade_entity");
        if (entity != null) {
            mUpgradeVersionTv.setText(getString(R.string.upgrade_version, entity.getVersion()));
            mUpgradeContentTv.setText(entity.getNotes());
        }
    }

    @Override
    public void initPresenter() {

    }

    @OnClick(R.id.upgrade_now_tv)
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.upgrade_now_tv) {
            mDownloadFailedTv.setVisibility(View.GONE);
            mUpgradeMessageLl.setVisibility(View.GONE);
            mUpgradeProgressPb.setVisibility(View.VISIBLE);
            mUpgradeProgressTv.setVisibility(View.VISIBLE);
            // The button is disabled so a second download cannot start while one runs; the error
            // handler enables it again.
            mUpgradeNowTv.setEnabled(false);
            mUpgradeNowTv.setText(getString(R.string.upgrade_btn));
            mUpgradeNowTv.setTextColor(getResources().getColor(R.color.mission_date));
            mUpgradeNowTv.setBackgroundResource(R.drawable.shape_common_btn_gray);
            download();
        }
    }

    private void download() {
        // Read again from the arguments; if it is missing, download returns with the layout
        // already in progress mode.
        final UpgradeResponseEntity entity = (UpgradeResponseEntity) getArguments().getSerializable("upgrade_entity");
        if (entity == null) {
            return;
        }
        // The APK is saved as GCable_LN.apk under the app's root path; progress updates arrive on
        // the main thread.
        mCompositeDisposable.add(RxDownload.getInstance(getActivity())
                .download(entity.getUrl(), "GCable_LN.apk", FileUtil.getRootPath(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadStatus>() {
                    @Override
                    public void accept(DownloadStatus downloadStatus) {
                        // The long byte counts are cast to int for the ProgressBar, so max and
                        // progress are both in bytes, while the text shows the status's own
                        // percent.
                        mUpgradeProgressPb.setMax((int) downloadStatus.getTotalSize());
                        mUpgradeProgressPb.setProgress((int) downloadStatus.getDownloadSize());
                        mUpgradeProgressTv.setText(getString(R.string.upgrade_progress, downloadStatus.getPercent()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On error the progress views are hidden, the message is shown, and the
                        // button returns to an enabled retry style, so a new click runs download
                        // again.
                        mUpgradeProgressPb.setVisibility(View.GONE);
                        mUpgradeProgressTv.setVisibility(View.GONE);

                        mDownloadFailedTv.setVisibility(View.VISIBLE);
                        mDownloadFailedTv.setText(throwable.getMessage());
                        mUpgradeNowTv.setText(R.string.upgrade_retry);
                        mUpgradeNowTv.setEnabled(true);
                        mUpgradeNowTv.setTextColor(getResources().getColor(android.R.color.white));
                        mUpgradeNowTv.setBackgroundResource(R.drawable.shape_login_bg);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // The dialog is dismissed first, then the downloaded file is handed to the
                        // installer; entity is final so this callback can use its URL.
                        dismissAllowingStateLoss();
                        installApk(getActivity(), entity.getUrl());
                    }
                }));
    }

    /**
     * Opens the first file RxDownload stores for the URL. On Android 7.0 (N) and above a file URI
     * cannot be shared with other apps, so a content URI from the FileProvider with authority
     * package name plus ".fileProvider" is used with a read grant; below N a plain file URI and a
     * new-task flag are used.
     */
    public void installApk(Context context, String downloadUrl) {
        File[] files = RxDownload.getInstance(context).getRealFiles(downloadUrl); //第一个文件为我们需要安装的文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数2:清单文件中provider节点里面的authorities ; 参数3:共享的文件,即apk包的file类
            Uri apkUri =
                    FileProvider.getUriForFile(context, getActivity().getPackageName() + ".fileProvider", files[0]);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(files[0]), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}

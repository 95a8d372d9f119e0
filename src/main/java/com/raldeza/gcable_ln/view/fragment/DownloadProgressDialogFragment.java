/*
 * Downloads a PDF for the record in the "push_data" argument, shows the download's progress, and
 * then opens the file in ContractPdfActivity. download parses the JSON into an AppResponseEntity
 * and builds the URL from the base URL and the entity's attId. It runs the RxDownload stream on an
 * IO thread and observes DownloadStatus updates on the main thread. Progress updates the text and
 * the bar. An error replaces both with the error message. Completion closes the dialog and starts
 * the viewer. The close view dismisses the dialog at any point.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.NetWorkUtils;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.activity.ContractPdfActivity;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class DownloadProgressDialogFragment extends BaseDialogFragment {

    @BindView(R.id.download_failed_tv)
    TextView mDownloadFailedTv;
    @BindView(R.id.download_progress_tv)
    TextView mDownloadProgressTv;
    @BindView(R.id.download_progress_pb)
    ProgressBar mDownloadProgressPb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Custom_Dialog);
        setCancelable(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_download_progress;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // Needs a "push_data" argument; getArguments must not be null here.
        download(this.getArguments().getString("push_data"));
    }

    private static final String TAG = "dlg";

    private void download(String data) {
        AppResponseEntity entity = JsonUtil.getEntity(data, AppResponseEntity.class);
        // If the JSON does not parse, only a toast is shown. The dialog stays open with no
        // download, and the close view is the way out.
        if (entity == null) {
            ToastUtils.showShortToast(getActivity(), "序列化出错！");
            return;
        }
        // The same name and folder are passed to RxDownload and joined into path. For example,
        // root "/r" and name "a" give "/r/a.pdf", so the viewer opens the file just written.
        String fileName = FileUtil.getFileName();
        final String path = FileUtil.getRootPath(getActivity()) + File.separator + fileName + ".pdf";
        RxDownload.getInstance(getActivity())
                .download(NetWorkUtils.getUrl(getActivity()) + "/lndx/client/downloadTempByAttId.action?attId=" + entity.getAttId(), fileName + ".pdf", FileUtil.getRootPath(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposed with the view, so closing the dialog stops the download.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(DownloadStatus value) {
                        // Each callback returns early once the fragment is detached or has no
                        // activity, because views and startActivity need the host.
                        if (isDetached() || getActivity() == null) return;
                        mDownloadProgressTv.setText("下载进度：" + value.getPercentNumber() + "%");
                        // The bar's max is the total size and its progress is the bytes
                        // downloaded, so the bar fills in step with the percent text.
                        mDownloadProgressPb.setMax((int) value.getTotalSize());
                        mDownloadProgressPb.setProgress((int) value.getDownloadSize());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isDetached() || getActivity() == null) return;
                        mDownloadFailedTv.setText(e.getMessage());
                        mDownloadFailedTv.setVisibility(View.VISIBLE);
                        mDownloadProgressTv.setVisibility(View.GONE);
                        mDownloadProgressPb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        if (isDetached() || getActivity() == null) return;
                        // Dismisses first, then opens the viewer. The path goes both as the intent
                        // data and as "pdf_path", together with the original JSON and horizontal
                        // scrolling turned off.
                        dismissAllowingStateLoss();
                        Intent intent = new Intent(getActivity(), ContractPdfActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(path));
                        intent.putExtra("data", data);
                        intent.putExtra("pdf_path", path);
                        intent.putExtra("horizontalscrolling", false);
                        startActivity(intent);
                    }
                });
    }

    @OnClick(R.id.download_close_tv)
    public void onClick() {
        dismissAllowingStateLoss();
    }

}

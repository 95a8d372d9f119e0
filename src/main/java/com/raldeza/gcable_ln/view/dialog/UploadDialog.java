/*
 * Uploads the AppResponseEntity passed under the "data" argument as soon as its view exists, and
 * shows a hint and spinner until the presenter calls uploadSuccess or uploadFailed. Each of these
 * callbacks hides the spinner and shows the retry view, labelled either as a close button or as a
 * retry button. onClick tells the two apart by that label. Cancel, or the close label, dismisses
 * the dialog and finishes the host activity. Retry restores the loading state and uploads again
 * with the same arguments.
 */
package com.raldeza.gcable_ln.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.presenter.IUploadArchivesInterface;
import com.raldeza.gcable_ln.presenter.UploadArchivesPresenter;

/**
 * 上传窗口
 */
public class UploadDialog extends DialogFragment implements View.OnClickListener, IUploadArchivesInterface.IUploadArchivesView {

    private TextView mMessage;
    private TextView mCancel;
    private TextView mConfirm;
    private ProgressBar mLoading;
    private TextView mHint;
    private IUploadArchivesInterface.IUploadArchivesPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the views must be found before listeners attach, and initData
        // creates the presenter that upload then calls.
        initView(view);
        initEvent();
        initData();
    }

    private void initView(View view) {
        mMessage = view.findViewById(R.id.result_message);
        mCancel = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.retry);
        mLoading = view.findViewById(R.id.progress);
        mHint = view.findViewById(R.id.hint);
    }

    private void initEvent() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    private void initData() {
        mPresenter = new UploadArchivesPresenter(this);
        upload();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            dismissAllowingStateLoss();
            getActivity().finish();
        } else {
            // After success the retry view becomes the close button, so the label set in
            // uploadSuccess or uploadFailed decides what a tap does.
            String text = ((TextView) view).getText().toString();
            if (TextUtils.equals(text, "关闭")) {
                dismissAllowingStateLoss();
                getActivity().finish();
            } else {
                // Undoes what the callbacks changed: the button and message are hidden, and the
                // hint and spinner are shown again before the next attempt.
                mConfirm.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.GONE);
                upload();
            }
        }
    }

    private void upload() {
        // The argument is read on every call, so a retry resends the same entity. The dialog must
        // have had arguments set before it is shown.
        AppResponseEntity entity = (AppResponseEntity) getArguments().getSerializable("data");
        mPresenter.uploadArchives(getActivity(), entity);
    }

    @Override
    public void uploadSuccess() {
        // The result can arrive after the dialog has lost its activity; returning early then
        // leaves the views untouched.
        if (getActivity() == null) return;
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText("上传成功！");
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText("关闭");
        mHint.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void uploadFailed(String message) {
        if (getActivity() == null) return;
        mMessage.setVisibility(View.VISIBLE);
        mMessage.setText("上传失败：" + message);
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText("重试");
        mHint.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
    }

}

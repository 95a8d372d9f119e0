/*
 * Asks the user for an order number, checks it with the server, and on success opens
 * PictureRepairActivity with that number as the business_no extra. onClick runs verifyBusinessNo,
 * which swaps the input for a spinner while the request runs and swaps it back when the request
 * ends. The request is added to the inherited mCompositeDisposable.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.BaseResponseEntity;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.activity.PictureRepairActivity;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VerifyBusinessDialogFragment extends BaseDialogFragment {
    /**
     * The input field is bound from the view id download_failed_tv, so the layout must give that
     * id to an EditText.
     */
    @BindView(R.id.download_failed_tv)
    EditText mBusinessNoEt;
    @BindView(R.id.loading_pb)
    ProgressBar mLoadingPb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Dialog为无标题样式
        setStyle(STYLE_NO_TITLE, R.style.Custom_Dialog);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_verify_business;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void initPresenter() {

    }

    @OnClick(R.id.commit)
    public void onClick() {
        verifyBusinessNo();
    }

    public void verifyBusinessNo() {
        // Only empty text stops here; whitespace-only input passes, since TextUtils.isEmpty checks
        // length alone.
        if (TextUtils.isEmpty(mBusinessNoEt.getText().toString())) {
            ToastUtils.showShortToast(getActivity(), "请先输入订单编号！");
            return;
        }
        // The input is hidden while the request runs, and both handlers show it again and hide the
        // spinner.
        mLoadingPb.setVisibility(View.VISIBLE);
        mBusinessNoEt.setVisibility(View.GONE);
        mCompositeDisposable.add(ApiHelper.getInstance(getActivity()).getApiService()
                .verifyBusinessNo(mBusinessNoEt.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity entity) {
                        mLoadingPb.setVisibility(View.GONE);
                        mBusinessNoEt.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(entity.getStatus(), "0")) {
                            dismissAllowingStateLoss();
                            Intent intent = new Intent(getActivity(), PictureRepairActivity.class);
                            // The number is read from the field again; it was hidden during the
                            // request, so it still holds the verified text.
                            intent.putExtra("business_no", mBusinessNoEt.getText().toString());
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtils.showLongToast(getActivity(), entity.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The bound views may already be cleared when an error arrives, and in
                        // that case the handler returns without touching them.
                        if (mLoadingPb == null) {
                            return;
                        }
                        mLoadingPb.setVisibility(View.GONE);
                        mBusinessNoEt.setVisibility(View.VISIBLE);
                        ToastUtils.showLongToast(getActivity(), throwable.getMessage());
                    }
                }));
    }
}

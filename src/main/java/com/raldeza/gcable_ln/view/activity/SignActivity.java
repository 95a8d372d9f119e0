/*
 * Captures a handwritten signature on a SignaturePadView. Clear wipes the pad and back closes the
 * screen with no result. Done rejects an empty pad, otherwise it has FileUtil save the bitmap to
 * the signature cache. FileUtil then calls saveImageResult on this activity to hand the path back
 * and finish.
 */
package com.raldeza.gcable_ln.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.event.ISaveImageCallback;
import com.raldeza.gcable_ln.model.sign.SignaturePadView;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.base.BaseActivity;

public class SignActivity extends BaseActivity implements ISaveImageCallback {
    @BindView(R.id.signature_pad)
    SignaturePadView mSignaturePad;
    @BindView(R.id.sign_done_tv)
    TextView mSignDoneTv;
    @BindView(R.id.sign_clear_tv)
    TextView mSignClearTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    /**
     * No setup is needed here because the pad is bound by the view binding.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.sign_back_ll, R.id.sign_clear_tv, R.id.sign_done_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_back_ll:
                finish();
                break;
            case R.id.sign_clear_tv:
                mSignaturePad.clear();
                break;
            case R.id.sign_done_tv:
                // The done action stops with a toast, leaving the screen open, when the pad has no
                // bitmap or nothing drawn.
                if (mSignaturePad.getSignatureBitmap() == null || mSignaturePad.isEmpty()) {
                    ToastUtils.showShortToast(this.getApplicationContext(), "请进行签名！");
                    return;
                }
                // The file name is FileUtil.getFileName() followed by "_signPic". The screen stays
                // open until FileUtil reports back through saveImageResult.
                FileUtil.saveBitmapToPic(FileUtil.getSignCachePath(this.getApplicationContext()), FileUtil.getFileName() + "_signPic", mSignaturePad.getSignatureBitmap(),SignActivity.this);
                break;
        }
    }

    /**
     * Returns savePath to the caller under "sign_photo_path" and closes the screen: RESULT_OK when
     * the image was written, else RESULT_CANCELED, which the caller ignores.
     */
    @Override
    public void saveImageResult(boolean result, String savePath) {
        Intent intent = new Intent();
        intent.putExtra("sign_photo_path", savePath);
        setResult(result ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }
}

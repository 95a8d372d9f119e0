/*
 * Lets the user photograph the front and back of an ID card, plus any number of certificate,
 * protocol, approval and other pictures, for one business number. Every saved file path is kept in
 * preferences under keys that begin with that number. Tapping a tile records the pending kind in
 * mState, disables every tile and opens the camera; onActivityResult re-enables the tiles and, for
 * an OK result, passes the returned path to getTime. getTime fetches a time string from the server
 * and falls back to the local clock, then imageHandle has the image processed with that time,
 * saves a copy to the picture cache, and either replaces the single ID-card path or appends to one
 * of the four lists. initView rebuilds the screen from the same preference keys, and the finish
 * view closes the screen only once both ID-card files exist.
 */
package com.raldeza.gcable_ln.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.ara.camera.idcard.CameraActivity;
import com.ara.camera.idcard.util.ImageUtils;
import com.google.gson.reflect.TypeToken;
import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.constant.AttributeConstant;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.utils.DateTimeUtils;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.adapter.ImageNoCardRecyclerAdapter;
import com.raldeza.gcable_ln.view.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PhoneInfoActivity extends BaseActivity {
    @BindView(R.id.pic_front_iv)
    ImageView mPicFrontIv;
    @BindView(R.id.pic_reverse_side_iv)
    ImageView mPicReverseSideIv;
    @BindView(R.id.rvCertificate)
    RecyclerView rvCertificate;
    @BindView(R.id.ivCertificate)
    ImageView ivCertificate;
    @BindView(R.id.rvProtocol)
    RecyclerView rvProtocol;
    @BindView(R.id.ivProtocol)
    ImageView ivProtocol;
    @BindView(R.id.rvApproval)
    RecyclerView rvApproval;
    @BindView(R.id.ivApproval)
    ImageView ivApproval;
    @BindView(R.id.rvOther)
    RecyclerView rvOther;
    @BindView(R.id.ivOther)
    ImageView ivOther;

    @BindView(R.id.pic_front_rl)
    RelativeLayout pic_front_rl;
    @BindView(R.id.pic_reverse_side_rl)
    RelativeLayout pic_reverse_side_rl;
    @BindView(R.id.rlCertificate)
    RelativeLayout rlCertificate;
    @BindView(R.id.rlProtocol)
    RelativeLayout rlProtocol;
    @BindView(R.id.rlApproval)
    RelativeLayout rlApproval;
    @BindView(R.id.rlOther)
    RelativeLayout rlOther;

    /**
     * Null until initView runs; onClick, the delete listeners and imageHandle all read or write
     * saved paths through it.
     */
    private PreferenceUtil mPreferenceUtil;
    /**
     * Built in initPresenter; each adapter's item click opens the tapped picture through it,
     * paging within that adapter's own list.
     */
    private ImageWatcher mImageWatcher;
    /**
     * The pending capture, set before the camera opens and read when the processed image returns:
     * one of the photo kinds of AttributeConstant, FRONTAGE to OTHER_PHOTO.
     */
    private int mState;

    /**
     * Each path list is the same instance its adapter was built over, so the code changes it in
     * place (clear, addAll, add, remove) and then notifies. Each list is mirrored as JSON in
     * preferences under the business number plus its kind prefix.
     */
    private ImageNoCardRecyclerAdapter certificateAdapter;
    private List<String> certificatePaths = new ArrayList<>();
    private ImageNoCardRecyclerAdapter protocolAdapter;
    private List<String> protocolPaths = new ArrayList<>();
    private ImageNoCardRecyclerAdapter approvalAdapter;
    private List<String> approvalPaths = new ArrayList<>();
    private ImageNoCardRecyclerAdapter otherAdapter;
    private List<String> otherPaths = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_info;
    }

    @Override
    public void initPresenter() {
        // The loader decodes the file synchronously inside load, so every path handed to show must
        // be a readable local file; BitmapFactory.decodeFile gives null when it cannot decode.
        mImageWatcher = ImageWatcher.Helper.with(this)
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String path, ImageWatcher.LoadCallback lc) {
                        lc.onResourceReady(BitmapFactory.decodeFile(path));
                    }
                })
                .create();
    }

    @Override
    public void initView() {
        // The two ID-card pictures are restored first; a missing key or an empty path leaves the
        // layout's placeholder in place.
        mPreferenceUtil = new PreferenceUtil(getApplicationContext());
        String contraryImgPath = mPreferenceUtil.getString(getBusinessNo() + "_id_contrary");
        if (!TextUtils.isEmpty(contraryImgPath)){
            mPicReverseSideIv.setImageBitmap(BitmapFactory.decodeFile(contraryImgPath));
        }

        String frontImgPath = mPreferenceUtil.getString(getBusinessNo() + "_id_frontage");
        if (!TextUtils.isEmpty(frontImgPath)){
            mPicFrontIv.setImageBitmap(BitmapFactory.decodeFile(frontImgPath));
        }

        certificateAdapter = new ImageNoCardRecyclerAdapter(this, certificatePaths);
        certificateAdapter.setOnItemClickListener((v, ll) -> mImageWatcher.show(v, ll, certificatePaths));
        // The path is read before the entry is removed, the file is deleted, and then the whole
        // list is rewritten to preferences, so the stored JSON matches what the adapter shows.
        certificateAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(certificatePaths.get(position));
            certificatePaths.remove(position);
            certificateAdapter.notifyDataSetChanged();
            mPreferenceUtil.saveString(getBusinessNo() + "CERTIFICATE_", JsonUtil.toJson(certificatePaths));
        });
        rvCertificate.setAdapter(certificateAdapter);
        // The key is the business number followed directly by the kind prefix, e.g. number "A1"
        // gives "A1CERTIFICATE_"; the delete listener and imageHandle write this same key.
        String certificatePathsJson = mPreferenceUtil.getString(getBusinessNo() + "CERTIFICATE_");

        if (!TextUtils.isEmpty(certificatePathsJson)){
            // Clearing before addAll keeps entries from doubling if initView runs again on this
            // instance. Only the list view is made visible here; ivCertificate is shown only by
            // imageHandle.
            certificatePaths.clear();
            certificatePaths.addAll(JsonUtil.getEntity(certificatePathsJson,new TypeToken<ArrayList<String>>(){}.getType()));
            rvCertificate.setVisibility(View.VISIBLE);
            certificateAdapter.notifyDataSetChanged();
        }


        // The protocol, approval and other sections repeat the certificate wiring, each with its
        // own list, adapter and key prefix.
        protocolAdapter = new ImageNoCardRecyclerAdapter(this, protocolPaths);
        protocolAdapter.setOnItemClickListener((v, ll) -> mImageWatcher.show(v, ll, protocolPaths));
        protocolAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(protocolPaths.get(position));
            protocolPaths.remove(position);
            protocolAdapter.notifyDataSetChanged();
            mPreferenceUtil.saveString(getBusinessNo()+ "PROTOCOL_", JsonUtil.toJson(protocolPaths));
        });
        rvProtocol.setAdapter(protocolAdapter);
        String protocolPathsJson = mPreferenceUtil.getString(getBusinessNo()+ "PROTOCOL_");
        if (!TextUtils.isEmpty(protocolPathsJson)){
            protocolPaths.clear();
            protocolPaths.addAll(JsonUtil.getEntity(protocolPathsJson,new TypeToken<ArrayList<String>>(){}.getType()));
            rvProtocol.setVisibility(View.VISIBLE);
            protocolAdapter.notifyDataSetChanged();
        }

        approvalAdapter = new ImageNoCardRecyclerAdapter(this, approvalPaths);
        approvalAdapter.setOnItemClickListener((v, ll) -> mImageWatcher.show(v, ll, approvalPaths));
        approvalAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(approvalPaths.get(position));
            approvalPaths.remove(position);
            approvalAdapter.notifyDataSetChanged();
            mPreferenceUtil.saveString(getBusinessNo()+ "APPROVAL_", JsonUtil.toJson(approvalPaths));
        });
        rvApproval.setAdapter(approvalAdapter);
        String approvalPathsJson = mPreferenceUtil.getString(getBusinessNo()+ "APPROVAL_");
        if (!TextUtils.isEmpty(approvalPathsJson)){
            approvalPaths.clear();
            approvalPaths.addAll(JsonUtil.getEntity(approvalPathsJson,new TypeToken<ArrayList<String>>(){}.getType()));
            rvApproval.setVisibility(View.VISIBLE);
            approvalAdapter.notifyDataSetChanged();
        }

        otherAdapter = new ImageNoCardRecyclerAdapter(this, otherPaths);
        otherAdapter.setOnItemClickListener((v, ll) -> mImageWatcher.show(v, ll, otherPaths));
        otherAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(otherPaths.get(position));
            otherPaths.remove(position);
            otherAdapter.notifyDataSetChanged();
            mPreferenceUtil.saveString(getBusinessNo()+ "OTHER_", JsonUtil.toJson(otherPaths));
        });
        rvOther.setAdapter(otherAdapter);
        String otherPathsJson = mPreferenceUtil.getString(getBusinessNo()+ "OTHER_");
        if (!TextUtils.isEmpty(otherPathsJson)){
            otherPaths.clear();
            otherPaths.addAll(JsonUtil.getEntity(otherPathsJson,new TypeToken<ArrayList<String>>(){}.getType()));
            rvOther.setVisibility(View.VISIBLE);
            otherAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.pic_reverse_side_rl,
            R.id.pic_front_rl,
            R.id.rlCertificate,
            R.id.rlProtocol,
            R.id.rlApproval,
            R.id.rlOther,
            R.id.info_clear_tv})
    public void onClick(View view) {
        // Closing needs both ID-card files to exist on disk, checked front first; otherwise a
        // toast names the first missing side and the screen stays open.
        if (view.getId() == R.id.info_clear_tv){
            String frontImgPath = mPreferenceUtil.getString(getBusinessNo() + "_id_frontage");
            String contraryImgPath = mPreferenceUtil.getString(getBusinessNo() + "_id_contrary");
            if (!FileUtil.isFileExists(frontImgPath)){
                ToastUtils.showLongToast(this, "请拍摄身份证正面照");
            }else if(!FileUtil.isFileExists(contraryImgPath)){
                ToastUtils.showLongToast(this, "请拍摄身份证反面照");
            }else {
                finish();
            }
            return;
        }

        // All capture tiles stay disabled until the camera's result comes back, so a second tap
        // cannot open another camera and overwrite mState before the first photo is handled.
        pic_front_rl.setEnabled(false);
        pic_reverse_side_rl.setEnabled(false);
        rlCertificate.setEnabled(false);
        rlProtocol.setEnabled(false);
        rlApproval.setEnabled(false);
        rlOther.setEnabled(false);

        // maskType defaults to 0 with no isShowMask extra, and the protocol, approval and other
        // tiles send exactly that. The reverse tile sends 2; the front and certificate tiles send
        // 1; all three also send isShowMask true.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("maskType", 0);
        if (view.getId() == R.id.pic_reverse_side_rl) {
            mState = AttributeConstant.CONTRARY;
            intent.putExtra("maskType", 2);
            intent.putExtra("isShowMask", true);
        } else if (view.getId() == R.id.pic_front_rl){
            mState = AttributeConstant.FRONTAGE;
            intent.putExtra("maskType", 1);
            intent.putExtra("isShowMask", true);
        } else if (view.getId() == R.id.rlCertificate){
            mState = AttributeConstant.CERTIFICATE_PHOTO;
            intent.putExtra("maskType", 1);
            intent.putExtra("isShowMask", true);
        }else if (view.getId() == R.id.rlProtocol){
            mState = AttributeConstant.PROTOCOL_PHOTO;
        }else if (view.getId() == R.id.rlApproval){
            mState = AttributeConstant.APPROVAL_PHOTO;
        }else {
            mState = AttributeConstant.OTHER_PHOTO;
        }
        // mState has to be set before this call, because imageHandle reads it only after the
        // camera has returned.
        startActivityForResult(intent, AttributeConstant.CAMERA_REQUEST_CODE);

    }

    /**
     * The camera may outlive this screen, so the pending capture is kept for a recreated one; the
     * photos themselves are restored from the preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", mState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent.
        mState = savedInstanceState.getInt("state");
    }

    /**
     * Every preference key is built from this extra; if the extra is absent, string concatenation
     * yields keys that begin with "null".
     */
    public String getBusinessNo() {
        return getIntent().getStringExtra("business_no");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The tiles are re-enabled on every result for this request code, a cancelled one included;
        // the image is processed only for an OK result.
        if (requestCode == AttributeConstant.CAMERA_REQUEST_CODE) {
            pic_front_rl.setEnabled(true);
            pic_reverse_side_rl.setEnabled(true);
            rlCertificate.setEnabled(true);
            rlProtocol.setEnabled(true);
            rlApproval.setEnabled(true);
            rlOther.setEnabled(true);
            if (resultCode != RESULT_OK) {
                return;
            }

            // The camera returns the captured file under "path". The loading dialog opened next is
            // closed by imageHandle on each of its exits.
            String path = data.getStringExtra("path");
            showLoadDialog("图片处理中...");

            getTime(path);
        }
    }

    private void getTime(String path) {
        // The request is subscribed on the io scheduler and both callbacks run on the main thread,
        // so imageHandle always starts on the UI thread.
        ApiHelper.getInstance(getApplicationContext()).getApiService2()
                .getTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        responseBody -> {
                            // An empty body or any error falls back to the local date string, so a
                            // capture is still processed when the server cannot be reached.
                            String time = responseBody.string();
                            if (!TextUtils.isEmpty(time)) {
                                imageHandle(path, time);
                            } else {
                                imageHandle(path, DateTimeUtils.getCurrentDateTwo());
                            }

                        },
                        throwable -> {
                            throwable.printStackTrace();
                            imageHandle(path, DateTimeUtils.getCurrentDateTwo());
                        });
    }


    private void imageHandle(String path, String time) {
        // With the fallback above, this branch is reached only when the local date string is
        // itself empty; the dialog is hidden and the capture is dropped.
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showLongToast(this, "时间为空");
            hideLoadDialog();
            return;
        }
        // handleImage calls back with the path of the processed image. That file is decoded once,
        // and the same bitmap is both saved as a new cache file and shown.
        ImageUtils.handleImage(this, path, time, res -> {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(res);
                // If mState matches none of the cases, nothing is saved, but the dialog is still
                // hidden below.
                switch (mState) {
                    // The two ID-card kinds hold one path each: a new capture overwrites the
                    // stored path, and the new file gets an unprefixed name.
                    case AttributeConstant.FRONTAGE:
                        String pathTemp;

                        pathTemp = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()),FileUtil.getFileName(),  bitmap);
                        mPreferenceUtil.saveString(getBusinessNo() + "_id_frontage", pathTemp);
                        mPicFrontIv.setImageBitmap(bitmap);
                        break;
                    case AttributeConstant.CONTRARY:
                        pathTemp = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()),FileUtil.getFileName(), bitmap);
                        mPreferenceUtil.saveString(getBusinessNo() + "_id_contrary", pathTemp);
                        mPicReverseSideIv.setImageBitmap(bitmap);
                        break;
                    // List kinds append: the file name gets the kind prefix, the path is added,
                    // the list and its icon are shown, and the whole list is saved again.
                    case AttributeConstant.CERTIFICATE_PHOTO:
                        pathTemp = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()),"CERTIFICATE_"+ FileUtil.getFileName(), bitmap);
                        certificatePaths.add(pathTemp);
                        rvCertificate.setVisibility(View.VISIBLE);
                        ivCertificate.setVisibility(View.VISIBLE);
                        certificateAdapter.notifyDataSetChanged();
                        mPreferenceUtil.saveString(getBusinessNo() + "CERTIFICATE_", JsonUtil.toJson(certificatePaths));

                        break;
                    case AttributeConstant.PROTOCOL_PHOTO:
                        pathTemp = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()),"PROTOCOL_"+FileUtil.getFileName(), bitmap);
                        protocolPaths.add(pathTemp);
                        rvProtocol.setVisibility(View.VISIBLE);
                        ivProtocol.setVisibility(View.VISIBLE);
                        protocolAdapter.notifyDataSetChanged();
                        mPreferenceUtil.saveString(getBusinessNo()+"PROTOCOL_", JsonUtil.toJson(protocolPaths));

                        break;
                    case AttributeConstant.APPROVAL_PHOTO:
                        pathTemp = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()),"APPROVAL_"+ FileUtil.getFileName(), bitmap);
                        approvalPaths.add(pathTemp);
                        rvApproval.setVisibility(View.VISIBLE);
                        ivApproval.setVisibility(View.VISIBLE);
                        approvalAdapter.notifyDataSetChanged();
                        mPreferenceUtil.saveString(getBusinessNo()+"APPROVAL_", JsonUtil.toJson(approvalPaths));

                        break;
                    case AttributeConstant.OTHER_PHOTO:
                        pathTemp = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()),"OTHER_"+ FileUtil.getFileName(), bitmap);
                        otherPaths.add(pathTemp);
                        rvOther.setVisibility(View.VISIBLE);
                        ivOther.setVisibility(View.VISIBLE);
                        otherAdapter.notifyDataSetChanged();
                        mPreferenceUtil.saveString(getBusinessNo()+"OTHER_", JsonUtil.toJson(otherPaths));
                        break;
                }

                hideLoadDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideLoadDialog();
            }

        });


    }
}

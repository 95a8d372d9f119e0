/*
 * Lets the user photograph documents in four categories (certificate, protocol, approval, other)
 * and hand them all to an upload dialog. Each category keeps a list of saved file paths, shown in
 * its own RecyclerView with a delete action and a full-screen viewer. Tapping a category tile
 * disables all tiles, records the category in mState and opens CameraActivity. The result goes
 * through imageHandle, which saves a processed copy and appends its path to the list chosen by
 * mState. Commit passes the four lists and the business number to PictureUploadDialogFragment. The
 * lists and mState are saved and restored across recreation.
 */
package com.raldeza.gcable_ln.view.activity;

import android.app.FragmentTransaction;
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
import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.constant.AttributeConstant;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.utils.DateTimeUtils;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.adapter.RepairRecyclerAdapter;
import com.raldeza.gcable_ln.view.base.BaseActivity;
import com.raldeza.gcable_ln.view.fragment.PictureUploadDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PictureRepairActivity extends BaseActivity {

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
    @BindView(R.id.rlCertificate)
    RelativeLayout rlCertificate;
    @BindView(R.id.rlProtocol)
    RelativeLayout rlProtocol;
    @BindView(R.id.rlApproval)
    RelativeLayout rlApproval;
    @BindView(R.id.rlOther)
    RelativeLayout rlOther;

    /**
     * Each list is the same object its adapter displays, so adding or removing here and then
     * calling notifyDataSetChanged is how the grids update. The lists are never reassigned, which
     * keeps that sharing intact.
     */
    private ArrayList<String> certificatePaths = new ArrayList<>();
    private ArrayList<String> protocolPaths = new ArrayList<>();
    private ArrayList<String> approvalPaths = new ArrayList<>();
    private ArrayList<String> otherPaths = new ArrayList<>();

    /**
     * One viewer serves all four categories. The gallery it shows is whichever list is passed to
     * show().
     */
    private ImageWatcher mImageWatcher;

    private RepairRecyclerAdapter certificateAdapter;
    private RepairRecyclerAdapter protocolAdapter;
    private RepairRecyclerAdapter approvalAdapter;
    private RepairRecyclerAdapter otherAdapter;

    @Override
    public void initPresenter() {
        mImageWatcher = ImageWatcher.Helper.with(this)
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String url, ImageWatcher.LoadCallback lc) {
                        // BitmapFactory.decodeFile returns null for a missing or undecodable file,
                        // and that null is handed to the viewer unchanged.
                        lc.onResourceReady(BitmapFactory.decodeFile(url));
                    }
                }).create();
    }

    @Override
    public void initView() {
        // The same four steps repeat for each category: build the adapter on its list, open the
        // viewer at the tapped image with the whole list to swipe through, and wire delete.
        certificateAdapter = new RepairRecyclerAdapter(this, certificatePaths);
        certificateAdapter.setOnItemClickListener((iv, path) -> mImageWatcher.show(iv, path, certificatePaths));
        certificateAdapter.setOnDeleteClickListener(position -> {
            // The file is deleted before the entry is removed, while position still points at it.
            // For example, with [a, b, c] and position 1, file b is deleted and the list becomes
            // [a, c]; reversing the order would delete c instead.
            FileUtil.deleteFile(certificatePaths.get(position));
            certificatePaths.remove(position);
            certificateAdapter.notifyDataSetChanged();
        });
        rvCertificate.setAdapter(certificateAdapter);

        protocolAdapter = new RepairRecyclerAdapter(this, protocolPaths);
        protocolAdapter.setOnItemClickListener((iv, path) -> mImageWatcher.show(iv, path, protocolPaths));
        protocolAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(protocolPaths.get(position));
            protocolPaths.remove(position);
            protocolAdapter.notifyDataSetChanged();
        });
        rvProtocol.setAdapter(protocolAdapter);

        approvalAdapter = new RepairRecyclerAdapter(this, approvalPaths);
        approvalAdapter.setOnItemClickListener((iv, path) -> mImageWatcher.show(iv, path, approvalPaths));
        approvalAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(approvalPaths.get(position));
            approvalPaths.remove(position);
            approvalAdapter.notifyDataSetChanged();
        });
        rvApproval.setAdapter(approvalAdapter);

        otherAdapter = new RepairRecyclerAdapter(this, otherPaths);
        otherAdapter.setOnItemClickListener((iv, path) -> mImageWatcher.show(iv, path, otherPaths));
        otherAdapter.setOnDeleteClickListener(position -> {
            FileUtil.deleteFile(otherPaths.get(position));
            otherPaths.remove(position);
            otherAdapter.notifyDataSetChanged();
        });
        rvOther.setAdapter(otherAdapter);
    }

    // Photo category the pending camera result belongs to
    private int mState;

    @OnClick({R.id.picture_commit_tv, R.id.picture_back_rl, R.id.rlCertificate, R.id.rlProtocol, R.id.rlApproval, R.id.rlOther})
    public void onClick(View view) {
        if (view.getId() == R.id.picture_back_rl) {
            finish();
        } else if (view.getId() == R.id.picture_commit_tv) {
            // Commit is refused only when all four lists are empty. A single photo in any category
            // is enough.
            if (certificatePaths.size() == 0 && protocolPaths.size() == 0 && approvalPaths.size() == 0 && otherPaths.size() == 0) {
                ToastUtils.showLongToast(this, "请拍补录照片");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("CERTIFICATE_", certificatePaths);
            bundle.putStringArrayList("PROTOCOL_", protocolPaths);
            bundle.putStringArrayList("APPROVAL_", approvalPaths);
            bundle.putStringArrayList("OTHER_", otherPaths);
            // The business number is forwarded from the intent that opened this screen. It is null
            // if that extra was never set.
            bundle.putString("business_no", getIntent().getStringExtra("business_no"));
            PictureUploadDialogFragment pictureUploadDialogFragment = new PictureUploadDialogFragment();
            pictureUploadDialogFragment.setArguments(bundle);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(pictureUploadDialogFragment, PictureUploadDialogFragment.class.getName());
            // commitAllowingStateLoss does not throw if the state was already saved; in that case
            // the dialog may simply be missing after a restore.
            ft.commitAllowingStateLoss();
        } else {
            // The tiles stay disabled until onActivityResult, so a second tap cannot start another
            // camera and overwrite mState while a photo is pending.
            rlCertificate.setEnabled(false);
            rlProtocol.setEnabled(false);
            rlApproval.setEnabled(false);
            rlOther.setEnabled(false);

            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("maskType", 0);
            // mState records which category the coming photo belongs to. Every other id ends up as
            // OTHER_PHOTO.
            if (view.getId() == R.id.pic_reverse_side_rl) {
                mState = AttributeConstant.CONTRARY;
            } else if (view.getId() == R.id.pic_front_rl) {
                mState = AttributeConstant.FRONTAGE;
            } else if (view.getId() == R.id.rlCertificate) {
                mState = AttributeConstant.CERTIFICATE_PHOTO;
            } else if (view.getId() == R.id.rlProtocol) {
                mState = AttributeConstant.PROTOCOL_PHOTO;
            } else if (view.getId() == R.id.rlApproval) {
                mState = AttributeConstant.APPROVAL_PHOTO;
            } else {
                mState = AttributeConstant.OTHER_PHOTO;
            }
            // Request code 207 is the only one onActivityResult acts on.
            startActivityForResult(intent, 207);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 207) {
            // The tiles are re-enabled before resultCode is checked, so a cancelled camera also
            // frees them.
            rlCertificate.setEnabled(true);
            rlProtocol.setEnabled(true);
            rlApproval.setEnabled(true);
            rlOther.setEnabled(true);
            if (resultCode != RESULT_OK) {
                return;
            }
            String path = data.getStringExtra("path");
            // The loading dialog is shown here and hidden at the end of the imageHandle callback.
            showLoadDialog("图片处理中...");
            // The time text comes from the device clock, formatted as year/month/day with a
            // 24-hour time.
            imageHandle(path, DateTimeUtils.longToString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
        }
    }

    /**
     * Fetches a time string from the server and passes it to imageHandle. If the body is empty or
     * the request fails, it falls back to the device clock in the same format. The dialog is
     * hidden here and again by imageHandle.
     */
    private void getTime(String path) {
        ApiHelper.getInstance(getApplicationContext()).getApiService2().getTime().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseBody -> {
            hideLoadDialog();
            // ResponseBody.string() reads the whole body as text, and the body can be consumed
            // only once.
            String time = responseBody.string();
            if (!TextUtils.isEmpty(time)) {
                imageHandle(path, time);
            } else {
                imageHandle(path, DateTimeUtils.longToString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
            }
        }, throwable -> {
            throwable.printStackTrace();
            hideLoadDialog();
            imageHandle(path, DateTimeUtils.longToString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss"));
        });
    }

    /**
     * Processes the captured photo with the given time text. The result is then saved into the
     * picture cache under the category chosen by mState. mState is read when the callback runs, so
     * it reflects the tile tapped most recently. If mState is not one of the four categories, nothing
     * is added, but the dialog is still hidden.
     */
    private void imageHandle(String path, String time) {
        ImageUtils.handleImage(this, path, time, s -> {
            // s is the path of the processed image. The bitmap is decoded from it and re-saved
            // under the category's prefix.
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            String savePath;
            switch (mState) {
                case AttributeConstant.CERTIFICATE_PHOTO:
                    // The file name is the category prefix followed by FileUtil.getFileName(). The
                    // prefixes match the bundle keys used on commit and in onSaveInstanceState.
                    savePath = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()), "CERTIFICATE_" + FileUtil.getFileName(), bitmap);
                    certificatePaths.add(savePath);
                    // The grid and its icon become visible on the first photo of the category; a
                    // restore does the same through restorePaths.
                    rvCertificate.setVisibility(View.VISIBLE);
                    ivCertificate.setVisibility(View.VISIBLE);
                    certificateAdapter.notifyDataSetChanged();
                    break;
                case AttributeConstant.PROTOCOL_PHOTO:
                    savePath = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()), "PROTOCOL_" + FileUtil.getFileName(), bitmap);
                    protocolPaths.add(savePath);
                    rvProtocol.setVisibility(View.VISIBLE);
                    ivProtocol.setVisibility(View.VISIBLE);
                    protocolAdapter.notifyDataSetChanged();
                    break;
                case AttributeConstant.APPROVAL_PHOTO:
                    savePath = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()), "APPROVAL_" + FileUtil.getFileName(), bitmap);
                    approvalPaths.add(savePath);
                    rvApproval.setVisibility(View.VISIBLE);
                    ivApproval.setVisibility(View.VISIBLE);
                    approvalAdapter.notifyDataSetChanged();
                    break;
                case AttributeConstant.OTHER_PHOTO:
                    savePath = FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(getApplicationContext()), "OTHER_" + FileUtil.getFileName(), bitmap);
                    otherPaths.add(savePath);
                    rvOther.setVisibility(View.VISIBLE);
                    ivOther.setVisibility(View.VISIBLE);
                    otherAdapter.notifyDataSetChanged();
                    break;
            }
            // The dialog is hidden after the switch, whichever case ran.
            hideLoadDialog();
        });
    }

    /**
     * The camera may outlive this screen: the pending category and the photos so far are kept, so
     * a recreated screen still files the coming photo and lists the earlier ones.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list keys are the same as in the commit bundle; "state" holds the pending category.
        outState.putInt("state", mState);
        outState.putStringArrayList("CERTIFICATE_", certificatePaths);
        outState.putStringArrayList("PROTOCOL_", protocolPaths);
        outState.putStringArrayList("APPROVAL_", approvalPaths);
        outState.putStringArrayList("OTHER_", otherPaths);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when "state" is absent.
        mState = savedInstanceState.getInt("state");
        restorePaths(savedInstanceState.getStringArrayList("CERTIFICATE_"), certificatePaths, rvCertificate, ivCertificate);
        restorePaths(savedInstanceState.getStringArrayList("PROTOCOL_"), protocolPaths, rvProtocol, ivProtocol);
        restorePaths(savedInstanceState.getStringArrayList("APPROVAL_"), approvalPaths, rvApproval, ivApproval);
        restorePaths(savedInstanceState.getStringArrayList("OTHER_"), otherPaths, rvOther, ivOther);
    }

    /**
     * Appends the saved paths to the live list rather than replacing it, then shows the grid and
     * icon. It reaches the adapter through list.getAdapter(), so initView must already have set
     * the adapters. A null or empty saved list leaves everything as it was.
     */
    private void restorePaths(ArrayList<String> saved, ArrayList<String> paths, RecyclerView list, ImageView icon) {
        if (saved != null && !saved.isEmpty()) {
            paths.addAll(saved);
            list.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_repair;
    }
}

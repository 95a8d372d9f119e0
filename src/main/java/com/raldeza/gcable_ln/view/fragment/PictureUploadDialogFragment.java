/*
 * Uploads the photos whose paths arrive in the fragment arguments as one multipart request, and
 * starts as soon as the dialog's view is set up. uploadArchives reads four path lists and the
 * business number from the arguments, keeps only files that exist, counts them per category, and
 * sends the files, the business number and a JSON map of the counts through the API service.
 * filesToMultipartBodyParts turns the file list into form parts. On success deleteAllFile clears
 * the local photo stores and the host activity is finished. The request is added to the inherited
 * mCompositeDisposable.
 */
package com.raldeza.gcable_ln.view.fragment;

import android.text.TextUtils;

import com.ara.camera.idcard.CameraActivity;
import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.BaseResponseEntity;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.base.BaseDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PictureUploadDialogFragment extends BaseDialogFragment {


    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_picture_upload;
    }

    @Override
    protected void initView() {
        // Showing this dialog is what triggers the upload; this class has no confirm step before
        // it.
        uploadArchives();
    }

    public void uploadArchives() {
        // Each list is read under the key matching its category prefix; all four must be present
        // in the arguments, since their size() is read below with no null check.
        List<String> certificateList = getArguments().getStringArrayList("CERTIFICATE_");
        List<String> protocolList = getArguments().getStringArrayList("PROTOCOL_");
        List<String> approvalList = getArguments().getStringArrayList("APPROVAL_");
        List<String> otherList = getArguments().getStringArrayList("OTHER_");
        // It stops with a toast only when every list is empty; lists holding only missing files
        // still go on to a request with no files.
        if (certificateList.size() == 0 && protocolList.size() == 0 && approvalList.size() == 0 && otherList.size() == 0) {
            ToastUtils.showShortToast(getActivity(), "请先进行拍照，再提交！");
            return;
        }
        RequestBody businessNo = RequestBody.create(MediaType.parse("text/plain"), getArguments().getString("business_no"));
        List<File> fileList = new ArrayList<>();
        Map<String, Integer> addPicMap = new HashMap<>();
        int certificateCount = 0, protocolCount = 0, approvalCount = 0, otherCount = 0;
        // A path is uploaded whenever its file exists, but counted only if it also contains the
        // category prefix; e.g. existing a/CERTIFICATE_1.jpg and a/x.jpg plus one missing path
        // give two uploaded files and certificateCount 1.
        for (String imagePath : certificateList) {
            if (FileUtil.isFileExists(imagePath)) {
                fileList.add(new File(imagePath));
                if (imagePath.contains("CERTIFICATE_")) {
                    certificateCount++;
                }
            }
        }
        for (String imagePath : protocolList) {
            if (FileUtil.isFileExists(imagePath)) {
                fileList.add(new File(imagePath));
                if (imagePath.contains("PROTOCOL_")) {
                    protocolCount++;
                }
            }
        }
        for (String imagePath : approvalList) {
            if (FileUtil.isFileExists(imagePath)) {
                fileList.add(new File(imagePath));
                if (imagePath.contains("APPROVAL_")) {
                    approvalCount++;
                }
            }
        }
        for (String imagePath : otherList) {
            if (FileUtil.isFileExists(imagePath)) {
                fileList.add(new File(imagePath));
                if (imagePath.contains("OTHER_")) {
                    otherCount++;
                }
            }
        }
        // The map always carries all four keys, with zero for empty categories, and the files in
        // fileList follow the same category order: certificate, protocol, approval, other.
        addPicMap.put("CERTIFICATE_", certificateCount);
        addPicMap.put("PROTOCOL_", protocolCount);
        addPicMap.put("APPROVAL_", approvalCount);
        addPicMap.put("OTHER_", otherCount);
        // This is null when no file exists, and is then passed to uploadRepair as it is.
        List<MultipartBody.Part> parts = filesToMultipartBodyParts(fileList);
        RequestBody addDataMap = RequestBody.create(MediaType.parse("text/plain"), JsonUtil.toJson(addPicMap));
        // The network call runs on the io scheduler and both handlers run on the main thread, so
        // they may touch the activity and show toasts.
        mCompositeDisposable.add(ApiHelper.getInstance(getActivity()).getApiService()
                .uploadRepair(businessNo, parts, addDataMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponseEntity>() {
                    @Override
                    public void accept(BaseResponseEntity entity) {
                        // Status "0" means success: local photos are deleted before the activity
                        // finishes; any other status shows the server message and leaves the
                        // dialog open.
                        if (TextUtils.equals(entity.getStatus(), "0")) {
                            ToastUtils.showShortToast(getActivity(), "补录照片成功！");
                            deleteAllFile();
                            getActivity().finish();
                        } else {
                            ToastUtils.showShortToast(getActivity(), entity.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Dismissal allows state loss, so it still works if the host has already
                        // saved its state; the error message is then shown as a toast.
                        dismissAllowingStateLoss();
                        ToastUtils.showShortToast(getActivity(), throwable.getMessage());
                    }
                }));
    }

    /**
     * Builds one form part per file, all under the field name attFile with the file's own name and
     * an image/png type; for an empty list it returns null, not an empty list.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        if (files.isEmpty()) {
            return null;
        }
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            // 未判断文件类型，统一按image/png上传
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("attFile", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Called only after a successful upload; it clears the app's own files, the picture cache
     * directory and the images kept by CameraActivity.
     */
    private void deleteAllFile() {
        FileUtil.deleteGCable_LNFile(getActivity());
        FileUtil.deleteDirectory(FileUtil.getPicCachePath(getActivity()));
        CameraActivity.deleteAllImage(getActivity());
    }

    @Override
    public void initPresenter() {

    }
}

/*
 * Uploads one business's archive as a single multipart request: the PDF, the locally captured
 * attachments and the sign images. uploadArchives reads attachment paths stored under keys built
 * from the business number, merges the two ID card sides into one image, counts attachments per
 * category and posts everything; the result reaches the view on the main thread. A flag blocks a
 * second upload while one is in flight. Only on status "0" are the stored paths, cached images and
 * PDF deleted, so after a failure the same data can be sent again.
 */
package com.raldeza.gcable_ln.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.ara.camera.idcard.CameraActivity;
import com.google.gson.reflect.TypeToken;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.request.ApiHelper;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.view.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadArchivesPresenter extends BasePresenter
        implements IUploadArchivesInterface.IUploadArchivesPresenter {

    private IUploadArchivesInterface.IUploadArchivesView mView;
    private String mergePath = "";
    /**
     * Set when a request starts and cleared in both the success and error callbacks; while it is
     * true, further calls return at once.
     */
    private boolean mIsUploading = false;

    public UploadArchivesPresenter(IUploadArchivesInterface.IUploadArchivesView view) {
        this.mView = view;
    }

    @Override
    public void uploadArchives(Context context, AppResponseEntity responseEntity) {
        if (mIsUploading) {
            return;
        }
        mIsUploading = true;
        //构建业务号 Part
        RequestBody businessNo = RequestBody.create(MediaType.parse("text/plain"), responseEntity.getBusinessNo());
        //构建pdf Part
        File pdfFile = new File(responseEntity.getPdfFilePath());
        RequestBody pdf = RequestBody.create(MediaType.parse("multipart/form-data"), pdfFile);
        MultipartBody.Part pdfFilePart = MultipartBody.Part.createFormData("pdfFile", pdfFile.getName(), pdf);
        //构建校验文件 Part
        List<File> files = new ArrayList<>();
        Map<String, Integer> attCountMap = new HashMap<>();
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        // Keys join the business number and a suffix with nothing between, e.g. business number B1
        // gives B1_id_frontage here and B1CERTIFICATE_ for the certificate list below.
        String frontagePath = preferenceUtil.getString(responseEntity.getBusinessNo() + "_id_frontage");
        String contraryPath = preferenceUtil.getString(responseEntity.getBusinessNo() + "_id_contrary");
        // The merged ID image is added only when both sides are stored and decode. If only one
        // side is stored or decodes, no ID image is sent.
        if (!TextUtils.isEmpty(frontagePath) && !TextUtils.isEmpty(contraryPath)) {
            mergePath = mergeBitmap(context, frontagePath, contraryPath);
            if (mergePath != null) {
                files.add(new File(mergePath));
            }
        }
        String certificateStr = preferenceUtil.getString(responseEntity.getBusinessNo() + "CERTIFICATE_");
        // Each category key holds a JSON array of file paths; the four blocks below repeat the
        // same steps, each with its own tag.
        List<String> certificateList = JsonUtil.getEntity(certificateStr, new TypeToken<ArrayList<String>>() {
        }.getType());
        // The merged ID image, the only file so far when it was added, is counted as a
        // certificate: its file name also begins with CERTIFICATE_.
        int certificateCount = files.size();
        if (certificateList != null && !certificateList.isEmpty()) {
            for (String path : certificateList) {
                // Paths whose files are gone are skipped and not counted; a path that exists but
                // lacks the tag in its name is still uploaded, only not counted.
                if (FileUtil.isFileExists(path)) {
                    files.add(new File(path));
                    if (path.contains("CERTIFICATE_")) {
                        certificateCount++;
                    }
                }
            }
        }
        String protocolStr = preferenceUtil.getString(responseEntity.getBusinessNo() + "PROTOCOL_");
        List<String> protocolList = JsonUtil.getEntity(protocolStr, new TypeToken<ArrayList<String>>() {
        }.getType());
        int protocolCount = 0;
        if (protocolList != null && !protocolList.isEmpty()) {
            for (String path : protocolList) {
                if (FileUtil.isFileExists(path)) {
                    files.add(new File(path));
                    if (path.contains("PROTOCOL_")) {
                        protocolCount++;
                    }
                }
            }
        }
        String approvalStr = preferenceUtil.getString(responseEntity.getBusinessNo() + "APPROVAL_");
        List<String> approvalList = JsonUtil.getEntity(approvalStr, new TypeToken<ArrayList<String>>() {
        }.getType());
        int approvalCount = 0;
        if (approvalList != null && !approvalList.isEmpty()) {
            for (String path : approvalList) {
                if (FileUtil.isFileExists(path)) {
                    files.add(new File(path));
                    if (path.contains("APPROVAL_")) {
                        approvalCount++;
                    }
                }
            }
        }
        String otherStr = preferenceUtil.getString(responseEntity.getBusinessNo() + "OTHER_");
        List<String> otherList = JsonUtil.getEntity(otherStr, new TypeToken<ArrayList<String>>() {
        }.getType());
        int otherCount = 0;
        if (otherList != null && !otherList.isEmpty()) {
            for (String path : otherList) {
                if (FileUtil.isFileExists(path)) {
                    files.add(new File(path));
                    if (path.contains("OTHER_")) {
                        otherCount++;
                    }
                }
            }
        }
        // Sent as JSON, for example {"CERTIFICATE_":3,"PROTOCOL_":0,"APPROVAL_":1,"OTHER_":0} for
        // the merged ID image, two certificates and one approval. Files are added in the order:
        // merged ID, certificates, protocols, approvals, others.
        attCountMap.put("CERTIFICATE_", certificateCount);
        attCountMap.put("PROTOCOL_", protocolCount);
        attCountMap.put("APPROVAL_", approvalCount);
        attCountMap.put("OTHER_", otherCount);
        // Returns null when no attachment file was collected, and that null is what the upload
        // call then receives as its parts.
        List<MultipartBody.Part> parts = filesToMultipartBodyParts(files);
        //构建签名部件
        List<MultipartBody.Part> signParts = new ArrayList<>();
        // Stays an empty text part when the entity has no sign positions, so the request always
        // carries this field.
        RequestBody signPostion = RequestBody.create(MediaType.parse("text/plain"), "");
        if (responseEntity.getSignPositions() != null) {
            for (AppResponseEntity.DataBean dataBean : responseEntity.getSignPositions()) {
                File signFile = new File(dataBean.getSignPath());
                // The file name is set on each entry before the positions are serialized at the
                // end of this block, so the JSON names the same file as the signParts part it
                // describes.
                dataBean.setSignFileName(signFile.getName());
                RequestBody signPart = RequestBody.create(MediaType.parse("image/png"), signFile);
                signParts.add(MultipartBody.Part.createFormData("signParts", signFile.getName(), signPart));
            }
            signPostion = RequestBody.create(MediaType.parse("text/plain"), JsonUtil.toJson(responseEntity.getSignPositions()));
        }
        RequestBody attachmentCount = RequestBody.create(MediaType.parse("text/plain"), JsonUtil.toJson(attCountMap));
        ApiHelper.getInstance(context).getApiService()
                .uploadArchivesFile(businessNo, pdfFilePart, parts, signPostion, signParts, attachmentCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponseEntity -> {
                    mIsUploading = false;
                    // The view is told of success first, then the stored paths, cached images and
                    // PDF are deleted; any other status keeps them all.
                    if (TextUtils.equals(baseResponseEntity.getStatus(), "0")) {
                        mView.uploadSuccess();
                        deleteAllFile(context, responseEntity.getBusinessNo());
                        FileUtil.deleteFile(responseEntity.getPdfFilePath());
                    } else {
                        mView.uploadFailed(baseResponseEntity.getMsg());
                    }
                }, throwable -> {
                    mIsUploading = false;
                    // Network and parsing errors reach the view with the throwable's message,
                    // which can be null.
                    mView.uploadFailed(throwable.getMessage());
                });
    }

    /**
     * Each file, whatever its category, becomes an "attFile" part typed image/png and named after
     * the file; categories are not marked on the parts, only by name prefixes and the separate
     * count field.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        if (files.isEmpty()) {
            return null;
        }
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("attFile", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * Runs only after a successful upload. Besides this business's keys it empties shared folders,
     * among them the picture cache where mergeBitmap saves the merged ID image, and the camera's
     * images.
     */
    private void deleteAllFile(Context context, String businessNo) {
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        //清除系统文件夹图片
        FileUtil.deleteGCable_LNFile(context);
        //清除app沙盒内文件夹图片
        FileUtil.deleteDirectory(FileUtil.getPicCachePath(context));
        //删除拍照拍摄的图片
        CameraActivity.deleteAllImage(context);
        //清除业务号对应相关url路径
        preferenceUtil.saveString(businessNo + "_id_frontage", "");
        preferenceUtil.saveString(businessNo + "_id_contrary", "");
        preferenceUtil.saveString(businessNo + "CERTIFICATE_", "");
        preferenceUtil.saveString(businessNo + "PROTOCOL_", "");
        preferenceUtil.saveString(businessNo + "APPROVAL_", "");
        preferenceUtil.saveString(businessNo + "OTHER_", "");
    }

    /**
     * Stacks the front image above the back one. The width is the larger of the two and the height
     * is their sum. For example, 800x500 and 780x500 give 800x1000. Returns null when either path
     * does not decode, e.g. when its file was deleted.
     */
    private String mergeBitmap(Context context, String frontagePath, String contraryPath) {
        Bitmap bitmap1 = BitmapFactory.decodeFile(frontagePath);
        Bitmap bitmap2 = BitmapFactory.decodeFile(contraryPath);
        if (bitmap1 == null || bitmap2 == null) {
            return null;
        }
        int width = bitmap1.getWidth() > bitmap2.getWidth() ? bitmap1.getWidth() : bitmap2.getWidth();
        // Takes its pixel config from the front image; where widths differ, the strip to the right
        // of the narrower image is left uncovered.
        Bitmap bitmap = Bitmap.createBitmap(width, bitmap1.getHeight() + bitmap2.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(bitmap);
        //参数列表 (位图对象，图片开始绘制的左上角x坐标，图片开始绘制的左上角y坐标，画笔对象)
        Matrix m1 = new Matrix();
        // An identity matrix draws the front image unchanged at the top-left corner.
        canvas.drawBitmap(bitmap1, m1, null);

        // The back image starts directly below the front, at x 0 and y equal to the front's
        // height, e.g. y 500 for a 500-pixel-high front, filling rows 500 to 999.
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);

        String picFileName = "CERTIFICATE_" + FileUtil.getFileName();
        // Saved into the picture cache, which deleteAllFile removes after a successful upload.
        FileUtil.saveBitmapToPic(FileUtil.getPicCachePath(context), picFileName, bitmap);
        // The returned path is built from the same cache directory and name that were passed to
        // saveBitmapToPic.
        return FileUtil.getPicCachePath(context) + File.separator + picFileName;
    }

}

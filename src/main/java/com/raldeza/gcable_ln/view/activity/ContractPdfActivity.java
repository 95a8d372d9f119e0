/*
 * Displays a contract PDF whose path and sign positions arrive in the launching intent, lets the
 * user sign it, checks ID photos and signatures, then hands the result to an upload dialog. The
 * sign positions held in mAppResponseEntity are shared state: signing results set their flags,
 * countNotSign reads them, and submit checks them. pdfPath always names the current working file.
 * Each signature merge reads pdfPath, writes a fresh file, repoints pdfPath to it, reopens the
 * viewer on it and recounts unsigned positions, so merges build on one another in order.
 */
package com.raldeza.gcable_ln.view.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.sdk.common.fxcrt.RectF;
import com.foxit.sdk.pdf.PDFDoc;
import com.foxit.sdk.pdf.PDFPage;
import com.foxit.sdk.pdf.annots.Annot;
import com.raldeza.gcable_ln.R;
import com.raldeza.gcable_ln.model.entity.AppResponseEntity;
import com.raldeza.gcable_ln.model.utils.FileUtil;
import com.raldeza.gcable_ln.model.utils.JsonUtil;
import com.raldeza.gcable_ln.model.utils.PdfUtils;
import com.raldeza.gcable_ln.model.utils.PreferenceUtil;
import com.raldeza.gcable_ln.model.utils.ToastUtils;
import com.raldeza.gcable_ln.view.dialog.UploadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示PDF的界面
 */
public class ContractPdfActivity extends AppCompatActivity implements PDFViewCtrl.ITouchEventListener, PDFViewCtrl.IDoubleTapEventListener,
        PDFViewCtrl.IScaleGestureEventListener, PDFViewCtrl.IGestureEventListener, PDFViewCtrl.IPageEventListener {
    private PDFViewCtrl pdfView;
    private TextView pdf_back_ll, pdf_take_photo_iv, pdf_commit_tv, tvNotSign, tvIndexPage;
    private LinearLayout pdf_sign_iv;
    /**
     * Request codes for SignActivity: COMMON signs every "sign_" position at once, SINGLE signs
     * the "signSingle_" positions on the tapped page.
     */
    private static final int SIGN_TYPE_COMMON = 100;
    private static final int SIGN_TYPE_SINGLE = 101;
    private PreferenceUtil mPreferenceUtil;
    /**
     * Page and rectangle of the last tapped annotation, set by clickPdf just before SignActivity
     * is started for SIGN_TYPE_SINGLE and read back in onActivityResult for its page.
     */
    private AppResponseEntity.DataBean clickData;
    /**
     * Reused buffer of the single-sign positions passed to one merge; cleared before each fill.
     */
    private List<AppResponseEntity.DataBean> clickDataList = new ArrayList<>();
    /**
     * pdfPath is the file every merge reads from and the one the viewer shows; pdfPathNew is only
     * used by the text-field merge.
     */
    private String pdfPath, pdfPathNew;
    private AppResponseEntity mAppResponseEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_pdf);
        mPreferenceUtil = new PreferenceUtil(getApplicationContext());
        this.pdf_back_ll = findViewById(R.id.pdf_back_ll);
        this.pdf_sign_iv = findViewById(R.id.pdf_sign_iv);
        this.pdf_take_photo_iv = findViewById(R.id.pdf_take_photo_iv);
        this.pdf_commit_tv = findViewById(R.id.pdf_commit_tv);
        this.tvNotSign = findViewById(R.id.tvNotSign);
        this.tvIndexPage = findViewById(R.id.tvIndexPage);
        this.pdfView = findViewById(R.id.pdf_view);
        mAppResponseEntity = getAppResponseEntity();
        pdfPath = getPdfPath();
        //设置打开的文件
        pdfView.openDoc(pdfPath, null);
        //设置缩放模式
        pdfView.setZoomMode(1);
        //设置是否连续阅读
        pdfView.setContinuous(true);
        //注册交互事件
        pdfView.registerGestureEventListener(this);
        pdfView.registerScaleGestureEventListener(this);
        pdfView.registerDoubleTapEventListener(this);
        pdfView.registerTouchEventListener(this);
        pdfView.registerPageEventListener(this);
        //合成未签名的pdf
        String fileName = FileUtil.getRootPath(this) + File.separator + FileUtil.getFileName();
        // If reading the raw resource or the merge throws, pdfPath keeps the original path and the
        // unsigned counter is not refreshed.
        try {
            byte[] singleSign = FileUtil.inputStreamToByte(getResources().openRawResource(R.raw.pdf_sign_hint));
            PdfUtils.manipulateSignSinglePdf(singleSign, pdfPath, fileName, mAppResponseEntity.getSignPositions(), null);
            // Repointed before any signing so later merges start from the copy built from the hint
            // resource, not the original.
            pdfPath = fileName;
            pdfView.openDoc(fileName, null);
            countNotSign();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initListener();//初始化监听
    }

    private AppResponseEntity getAppResponseEntity() {
        String data = getIntent().getStringExtra("data");
        return JsonUtil.getEntity(data, AppResponseEntity.class);
    }

    private String getPdfPath() {
        String pdfPath = getIntent().getStringExtra("pdf_path");
        Log.i("ln", pdfPath);
        return pdfPath;
    }

    /**
     * Returns true when the intent carries no "horizontalscrolling" extra.
     */
    private boolean getHorizontalScrolling() {
        return getIntent().getBooleanExtra("horizontalscrolling", true);
    }

    public void initListener() {
        pdf_back_ll.setOnClickListener(view -> finish());
        //普通签名
        pdf_sign_iv.setOnClickListener(view -> startActivityForResult(new Intent(ContractPdfActivity.this, SignActivity.class), SIGN_TYPE_COMMON));
        //拍照
        pdf_take_photo_iv.setOnClickListener(v -> {
            Intent intent = new Intent(this, PhoneInfoActivity.class);
            // Parses the "data" extra again rather than using mAppResponseEntity; the business
            // number forms the preference key prefix that submit checks.
            intent.putExtra("business_no", getAppResponseEntity().getBusinessNo());
            startActivity(intent);
        });
        //提交
        pdf_commit_tv.setOnClickListener(view -> {
            // Checks run in order: front ID photo, back ID photo, then signatures. The first
            // failure shows a toast and stops the submit.
            if (TextUtils.isEmpty(mPreferenceUtil.getString(mAppResponseEntity.getBusinessNo() + "_id_frontage"))) {
                ToastUtils.showLongToast(getApplicationContext(), "请拍身份证正面照");
                return;
            }
            if (TextUtils.isEmpty(mPreferenceUtil.getString(mAppResponseEntity.getBusinessNo() + "_id_contrary"))) {
                ToastUtils.showLongToast(getApplicationContext(), "请拍身份证背面照");
                return;
            }
            //检查签名完整性
            for (AppResponseEntity.DataBean b : mAppResponseEntity.getSignPositions()) {
                if (!b.isSign()) {
                    if (b.getName().contains("signSingle_")) {
                        ToastUtils.showLongToast(getApplicationContext(), "第" + (b.getPage() + 1) + "页未单独签名，请全部签名后，再进行提交操作！");
                    } else {
                        ToastUtils.showLongToast(getApplicationContext(), "第" + (b.getPage() + 1) + "页未点左边签名，请全部签名后，再进行提交操作！");
                    }
                    return;
                }
            }
            // Receives the entity as it stands now, including the pdfFilePath recorded by setData
            // after the last signature merge.
            UploadDialog uploadDialog = new UploadDialog();
            Bundle args = new Bundle();
            args.putSerializable("data", mAppResponseEntity);
            uploadDialog.setArguments(args);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(uploadDialog, UploadDialog.class.getName());
            ft.commitAllowingStateLoss();
        });
    }

    /**
     * On confirm, the merge writes a new file named businessNo_timestamp.pdf, deletes the old one
     * and repoints pdfPath. On failure a toast is shown and pdfPath still names the old file.
     */
    private void showTextDialog(final String text, final String fieldName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ContractPdfActivity.this);
        alert.setTitle(getString(R.string.fill_out_text_field));
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textentry, null);
        alert.setView(dialogView);
        alert.setNegativeButton("取消", (dialog, whichButton) -> {
            dialog.dismiss();
        });
        alert.setPositiveButton("确定", (dialog, whichButton) -> {
            pdfPathNew = FileUtil.getRootPath(this) + File.separator + mAppResponseEntity.getBusinessNo() + "_" + System.currentTimeMillis() + ".pdf";
            try {
                PdfUtils.mergeTextToPdf(pdfPath, pdfPathNew, text, fieldName);
                FileUtil.deleteFile(pdfPath);
                pdfPath = pdfPathNew;
                pdfView.openDoc(pdfPathNew, null);
            } catch (Exception e) {
                ToastUtils.showLongToast(ContractPdfActivity.this, "合并失败");
            }
        });
        alert.create().show();
    }

    @Override
    protected void onDestroy() {
        // Closes the document before the activity is torn down.
        pdfView.closeDoc();
        super.onDestroy();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        System.out.println("============>onSingleTapConfirmed");
        //计算点击的坐标，看看对应的域
        clickPdf(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        System.out.println("============>onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        System.out.println("============>onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        System.out.println("============>onSingleTapUp");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        System.out.println("============>onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        System.out.println("============>onFling");
        return false;
    }

    /**
     * Turns a tap in view pixels into a point in PDF page space, finds the annotation there and,
     * if it is a sign position with a name, opens SignActivity for a single signature.
     */
    private void clickPdf(float x, float y) {
        //View坐标
        PointF pointTmp = new PointF();
        pointTmp.x = x;
        pointTmp.y = y;
        PointF pointPage = new PointF();
        // In continuous mode the tap may be on a page shown below or above the current one, so
        // the page is the one under the tapped point.
        int pageIndex = pdfView.getPageIndex(pointTmp);
        //PageView坐标
        pdfView.convertDisplayViewPtToPageViewPt(pointTmp, pointPage, pageIndex);
        // The two conversions must use the same pageIndex; the PDF point only makes sense on the
        // page it was computed for.
        PointF pointPdf = new PointF();
        //Pdf坐标
        pdfView.convertPageViewPtToPdfPt(pointPage, pointPdf, pageIndex);
        //获取PDF文档
        PDFDoc document = pdfView.getDoc();
        try {
            PDFPage pdfPage = document.getPage(pageIndex);
            com.foxit.sdk.common.fxcrt.PointF pdfPoint = new com.foxit.sdk.common.fxcrt.PointF();
            pdfPoint.setX(pointPdf.x);
            pdfPoint.setY(pointPdf.y);
            // Passes 2 as the hit tolerance; a miss yields a null or empty annot and the tap does
            // nothing.
            final Annot annot = pdfPage.getAnnotAtPoint(pdfPoint, 2);
            if (annot != null && !annot.isEmpty()) {
                RectF rectF = annot.getRect();
                // A fresh object each tap, holding only the page and rectangle, so nothing from an
                // earlier tap carries over.
                clickData = new AppResponseEntity.DataBean();
                clickData.setPage(pageIndex);
                clickData.setLeft(rectF.getLeft());
                clickData.setRight(rectF.getRight());
                clickData.setTop(rectF.getTop());
                clickData.setBottom(rectF.getBottom());
                //检查是否点击了输入域
                if (PdfUtils.isClickTextDomain(pdfPath, clickData)) {
                    return;
                }
                //检查是否点击了签名域
                boolean isClickSignDomain = PdfUtils.isClickSignDomain(mAppResponseEntity.getSignPositions(), clickData);
                Log.i("ln", "点击输入域：" + clickData.getName());
                // Both a sign-domain hit and a non-empty name are needed before SignActivity
                // opens.
                if (isClickSignDomain && !TextUtils.isEmpty(clickData.getName())) {
                    startActivityForResult(new Intent(ContractPdfActivity.this, SignActivity.class), SIGN_TYPE_SINGLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed signature leaves the file, flags and counter unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //普通签名
                case SIGN_TYPE_COMMON:
                    try {
                        String signPath = data.getStringExtra("sign_photo_path");
                        // Each merge writes a new file rather than overwriting pdfPath.
                        String fileName = FileUtil.getRootPath(this) + File.separator + FileUtil.getFileName();
                        PdfUtils.manipulatePdf(FileUtil.getBytesFromFile(signPath), pdfPath, fileName, mAppResponseEntity.getSignPositions());
                        // Flagged only once the signature is in the file, so a failed read or merge
                        // leaves them unsigned.
                        for (AppResponseEntity.DataBean b : mAppResponseEntity.getSignPositions()) {
                            // Substring match, so "sign_1" is flagged while "signSingle_1" is not,
                            // since it has no "sign_"; single-sign positions stay unsigned here.
                            if (b.getName().contains("sign_")) {
                                b.setSignPath(signPath);
                                b.setSign(true);
                            }
                        }
                        pdfPath = fileName;
                        setData(pdfPath);
                        //刷新控件
                        Uri uri = Uri.parse(fileName);
                        String path = Uri.decode(uri.getEncodedPath());
                        path = path == null ? uri.toString() : path;
                        pdfView.openDoc(path, null);
                        countNotSign();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //单独签名-点输入域
                case SIGN_TYPE_SINGLE:
                    try {
                        String signPath = data.getStringExtra("sign_photo_path");
                        clickDataList.clear();
                        for (AppResponseEntity.DataBean b : mAppResponseEntity.getSignPositions()) {
                            //添加指定页面指定名称的签名域到集合中
                            if (b.getName().contains("signSingle_") && b.getPage() == clickData.getPage()) {
                                clickDataList.add(b);
                            }
                        }
                        String fileName = FileUtil.getRootPath(this) + File.separator + FileUtil.getFileName();
                        // Unlike the initial hinted build, which passes null, this call passes the
                        // white background resource as the last argument.
                        PdfUtils.manipulateSignSinglePdf(FileUtil.getBytesFromFile(signPath), pdfPath, fileName, clickDataList,
                                FileUtil.inputStreamToByte(getResources().openRawResource(R.raw.pdf_white_bg)));
                        // Flagged only once the merge has written them, as for the common signature.
                        for (AppResponseEntity.DataBean b : clickDataList) {
                            b.setSignPath(signPath);
                            b.setSign(true);
                        }
                        pdfPath = fileName;
                        setData(pdfPath);
                        Uri uri = Uri.parse(fileName);
                        String path = Uri.decode(uri.getEncodedPath());
                        path = path == null ? uri.toString() : path;
                        pdfView.openDoc(path, null);
                        countNotSign();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Records the latest working file in the entity so the upload dialog gets the signed version.
     */
    private void setData(String pdfFilePath) {
        mAppResponseEntity.setPdfFilePath(pdfFilePath);
    }

    /**
     * Counts both common and single positions. With three positions and one signed, the label
     * reads "未签名(2)".
     */
    private void countNotSign() {
        int notSignCount = 0;
        for (AppResponseEntity.DataBean b : mAppResponseEntity.getSignPositions()) {
            if (!b.isSign()) {
                notSignCount += 1;
            }
        }
        tvNotSign.setText("未签名(" + notSignCount + ")");
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // The scale and double-tap handlers return true to mark those events consumed by this
        // listener.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // Returning false leaves the scroll unconsumed.
        return false;
    }

    @Override
    public void onPageWillMove(int i, int i1) {

    }

    @Override
    public void onPagesWillInsert(int i, int[] ints) {

    }

    @Override
    public void onPagesWillRemove(int[] ints) {

    }

    @Override
    public void onPagesWillRotate(int[] ints, int i) {

    }

    @Override
    public void onPageMoved(boolean b, int i, int i1) {

    }

    @Override
    public void onPagesRemoved(boolean b, int[] ints) {

    }

    @Override
    public void onPagesInserted(boolean b, int i, int[] ints) {

    }

    @Override
    public void onPagesRotated(boolean b, int[] ints, int i) {

    }

    @Override
    public void onPageVisible(int pageIndex) {
        // Uses the viewer's current page, not the pageIndex argument, so the label shows the page
        // in focus, 1-based: page index 2 of 10 shows "3/10".
        String text = (pdfView.getCurrentPage() + 1) + "/" + pdfView.getPageCount();
        System.out.println("============>" + text);
        tvIndexPage.setText(text);
    }

    @Override
    public void onPageInvisible(int i) {

    }

    @Override
    public void onPageChanged(int oldPageIndex, int curPageIndex) {
        // Same label update as onPageVisible, run when the current page changes.
        String text = (pdfView.getCurrentPage() + 1) + "/" + pdfView.getPageCount();
        System.out.println("============>" + text);
        tvIndexPage.setText(text);
    }

    @Override
    public void onPageJumped() {

    }
}
